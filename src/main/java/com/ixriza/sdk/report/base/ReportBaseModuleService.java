/*
 * Plugs the report base module into the SDK's module startup through an ARouter route. initModule
 * starts three report components in a fixed order and ignores both of its arguments.
 */
package com.ixriza.sdk.report.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.v2.base.core.ConfigManager;
import com.ixriza.sdk.report.base.v2.base.core.SIPManager;
import com.ixriza.sdk.report.base.v2.sdk.SDKDataTransHub;
import com.ixriza.sdk.service.provider.RouterPathConstants;

@Route(path = RouterPathConstants.ModulesInit.REPORT_BASE)
public class ReportBaseModuleService implements IModuleService {
    @Override
    public void initModule(Activity activity, SDKConfig config) {
        SIPManager.init();
        ConfigManager.init();
        SDKDataTransHub.init();
    }

    @Override
    public void init(Context context) {

    }
}
