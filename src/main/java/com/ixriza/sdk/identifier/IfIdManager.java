package com.ixriza.sdk.identifier;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;

/**
 * The ifid is a fingerprint of the device: the MD5 of its brand, manufacturer, model and Android
 * ID. The version names the fields it is built from, so ids built another way can be told apart.
 * Kept in SharedPreferences once worked out.
 */
class IfIdManager {

    private static final String IF_ID_VERSION = "1";
    private static final String PREFS_NAME = "SdkIfId";
    private static final String IF_ID_KEY = "IfId";

    private static volatile IfIdManager instance;

    private IfIdManager() {
    }

    static IfIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IfIdManager.class) {
                if (instance == null) {
                    instance = new IfIdManager();
                }
            }
        }
        if (instance.appContext == null && context != null) {
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    static String getIfIdVersion() {
        return IF_ID_VERSION;
    }

    private volatile Context appContext;
    private volatile String ifId;

    /**
     * "" without a context.
     */
    synchronized String getIfId() {
        if (!TextUtils.isEmpty(ifId)) {
            return ifId;
        }
        if (appContext == null) {
            return "";
        }
        SharedPrefUtil prefs = new SharedPrefUtil(appContext, PREFS_NAME);
        String id = prefs.getString(IF_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = EncryptUtil.md5(Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + DeviceUtil.getAndroidId(appContext));
            prefs.putString(IF_ID_KEY, id);
        }
        ifId = id;
        return ifId;
    }

    /**
     * Never waits: the ifid already worked out, else "".
     */
    String getIfIdSync() {
        if (!TextUtils.isEmpty(ifId)) {
            return ifId;
        }
        if (appContext == null) {
            return "";
        }
        return new SharedPrefUtil(appContext, PREFS_NAME).getString(IF_ID_KEY, "");
    }
}
