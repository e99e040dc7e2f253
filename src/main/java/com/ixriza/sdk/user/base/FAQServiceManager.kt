/*
 * Opens support FAQ pages through SocialProvider. Each show method builds a fresh map with one
 * decoded entry, then calls showFAQWithAction with the activity, a decoded action value, an entry
 * and that map. The three methods that take an entry parameter first ask ThrottlerFastClicksHelper
 * whether the click counts, and a rejected click opens nothing. The three methods without an entry
 * parameter skip that check and pass a fixed entry. The FAQ_ENTRY constants are values that
 * callers pass as entry.
 */
package com.ixriza.sdk.user.base

import android.app.Activity
import com.ixriza.sdk.core.provider.SocialProvider
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper

object FAQServiceManager {

    @JvmField
    val FAQ_ENTRY_CLOSE_SAFE_PWD = StringFog.decrypt("", "")
    @JvmField
    val FAQ_ENTRY_MODIFY_SAFE_PWD = StringFog.decrypt("", "")
    @JvmField
    val FAQ_ENTRY_VERIFY_SAFE_PWD = StringFog.decrypt("", "")
    @JvmField
    val FAQ_ENTRY_SETTING = StringFog.decrypt("", "")
    @JvmField
    val FAQ_ENTRY_RESET_PWD = StringFog.decrypt("", "")

    /**
     * Pass-through used by the support buttons in ErrorHandler.
     */
    fun openFaqHome() {
        SocialProvider.openFaqHome()
    }

    fun showFAQForCloseSecurityPwd(activity: Activity?, entry: String?) {
        // If the throttler rejects the click, the method returns without opening anything.
        if (ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            // A new mutable map is built on every call, so no map state is shared between calls.
            val customMap = mutableMapOf<String, Any>()
            customMap[StringFog.decrypt("", "")] = StringFog.decrypt("", "")
            SocialProvider.showFAQWithAction(
                activity,
                StringFog.decrypt("", ""),
                entry,
                customMap
            )
        }
    }

    fun showFAQForSetting(activity: Activity?, entry: String?) {
        if (ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            val customMap = mutableMapOf<String, Any>()
            customMap[StringFog.decrypt("", "")] = StringFog.decrypt("", "")
            SocialProvider.showFAQWithAction(
                activity,
                StringFog.decrypt("", ""),
                entry,
                customMap
            )
        }
    }

    fun showResetPwdFAQForLogin(activity: Activity?, entry: String?) {
        if (ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            val customMap = mutableMapOf<String, Any>()
            customMap[StringFog.decrypt("", "")] =
                StringFog.decrypt("", "")
            SocialProvider.showFAQWithAction(
                activity,
                StringFog.decrypt("", ""),
                entry,
                customMap
            )
        }
    }

    /**
     * Unlike the methods that take an entry, this one has no throttle check and passes an empty
     * entry.
     */
    fun showDelAccountInfo(activity: Activity?) {
        val customMap = mutableMapOf<String, Any>()
        customMap[StringFog.decrypt("", "")] = StringFog.decrypt("", "")
        SocialProvider.showFAQWithAction(
            activity,
            StringFog.decrypt("", ""),
            "",
            customMap
        )
    }

    /**
     * Follows the same single-entry map pattern, but passes a decoded entry instead of an empty
     * one.
     */
    fun showModifyBirthDay(activity: Activity?) {
        val customMap = mutableMapOf<String, Any>()
        customMap[StringFog.decrypt("", "")] = StringFog.decrypt("", "")
        SocialProvider.showFAQWithAction(
            activity,
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            customMap
        )
    }

    fun showDelPersonalInfo(activity: Activity?) {
        val customMap = mutableMapOf<String, Any>()
        customMap[StringFog.decrypt("", "")] = StringFog.decrypt("", "")
        SocialProvider.showFAQWithAction(
            activity,
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            customMap
        )
    }
}
