package com.ixriza.sdk.report.base.v2.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.report.base.v2.base.db.operator.CTKOperator;
import com.ixriza.sdk.report.base.v2.base.db.operator.ConfigOperator;
import com.ixriza.sdk.report.base.v2.base.db.operator.SipOperator;
import com.ixriza.sdk.report.base.v2.sdk.SDKOperator;

/**
 * Base of the report table managers. All of them share one database file, opened once per process
 * by the open helper below, which creates every report table: SDK events, CTK events, SLB IPs and
 * the cached upload schedules. Subclasses build their table operator on getDb().
 */
public abstract class BaseDBManager {

    private static final String DB_NAME = "data_trans_hub.db";
    private static final int DB_VERSION = 1;

    private static volatile DBOpenHelper openHelper;

    /**
     * The shared writable database, or null when it cannot be opened; callers then skip their
     * table work.
     */
    public SQLiteDatabase getDb() {
        try {
            return getOpenHelper(IxriZaCore.getApplicationContext()).getWritableDatabase();
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
            return null;
        }
    }

    private static DBOpenHelper getOpenHelper(Context context) {
        if (openHelper == null) {
            synchronized (BaseDBManager.class) {
                if (openHelper == null) {
                    openHelper = new DBOpenHelper(context.getApplicationContext());
                }
            }
        }
        return openHelper;
    }

    public abstract void registerWatcher(IDBWatcher watcher);

    public abstract void unRegisterWatcher(IDBWatcher watcher);

    private static final class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SDKOperator.SQL);
            db.execSQL(CTKOperator.SQL);
            db.execSQL(SipOperator.SQL);
            db.execSQL(ConfigOperator.SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
