/*
 * Base for one-shot URL fetches: a subclass's connect sets responseStream or errMsg, callers read
 * response, then call release.
 */
package com.ixriza.sdk.resourcemanager.net

import android.util.Log
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection

abstract class AbsConnection {

    private var conn: HttpURLConnection? = null
    var errMsg: String? = null
    var responseStream: BufferedInputStream? = null

    @Throws(IOException::class)
    abstract fun connect(url: String?)

    val response: BufferedInputStream?
        get() = responseStream

    /**
     * Exceptions from closing or disconnecting are caught here and not rethrown.
     */
    fun release() {
        try {
            responseStream?.close()
            conn?.disconnect()
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

}
