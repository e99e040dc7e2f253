package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.SdCardUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;

import java.util.UUID;

/**
 * A random UUID made once per device. It is kept in SharedPreferences and, before Android 10, in a
 * file on the SD card under a fixed name, so a reinstall reads the same UUID back.
 */
class UuidManager {

    static final String SD_FILE_NAME = "ef7c876f00f3acddd00fa671f52d0b1f";
    private static final String PREFS_NAME = "SdkUuid";
    private static final String UUID_KEY = "Uuid";

    private static volatile UuidManager instance;

    private UuidManager() {
    }

    static UuidManager getInstance() {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }
        return instance;
    }

    private volatile Context appContext;
    private volatile String uuid;

    void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getUuid();
            }
        });
    }

    /**
     * Loads the UUID from SharedPreferences, else from the SD card, else makes a new one, and
     * stores it. Null before init.
     */
    synchronized String getUuid() {
        if (!TextUtils.isEmpty(uuid) || appContext == null) {
            return uuid;
        }
        SharedPrefUtil prefs = new SharedPrefUtil(appContext, PREFS_NAME);
        String id = prefs.getString(UUID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = SdCardUtil.readFromSd("", SD_FILE_NAME, new SdCardUtil.DefaultEncryptor());
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SdCardUtil.saveToSdWithCheckBeforeAndroid10("", SD_FILE_NAME, id, new SdCardUtil.DefaultEncryptor());
            }
            prefs.putString(UUID_KEY, id);
        }
        uuid = id;
        return uuid;
    }

    /**
     * Never waits: the UUID already loaded or stored, else "".
     */
    String getUuidSync() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        if (appContext == null) {
            return "";
        }
        return new SharedPrefUtil(appContext, PREFS_NAME).getString(UUID_KEY, "");
    }
}
