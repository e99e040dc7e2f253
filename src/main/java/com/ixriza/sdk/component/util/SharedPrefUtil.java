/*
 * Wraps one SharedPreferences file, chosen by name and mode at construction. Getters fall back to
 * "", false or a given default when a key is missing. Every write commits with apply, which
 * returns at once and writes to disk later, while reads through the same preferences see the new
 * value immediately.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One SharedPreferences file, read and written by key.
 */
public class SharedPrefUtil {

    private final SharedPreferences sharedPreferences;

    public SharedPrefUtil(Context context, String name) {
        // The two-argument form uses MODE_PRIVATE.
        this(context, name, Context.MODE_PRIVATE);
    }

    public SharedPrefUtil(Context context, String name, int mode) {
        sharedPreferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this one file only; other preferences files are untouched.
        sharedPreferences.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
