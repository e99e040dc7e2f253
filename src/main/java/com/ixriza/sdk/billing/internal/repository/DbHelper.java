/*
 * Opens the payment database under a decoded name at schema version 3. It creates the table with
 * one decoded statement and upgrades it in place.
 */
package com.ixriza.sdk.billing.internal.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.component.util.LogUtil;

class DbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 3;
    static final String PRIMARY_TEXT = StringDecryptor.decryptString("", "");
    static final String SECONDARY_TEXT = StringDecryptor.decryptString("", "");
    static final String TERTIARY_TEXT = StringDecryptor.decryptString("", "");

    DbHelper(Context context) {
        super(context, StringDecryptor.decryptString("", ""), null, DB_VERSION);
        // When a context is given, the database file is also registered with LogUtil for log
        // upload.
        if (context != null) {
            LogUtil.addUploadLogFiles(context.getDatabasePath(StringDecryptor.decryptString("", "")));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecryptor.decryptString("", ""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade steps are chosen by target version, not by starting version. The version-3
        // statement is completed by appending the current time in milliseconds.
        if (newVersion == 2) {
            db.execSQL(StringDecryptor.decryptString("", ""));
        }
        if (newVersion == DB_VERSION) {
            db.execSQL(StringDecryptor.decryptString("", "") + System.currentTimeMillis());
        }
    }
}
