/*
 * Picks the advertising-identifier provider: when PrivacyUtil reports SDK type 3 it returns the
 * OaidManager singleton, otherwise the GoogleAdIdProvider singleton.
 */
package com.ixriza.sdk.identifier

import android.content.Context
import com.ixriza.sdk.component.util.PrivacyUtil
import kotlin.jvm.JvmStatic

/**
 * 广告标识符获取
 */
object IdentifierFactory {
    /**
     * 获取广告标识符
     */
    @JvmStatic
    fun getIdentifier(context: Context): AdIdProvider {
        return if (PrivacyUtil.getSdkType(context) == 3) {
            OaidManager.getInstance()
        } else {
            GoogleAdIdProvider.getInstance()
        }
    }
}
