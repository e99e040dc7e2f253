/*
 * Initialises the local push module by giving LocalNotificationManager the application context
 * during the SDK's init; initModule has nothing to do.
 */
package com.ixriza.sdk.push.local;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.service.provider.RouterPathConstants;

/**
 * 本地推送模块的初始化：SDK 启动时 ARouter 建立本服务，把应用的 context 交给
 * LocalNotificationManager。
 */
@Route(path = RouterPathConstants.ModulesInit.PUSH_LOCAL)
public class LocalPushModuleService implements IModuleService {

    @Override
    public void init(Context context) {
        // Passing the application context keeps the manager from holding on to a context with a
        // shorter life.
        LocalNotificationManager.getInstance().init(context.getApplicationContext());
    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
    }
}
