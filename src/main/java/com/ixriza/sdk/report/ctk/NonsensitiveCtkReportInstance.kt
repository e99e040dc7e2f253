/*
 * Connects nonsensitive reporting to CTKLibrary. init prepares the NonsensitiveHttpRequestManager
 * singleton. reportNonsensitive forwards the event name and optional map.
 */
package com.ixriza.sdk.report.ctk

import android.content.Context
import android.util.Log
import com.ixriza.ctk.CTKLibrary
import com.ixriza.ctk.http.NonsensitiveHttpRequestManager
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.service.provider.NonsensitiveReportProviderService

class NonsensitiveCtkReportInstance : NonsensitiveReportProviderService {
    override fun init(context: Context) {
        val nonsensitiveManager: NonsensitiveHttpRequestManager = NonsensitiveHttpRequestManager.getInstance()
        nonsensitiveManager.init()
    }

    override fun reportNonsensitive(eventName: String, map: Map<String, Any>?) {
        // A thrown Exception is caught and logged with its stack trace, so a failed report does
        // not propagate to the caller.
        try {
            CTKLibrary.getInstance().reportNonSensitive(eventName, map)
        } catch (e : java.lang.Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }
}
