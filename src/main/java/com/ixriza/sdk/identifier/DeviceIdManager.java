package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;

/**
 * The device id is the Android ID, or the sdid where the system gives none. The auth id is the MD5
 * of the package name and the device id, an id of this app on this device that does not show the
 * device id itself. Both are kept in SharedPreferences once worked out.
 */
class DeviceIdManager {

    private static final String PREFS_NAME = "SdkDeviceId";
    private static final String DEVICE_ID_KEY = "DeviceId";
    private static final String AUTH_ID_KEY = "AuthId";

    private static volatile DeviceIdManager instance;

    private DeviceIdManager() {
    }

    static DeviceIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        if (instance.appContext == null && context != null) {
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    private volatile Context appContext;
    private volatile String deviceId;
    private volatile String authId;

    /**
     * "" without a context.
     */
    synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (appContext == null) {
            return "";
        }
        SharedPrefUtil prefs = new SharedPrefUtil(appContext, PREFS_NAME);
        String id = prefs.getString(DEVICE_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = DeviceUtil.getAndroidId(appContext);
            if (TextUtils.isEmpty(id)) {
                id = SdIdManager.getInstance(appContext).getSdId();
            }
            prefs.putString(DEVICE_ID_KEY, id);
        }
        deviceId = id;
        return deviceId;
    }

    /**
     * Never waits: the device id already worked out, else "".
     */
    String getDeviceIdSync() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (appContext == null) {
            return "";
        }
        return new SharedPrefUtil(appContext, PREFS_NAME).getString(DEVICE_ID_KEY, "");
    }

    synchronized String getAuthId() {
        if (!TextUtils.isEmpty(authId)) {
            return authId;
        }
        if (appContext == null) {
            return "";
        }
        SharedPrefUtil prefs = new SharedPrefUtil(appContext, PREFS_NAME);
        String id = prefs.getString(AUTH_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            String device = getDeviceId();
            if (TextUtils.isEmpty(device)) {
                return "";
            }
            id = EncryptUtil.md5(appContext.getPackageName() + device);
            prefs.putString(AUTH_ID_KEY, id);
        }
        authId = id;
        return authId;
    }

    /**
     * Never waits: the auth id already worked out, else "".
     */
    String getAuthIdSync() {
        if (!TextUtils.isEmpty(authId)) {
            return authId;
        }
        if (appContext == null) {
            return "";
        }
        return new SharedPrefUtil(appContext, PREFS_NAME).getString(AUTH_ID_KEY, "");
    }
}
