/*
 * Records a check time and its ping results. A check succeeds when at least one ping was
 * available; an empty list counts as a failure.
 */
package com.ixriza.sdk.component.http.metric

data class CheckResult(val checkTime: Long, var nextTime: Long = 0, var reason: String = "", val list: List<PingResult>) {
    fun isSuccessful(): Boolean {
        if (list.isEmpty()) {
            return false
        } else {
            return list.any {
                it.available
            }
        }
    }

    /**
     * The output leaves out reason.
     */
    override fun toString(): String {
        return "CheckResult(checkTime=$checkTime, nextTime=$nextTime, list=$list)"
    }
}
