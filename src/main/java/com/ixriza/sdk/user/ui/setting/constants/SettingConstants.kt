/*
 * Groups setting-screen constants: two StringFog-decoded strings exposed to Java as static fields
 * via @JvmField, and three compile-time length limits.
 */
package com.ixriza.sdk.user.ui.setting.constants

import com.ixriza.sdk.user.base.StringFog

object SettingConstants {

    @JvmField
    val MODIFY_NAV_CONTENT = StringFog.decrypt("", "")

    @JvmField
    val SUPPORT_PWD_RESET = StringFog.decrypt("", "")

    const val MAX_PHONE_LENGTH = 20

    const val MAX_LINE_LENGTH = 22

    const val MAX_DISCORD_LENGTH = 32

}
