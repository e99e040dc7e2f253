/*
 * Keeps records as rows of one SQLite table holding the key, the encrypted value and the time of
 * the last save. The database is opened for writing once in the constructor, which may create or
 * upgrade it through DbHelper.
 */
package com.ixriza.sdk.billing.internal.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.component.util.FileUtil;

import java.util.HashSet;
import java.util.Set;

class SqliteCache implements ICache {
    private SQLiteDatabase db;

    SqliteCache(Context context) {
        db = new DbHelper(context).getWritableDatabase();
    }

    @Override
    public void autoClear(int days) {
        // For the 3 days used by BillingRepository, this is now minus 259,200,000 ms. It is passed
        // as the only selection argument to the decoded where clause.
        long expiredDate = System.currentTimeMillis() - days * 24 * 60 * 60 * 1000;
        if (db != null) {
            db.delete(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""), new String[]{String.valueOf(expiredDate)});
        }
    }

    @Override
    public void delete(String key) {
        if (db != null) {
            db.delete(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""), new String[]{key});
        }
    }

    @Override
    public String query(String key) {
        String value = "";
        Cursor cursor = null;
        try {
            // Selects the value column for the given key. Only the first matching row is read, and
            // no row or any exception leaves the result empty.
            cursor = db.query(StringDecryptor.decryptString("", ""), new String[]{StringDecryptor.decryptString("", "")},
                    StringDecryptor.decryptString("", ""), new String[]{key},
                    null, null, null);
            while (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(StringDecryptor.decryptString("", "")));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(cursor);
        }
        return value;
    }

    @Override
    public Set<String> queryAllKeys() {
        // Errors are printed and swallowed, so callers get an empty set, never null.
        Set<String> keys = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecryptor.decryptString("", ""), new String[]{StringDecryptor.decryptString("", "")},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(StringDecryptor.decryptString("", "")));
                keys.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(cursor);
        }
        return keys;
    }

    @Override
    public void save(String key, String value) {
        if (db != null) {
            ContentValues contentValues = new ContentValues(3);
            contentValues.put(StringDecryptor.decryptString("", ""), key);
            contentValues.put(StringDecryptor.decryptString("", ""), value);
            // Each save stamps the current time, so a re-saved record gets a fresh timestamp.
            contentValues.put(StringDecryptor.decryptString("", ""), System.currentTimeMillis());
            try {
                // CONFLICT_REPLACE turns a constraint clash on insert into a replacement of the
                // old row rather than an error. Other failures are printed and ignored.
                db.insertWithOnConflict(StringDecryptor.decryptString("", ""), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
