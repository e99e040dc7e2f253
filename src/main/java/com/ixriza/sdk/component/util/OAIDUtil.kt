/*
 * Runs the CN privacy check, ignores its result, and returns an empty OAID.
 */
package com.ixriza.sdk.component.util

object OAIDUtil {

    /**
     * 获取OAID，当前始终返回空字符串
     *
     * @return oaid
     */
    @JvmStatic
    fun getOAID(): String {
        PrivacyUtil.checkPermissionForCN()
        return ""
    }
}
