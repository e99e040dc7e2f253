package com.ixriza.sdk.flutter.core

import com.ixriza.sdk.core.IxriZaCore

object Utils {

    /**
     * Whether the SDK's version is before specVersion. As in IxrizaSdkProxy, the dots are stripped
     * and the digits compared as one integer ("5.13.1" is 5131); a version that does not parse
     * counts as not before.
     */
    @JvmStatic
    fun sdkVersionBefore(specVersion: String): Boolean {
        val sdkVersion = IxriZaCore.getSdkVersion()
        try {
            val version = sdkVersion.replace(".", "").toInt()
            val spec = specVersion.replace(".", "").toInt()
            return version < spec
        } catch (e: Exception) {
            // nothing
        }
        return false
    }
}
