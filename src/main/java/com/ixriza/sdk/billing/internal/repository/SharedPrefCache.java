/*
 * Maps key/value operations straight onto a SharedPreferences file opened through SharedPrefUtil
 * under a decoded name. autoClear does nothing, so records stay until deleted.
 */
package com.ixriza.sdk.billing.internal.repository;

import android.content.Context;

import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.component.util.SharedPrefUtil;

import java.util.Set;

class SharedPrefCache implements ICache {
    private static final String RESERVED_TEXT = StringDecryptor.decryptString("", "");
    private SharedPrefUtil prefs;
    private Context context;

    SharedPrefCache(Context context) {
        this.context = context;
        this.prefs = new SharedPrefUtil(context, StringDecryptor.decryptString("", ""));
    }

    @Override
    public void autoClear(int days) {
    }

    @Override
    public final void delete(String key) {
        prefs.remove(key);
    }

    @Override
    public final String query(String key) {
        return prefs.getString(key);
    }

    @Override
    public Set<String> queryAllKeys() {
        // Returns null rather than an empty set when no preferences map is available; reportCache
        // counts that as zero keys.
        return prefs.getAll() == null ? null : prefs.getAll().keySet();
    }

    @Override
    public final void save(String key, String value) {
        prefs.putString(key, value);
    }
}
