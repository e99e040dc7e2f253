/*
 * Starts the Google account module, found through its ARouter route. initModule requires a Google
 * client ID in the SDK config. Without one it logs a fatal event and throws; with one it hands the
 * ID to GoogleManager and registers that manager with UserInstanceManager. HandlerProxy wraps
 * another Handler so that exceptions thrown while it dispatches are logged and reported.
 */
package com.ixriza.sdk.user.google;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.service.provider.RouterPathConstants;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.util.GoogleServiceUtil;
import com.ixriza.sdk.user.ReportConstants;
import com.ixriza.sdk.user.base.UserInstanceManager;

import java.util.HashMap;
import java.util.Map;

@Route(path = RouterPathConstants.ModulesInit.ACCOUNT_GOOGLE)
public class UserGoogleModuleService implements IModuleService {

    @Override
    public void initModule(Activity context, SDKConfig config) {
        // The null check on config.google comes first, so the short-circuit stops the client ID
        // from being read on a missing node.
        if (config.google == null || TextUtils.isEmpty(config.google.googlePlayClientId)) {
            // Reporting is wrapped so that a failure inside the logger cannot replace the
            // IllegalArgumentException thrown below.
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("where", "UserGoogleModuleService|initModule");
                map.put("what", "配置文件内容异常，google节点错误");
                IxriZaLogger.logFatal("common", null, map, ReportConstants.GOOGLE_CONFIG_ERROR, "");
            } catch (Throwable error) {
                LogUtil.e(Log.getStackTraceString(error));
            }
            // Init stops here; GoogleManager is neither configured nor registered.
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的google内容是否正确！");
        } else {
            GoogleManager googleManager = GoogleManager.getInstance();
            // The client ID is set before the manager is registered, so it is already in place
            // once the manager is available through UserInstanceManager.
            googleManager.setClientId(config.google.googlePlayClientId);
            UserInstanceManager.getInstance().registerUserInstance(googleManager);
        }
    }

    /**
     * Left empty; all setup happens in initModule, which receives the config.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Handler that forwards messages to a delegate and reports exceptions thrown while dispatching.
     */
    public static class HandlerProxy extends Handler {

        /**
         * Must be set through setDelegate before messages are dispatched, because dispatchMessage
         * calls it without checking.
         */
        public Handler delegate;

        public HandlerProxy(Looper looper) {
            super(looper);
        }

        public void setDelegate(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                LogUtil.e("Google--->dispatchMessage by proxy");
                // Only Exception is caught, so an Error from the delegate still propagates; a
                // caught exception is logged and the message is dropped.
                delegate.dispatchMessage(msg);
            } catch (Exception e) {
                logException(e);
                LogUtil.e(Log.getStackTraceString(e));
            }
        }

        /**
         * Catches Throwable so that a failure while building or sending the report cannot escape
         * dispatchMessage.
         */
        public final void logException(Exception ex) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("where","GoogleApi|HandlerProxy, version:"+GoogleServiceUtil.GOOGLE_CLIENT_VERSION);
                map.put("exception", Log.getStackTraceString(ex));
                IxriZaLogger.logInfo("common", "hookGoogleApiManager", map);
            } catch (Throwable e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }
    }

}
