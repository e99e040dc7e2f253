package com.ixriza.sdk.report.ctk;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.ctk.v2.core.CTKDataTransHub;
import com.ixriza.ctk.v2.core.DataTransfer;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.service.provider.RouterPathConstants;

import kotlin.Unit;

/**
 * The CTK report module: registers the SDK's own report instance (platform IXRIZA) with
 * ReportManager, so the game's events reach the SDK and CTK event tables, and starts the CTK
 * table's upload schedule.
 */
@Route(path = RouterPathConstants.ModulesInit.REPORT_CTK)
public class CTKReportModuleService implements IModuleService {

    private static final CTKReportInstance reportInstance = new CTKReportInstance();

    @Override
    public void initModule(Activity activity, SDKConfig config) {
        ReportManager.getInstance().registerReportInstance(reportInstance);
        CTKDataTransHub.init();
        // Events cached by an earlier version move into the CTK table for its schedules.
        DataTransfer.INSTANCE.transfer(() -> Unit.INSTANCE);
    }

    @Override
    public void init(Context context) {

    }
}
