package com.ixriza.ctk.v2.db

import com.ixriza.sdk.report.base.v2.base.db.BaseEventDBManager
import com.ixriza.sdk.report.base.v2.base.db.operator.BaseEventOperator
import com.ixriza.sdk.report.base.v2.base.db.operator.CTKOperator

/**
 * The CTK event table (ctk_event_db).
 */
class CTKDBManager : BaseEventDBManager() {

    private var operator: CTKOperator? = null

    /**
     * Built on first use; stays null while the database cannot be opened, and is tried again on
     * the next call.
     */
    override fun getOperator(): BaseEventOperator? {
        if (operator == null) {
            operator = getDb()?.let { CTKOperator(it) }
        }
        return operator
    }
}
