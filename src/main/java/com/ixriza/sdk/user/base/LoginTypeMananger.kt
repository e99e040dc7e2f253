/*
 * Turns the SDK configuration's list of login-type names into display records for login, register
 * and bind screens, and answers whether given kinds of login are turned on. A fixed table pairs
 * each known name with a LoginTypeInfo that holds a float sort order, a platform value, string
 * resource ids and, for some entries, drawable and color ids. The list properties read the
 * configuration again on every access, so changes to ucLoginType show up on the next call. The
 * has* checks look at the raw configured names and never consult the table.
 */
package com.ixriza.sdk.user.base

import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.resources.base.R as BaseR
import com.ixriza.sdk.resources.docs.R as DocsR

object LoginTypeMananger {

    /**
     * Keyed by the decrypted name. The first argument of each LoginTypeInfo is its sort order,
     * from 1f to 11f. Entries with only five arguments rely on the defaults declared by
     * LoginTypeInfo for the remaining fields. If two keys decrypt to the same string, mapOf keeps
     * the later pair.
     */
    private val loginTypeOrder = mapOf(
        StringFog.decrypt("", "") to LoginTypeInfo(
            1f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_email,
            DocsR.string.sdk_uc_login_btn_email,
            DocsR.string.sdk_uc_reg_btn_email
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            2f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_btn_mobile_bind,
            DocsR.string.sdk_uc_btn_mobile_login,
            DocsR.string.sdk_uc_btn_mobile_reg,
            R.drawable.uc_icon_phone,
            R.drawable.uc_icon_phone,
            0,
            0,
            R.drawable.uc_icon_phone
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            3f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_fb,
            DocsR.string.sdk_uc_login_btn_fb,
            DocsR.string.sdk_uc_reg_btn_fb,
            R.drawable.uc_icon_fb,
            R.drawable.uc_icon_fb_portrait,
            0,
            0,
            R.drawable.uc_icon_fb_white,
            R.drawable.uc_bind_facebook_button_bg_selector,
            R.color.uc_bind_thirdparty_vertical_list_item_facebook_text_selector
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            4f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_gg,
            DocsR.string.sdk_uc_login_btn_gg,
            DocsR.string.sdk_uc_reg_btn_gg,
            R.drawable.uc_icon_gg,
            R.drawable.uc_icon_gg,
            0,
            0,
            R.drawable.uc_icon_gg,
            0,
            R.color.uc_bind_thirdparty_vertical_list_item_text_black_selector
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            5f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_tw,
            DocsR.string.sdk_uc_login_btn_tw,
            DocsR.string.sdk_uc_reg_btn_tw,
            R.drawable.uc_icon_twitter,
            R.drawable.uc_icon_twitter_portrait,
            0,
            0,
            R.drawable.uc_icon_twitter_white,
            R.drawable.uc_bind_twitter_button_bg_selector,
            R.color.uc_bind_thirdparty_vertical_list_item_facebook_text_selector
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            6f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_qq,
            DocsR.string.sdk_uc_login_btn_qq,
            DocsR.string.sdk_uc_reg_btn_qq,
            R.drawable.uc_icon_qq,
            R.drawable.uc_icon_qq_portrait,
            0,
            0,
            R.drawable.uc_icon_qq_white,
            R.drawable.uc_bind_qq_button_bg_selector,
            R.color.uc_bind_thirdparty_vertical_list_item_facebook_text_selector
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            7f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_wx,
            DocsR.string.sdk_uc_login_btn_wx,
            DocsR.string.sdk_uc_reg_btn_wx,
            R.drawable.uc_icon_wx,
            R.drawable.uc_icon_wx_portrait,
            0,
            0,
            R.drawable.uc_icon_wx_white,
            R.drawable.uc_bind_wechat_button_bg_selector,
            R.color.uc_bind_thirdparty_vertical_list_item_facebook_text_selector
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            8f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_hw,
            DocsR.string.sdk_uc_login_btn_hw,
            DocsR.string.sdk_uc_reg_btn_hw,
            R.drawable.uc_icon_hw,
            R.drawable.uc_icon_hw_portrait,
            0,
            0,
            R.drawable.uc_icon_hw_white,
            R.drawable.uc_bind_huawei_button_bg_selector,
            R.color.uc_bind_thirdparty_vertical_list_item_facebook_text_selector
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            9f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_ins,
            DocsR.string.sdk_uc_login_btn_ins,
            DocsR.string.sdk_uc_reg_btn_ins
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            10f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_gc,
            DocsR.string.sdk_uc_login_btn_gc,
            DocsR.string.sdk_uc_reg_btn_gc,
            R.drawable.uc_icon_gc,
            R.drawable.uc_icon_gc_portrait,
            0,
            0,
            R.drawable.uc_icon_gc
        ),
        StringFog.decrypt("", "") to LoginTypeInfo(
            11f,
            StringFog.decrypt("", ""),
            DocsR.string.sdk_uc_bind_btn_vk,
            DocsR.string.sdk_uc_login_btn_vk,
            DocsR.string.sdk_uc_login_btn_vk,
            R.drawable.uc_icon_vk,
            R.drawable.uc_icon_vk_portrait,
            0,
            0,
            R.drawable.uc_icon_vk_white,
            R.drawable.uc_bind_vk_button_bg_selector,
            BaseR.color.omt_sdk_white
        )
    )

    /**
     * 获取已集成的登录方式列表
     */
    @get:JvmName("integratedLoginTypeInfoListValue")
    val integratedLoginTypeInfoList: List<LoginTypeInfo>
        get() = (SDKConfigManager.getSDKConfig().ucLoginType?.asSequence()
            ?.mapNotNull { loginType -> loginTypeOrder[loginType] }
            ?.toList() ?: listOf())
            .sortedBy { it.order }

    /**
     * 获取已集成的第三方登录列表
     */
    @get:JvmName("integratedThirdPartiesValue")
    val integratedThirdParties: List<LoginTypeInfo>
        get() = integratedLoginTypeInfoList
            .filter {
                // Both conditions must hold, so any entry whose platform equals either value is
                // dropped. The filter keeps the already sorted order of
                // integratedLoginTypeInfoList.
                it.platform != StringFog.decrypt("", "")
                        && it.platform != StringFog.decrypt("", "")
            }
            .toList().sortedBy { it.order }

    /**
     * 是否有email登录方式
     */
    fun getIntegratedLoginTypeInfoList(): List<LoginTypeInfo> = integratedLoginTypeInfoList

    fun getIntegratedThirdParties(): List<LoginTypeInfo> = integratedThirdParties

    /**
     * Scans the configured names directly, so it can return true even for a name the table does
     * not know.
     */
    fun hasEmailIntegrated(): Boolean {
        // find yields the first equal name or null. A null ucLoginType makes the whole expression
        // null, so the comparison gives false.
        return SDKConfigManager.getSDKConfig().ucLoginType?.find { it == StringFog.decrypt("", "") } != null
    }

    /**
     * 是否有手机登录方式
     */
    fun hasMobileIntegrated(): Boolean {
        // Same lookup as hasEmailIntegrated, but against the mobile key. A missing configuration
        // list gives false.
        return SDKConfigManager.getSDKConfig().ucLoginType?.find { it == StringFog.decrypt("", "") } != null
    }

    /**
     * 是否有通行证登录方式
     */
    fun hasPassportIntegrated(): Boolean {
        // Matches if any configured name equals either of the two keys.
        return SDKConfigManager.getSDKConfig().ucLoginType?.find {
            // One of the two names is enough; both need not be configured.
            it == StringFog.decrypt("", "") ||
                    it == StringFog.decrypt("", "")
        } != null
    }

    /**
     * 是否有第三方登录方式
     */
    fun hasThirdPartyIntegrated(): Boolean {
        // True when at least one configured name is neither of the two excluded values. Names
        // missing from loginTypeOrder still count, so this can be true while
        // integratedThirdParties is empty. An empty or null list gives false.
        return SDKConfigManager.getSDKConfig().ucLoginType?.asSequence()
            ?.filterNot { it == StringFog.decrypt("", "") || it == StringFog.decrypt("", "") }
            ?.toList()?.isNotEmpty() ?: false
    }

    /**
     * 按名称获取已集成的登录方式
     */
    fun getIntegratedLoginTypeByName(loginType: String): LoginTypeInfo? {
        // Searches the sorted, integrated list, so it returns null when the name is either not
        // configured or absent from the table. It compares against platform rather than the map
        // key, and if several entries share a platform, the one with the lowest order wins.
        return integratedLoginTypeInfoList.firstOrNull { it.platform == loginType }
    }
}
