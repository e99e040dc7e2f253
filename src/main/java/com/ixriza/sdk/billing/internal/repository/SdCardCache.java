/*
 * Stores each record as a file named by its key inside a per-app directory on external storage,
 * but only when the OS version and permission allow it.
 */
package com.ixriza.sdk.billing.internal.repository;

import android.content.Context;
import android.os.Build;

import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.component.permission.PermissionUtil;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.SdCardUtil;

import java.io.File;
import java.util.Set;

class SdCardCache implements ICache {

    private String cacheDir;

    private Context context;

    SdCardCache(Context context) {
        this.context = context;
        // Fixed at construction: an MD5 of the package name plus a decoded suffix, followed by a
        // decoded subfolder.
        cacheDir = EncryptUtil.md5(context.getPackageName() + StringDecryptor.decryptString("", ""))
                + File.separator + StringDecryptor.decryptString("", "");
    }

    private boolean canUseSdCard() {
        // True only below Android 10 (API 29) with the decoded permission granted. Otherwise save
        // and delete do nothing and query returns an empty string.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && PermissionUtil.isPermissionGranted(context, StringDecryptor.decryptString("", ""));
    }

    @Override
    public void autoClear(int days) {
    }

    @Override
    public final void delete(String key) {
        if (canUseSdCard()) {
            SdCardUtil.deleteFromSd(cacheDir, key);
        }
    }

    @Override
    public final String query(String key) {
        String value = "";
        if (canUseSdCard()) {
            value = SdCardUtil.readFromSd(cacheDir, key, null);
        }
        return value;
    }

    @Override
    public Set<String> queryAllKeys() {
        // Each file name in the directory is returned as one stored key.
        return SdCardUtil.getAllFileNamesFromSd(cacheDir);
    }

    @Override
    public final void save(String key, String value) {
        if (canUseSdCard()) {
            SdCardUtil.saveToSd(cacheDir, key, value, null);
        }
    }
}
