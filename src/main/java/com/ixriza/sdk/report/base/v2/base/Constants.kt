/*
 * Holds the fixed strings and numbers shared by the reporting code. These are the endpoint path
 * fragments under API, the API version labels, the field names for a stored event record and the
 * upload status codes that go in its status field.
 */
package com.ixriza.sdk.report.base.v2.base

import com.ixriza.sdk.core.IxriZaCore

object Constants {

    object API {

        /**
         * These paths are evaluated once, when API is first accessed, so a later change to
         * IxriZaCore.isChinaV2() does not alter them. The var paths can still be reassigned at
         * runtime.
         */
        @JvmStatic
        var RUNSIP = if (IxriZaCore.isChinaV2()) {
            "apiauth/client/"
        } else {
            "apiauth/client/"
        }

        var RUNTIME = if (IxriZaCore.isChinaV2()) {
            "apiauth/client/"
        } else {
            "apiauth/client/"
        }

        var RUNSTRATEGY = if (IxriZaCore.isChinaV2()) {
            "apiauth/client/"
        } else {
            "apiauth/client/"
        }

        var RUNEVENT = if (IxriZaCore.isChinaV2()) {
            "apiauth/client/"
        } else {
            "apiauth/client/"
        }

        /**
         * KAFKA and NON_SENSITIVE are plain vals with full versioned paths, so unlike the var
         * paths above they cannot be reassigned.
         */
        val KAFKA = "apiauth/sdk/1.0.0/report"
        val REPORT = if (IxriZaCore.isChinaV2()) {
            "apiauth/ctk/"
        } else {
            "apiauth/ctk/"
        }
        val NON_SENSITIVE = "apiauth/data.report.log/1.0.0"

    }

    /**
     * SDK_API_VERSION matches the version segment inside the KAFKA path string.
     */
    const val SDK_API_VERSION = "1.0.0"
    const val CTK_API_VERSION = "2.0.0"

    /**
     * Field names for one stored event; COLUMN_STATUS holds one of the STATUS_ codes below.
     */
    const val COLUMN_TRACE_ID = "traceId"
    const val COLUMN_EVENT_NAME = "eventName"
    const val COLUMN_EVENT_TYPE = "eventType"
    const val COLUMN_DATA = "data"
    const val COLUMN_IS_CRYPTO = "isCrypto"
    const val COLUMN_STATUS = "status"
    const val COLUMN_CREATE_TIME = "createTime"

    /**
     * Upload lifecycle of a record: 0 before any attempt, 1 while uploading, 2 after a failed
     * upload.
     */
    const val STATUS_DEFAULT = 0
    const val STATUS_UPLOADING = 1
    const val STATUS_UPLOAD_FAILED = 2
}
