/*
 * Each method names one event and builds a string map, then passes it to IxriZaLogger.logInfo. A
 * null ip or message becomes an empty string.
 */
package com.ixriza.sdk.longlink

import com.ixriza.sdk.component.logger.IxriZaLogger

/**
 * Logs the long link's life cycle (start, stop, connect, disconnect, reconnect, lost) as
 * "common" module events.
 */
object LongLinkAnalytics {

    private const val MODULE = "common"

    fun logStart() {
        log("longlinkStart", hashMapOf())
    }

    fun logStop() {
        log("longlinkStop", hashMapOf())
    }

    /**
     * The port is logged as its decimal string, so 8080 becomes "8080".
     */
    fun logConnect(ipItem: IpItem) {
        log("longlinkConnect", hashMapOf(
            "ip" to (ipItem.ip ?: ""),
            "port" to ipItem.port.toString()
        ))
    }

    /**
     * result is "1" on success and "0" otherwise, so logConnectResult(false) sends result=0 and
     * msg="".
     */
    fun logConnectResult(success: Boolean, msg: String? = null) {
        log("longlinkConnectResult", resultParams(success, msg))
    }

    fun logDisConnect(reason: String) {
        log("longlinkDisconnect", hashMapOf("reason" to reason))
    }

    fun logDisConnectResult(success: Boolean, msg: String? = null) {
        log("longlinkDisconnectResult", resultParams(success, msg))
    }

    fun logReconnect() {
        log("longlinkReconnect", hashMapOf())
    }

    fun logConnectionLost(msg: String?) {
        log("longlinkConnectionLost", hashMapOf("msg" to (msg ?: "")))
    }

    private fun resultParams(success: Boolean, msg: String?): HashMap<String, String> {
        return hashMapOf(
            "result" to if (success) "1" else "0",
            "msg" to (msg ?: "")
        )
    }

    /**
     * Every event passes through here, so all share one module name.
     */
    private fun log(event: String, params: HashMap<String, String>) {
        IxriZaLogger.logInfo(MODULE, event, params)
    }
}
