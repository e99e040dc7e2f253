/*
 * The SDK's event database manager, which supplies a lazily created SDKOperator over the database
 * from getDb.
 */
package com.ixriza.sdk.report.base.v2.sdk;

import android.database.sqlite.SQLiteDatabase;

import com.ixriza.sdk.report.base.v2.base.db.BaseEventDBManager;
import com.ixriza.sdk.report.base.v2.base.db.operator.BaseEventOperator;

public final class SDKDBManager extends BaseEventDBManager {

    private SDKOperator operator;

    @Override
    public BaseEventOperator getOperator() {
        // If getDb returns null, the method returns null and tries again on the next call; once an
        // operator is built it is reused.
        if (operator == null) {
            SQLiteDatabase sqLiteDatabase = getDb();
            operator = sqLiteDatabase == null ? null : new SDKOperator(sqLiteDatabase);
        }
        return operator;
    }
}
