package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.SdCardUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;

import java.util.UUID;

/**
 * The SDK device id (sdid) of this app. It is kept in SharedPreferences and, before Android 10, in
 * an SD card file named by the MD5 of the package name, so a reinstall reads the same id back. The
 * source tells where the id came from when this install first got it: read back from the SD card,
 * or newly made.
 */
class SdIdManager {

    static final String SOURCE_SD = "sd";
    static final String SOURCE_NEW = "new";
    private static final String PREFS_NAME = "SdkSdId";
    private static final String SDID_KEY = "SdId";
    private static final String SOURCE_KEY = "SdIdSource";

    private static volatile SdIdManager instance;

    private SdIdManager() {
    }

    static SdIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SdIdManager.class) {
                if (instance == null) {
                    instance = new SdIdManager();
                }
            }
        }
        if (instance.appContext == null && context != null) {
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    private volatile Context appContext;
    private volatile String sdId;
    private volatile String sdIdSource;

    void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSdId();
            }
        });
    }

    /**
     * Loads the id from SharedPreferences, else from the SD card, else makes a new one, and stores
     * it with its source. "" without a context.
     */
    synchronized String getSdId() {
        if (!TextUtils.isEmpty(sdId)) {
            return sdId;
        }
        if (appContext == null) {
            return "";
        }
        SharedPrefUtil prefs = new SharedPrefUtil(appContext, PREFS_NAME);
        String id = prefs.getString(SDID_KEY, "");
        String source = prefs.getString(SOURCE_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = SdCardUtil.readFromSd("", EncryptUtil.md5(appContext.getPackageName()), new SdCardUtil.DefaultEncryptor());
            source = SOURCE_SD;
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                source = SOURCE_NEW;
                SdCardUtil.saveToSdWithCheckBeforeAndroid10("", EncryptUtil.md5(appContext.getPackageName()), id, new SdCardUtil.DefaultEncryptor());
            }
            prefs.putString(SDID_KEY, id);
            prefs.putString(SOURCE_KEY, source);
        }
        sdIdSource = source;
        sdId = id;
        return sdId;
    }

    /**
     * Never waits: the id already loaded or stored, else "".
     */
    String getSdIdSync() {
        if (!TextUtils.isEmpty(sdId)) {
            return sdId;
        }
        if (appContext == null) {
            return "";
        }
        return new SharedPrefUtil(appContext, PREFS_NAME).getString(SDID_KEY, "");
    }

    String getSdidSource() {
        if (TextUtils.isEmpty(sdIdSource)) {
            getSdId();
        }
        return sdIdSource == null ? "" : sdIdSource;
    }
}
