package com.ixriza.sdk.core;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.core.config.SDKConfig;

/**
 * A module's init service. OneMTSDK finds each one by its route path (".../init") through ARouter
 * and calls initModule with the game Activity and the SDK config; ARouter itself calls
 * init(Context) when it first builds the provider.
 */
public interface IModuleService extends IProvider {

    void initModule(Activity activity, SDKConfig sdkConfig);
}
