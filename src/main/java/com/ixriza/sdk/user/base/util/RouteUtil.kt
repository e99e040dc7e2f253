/*
 * Resolves string route tags to Fragment classes and opens the matching user-center screens. One
 * mutable map holds the routes that every opener reads: it starts with the built-in entries, and
 * registerRoute can add to it or overwrite entries. Each opener looks up the tag, reuses a
 * fragment already held under that tag where the method does so, or else builds a new instance by
 * reflection. It then sets the Bundle as the fragment's arguments and commits a transaction. open
 * uses a FragmentActivity's own manager and, for any other Context, starts UCProxyActivity with
 * the tag and bundle as extras, while the sub-fragment helpers use a parent fragment's child
 * manager and a container id.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.BindEmailStepOneFragment
import com.ixriza.sdk.user.ui.BindEmailStepTwoFragment
import com.ixriza.sdk.user.ui.BindFragment
import com.ixriza.sdk.user.ui.BindMobileStepOneFragment
import com.ixriza.sdk.user.ui.BindMobileStepTwoFragment
import com.ixriza.sdk.user.ui.BindStepOneFragment
import com.ixriza.sdk.user.ui.CloseSecurityPwdByEmailFragment
import com.ixriza.sdk.user.ui.CloseSecurityPwdByMobileFragment
import com.ixriza.sdk.user.ui.CloseSecurityPwdFragment
import com.ixriza.sdk.user.ui.CountryMobileAreaCodePickerFragment
import com.ixriza.sdk.user.ui.LoginDialogEmailFragment
import com.ixriza.sdk.user.ui.LoginDialogFragment
import com.ixriza.sdk.user.ui.LoginDialogMobileFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailCheckFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailRegisterFragment
import com.ixriza.sdk.user.ui.LoginSwitchEmailSignInFragment
import com.ixriza.sdk.user.ui.LoginSwitchFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileCheckFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileRegisterFragment
import com.ixriza.sdk.user.ui.LoginSwitchMobileSignInFragment
import com.ixriza.sdk.user.ui.ModifyEmailPwdFragment
import com.ixriza.sdk.user.ui.ModifySecurityPwdFragment
import com.ixriza.sdk.user.ui.ResetEmailPwdFragment
import com.ixriza.sdk.user.ui.ResetMobilePwdFragment
import com.ixriza.sdk.user.ui.ResetSecurityPwdByEmailFragment
import com.ixriza.sdk.user.ui.ResetSecurityPwdByMobileFragment
import com.ixriza.sdk.user.ui.SetSecurityPwdFragment
import com.ixriza.sdk.user.ui.UCProxyActivity
import com.ixriza.sdk.user.ui.UCResetPwdSelectorFragment
import com.ixriza.sdk.user.ui.UserCenterFragment
import com.ixriza.sdk.user.ui.VerifyEmailFragment
import com.ixriza.sdk.user.ui.VerifySecurityPwdFragment
import com.ixriza.sdk.user.ui.setting.AccountSettingFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.PersonalInfoFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.PersonalInfoModifyBirthFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.PersonalInfoModifyDiscordFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.PersonalInfoModifyLineFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.PersonalInfoModifyWhatsAppFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.phone.PersonalInfoModifyPhoneBoundBaseFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.phone.PersonalInfoModifyPhoneCompleteBaseFragment
import com.ixriza.sdk.user.ui.setting.accountinfo.phone.PersonalInfoModifyPhoneInitBaseFragment
import com.ixriza.sdk.user.ui.setting.datamanager.DataManagerFragment
import com.ixriza.sdk.user.ui.setting.security.SecurityFragment
import kotlin.jvm.JvmStatic

object RouteUtil {
    /**
     * Intent extra key under which open puts the route tag when it falls back to starting
     * UCProxyActivity.
     */
    @JvmField
    val KEY_TAG = StringFog.decrypt("", "")
    /**
     * Intent extra key under which open puts the caller's Bundle (which may be null) in that same
     * fallback.
     */
    @JvmField
    val KEY_EXTRA = StringFog.decrypt("", "")
    @JvmField
    val AUTH_CN = StringFog.decrypt("", "")
    /**
     * 第三方登录框入口
     */
    @JvmField
    val LOGIN_DIALOG_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 用户中心入口
     */
    @JvmField
    val USER_CENTER_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 第三方账号绑定入口
     */
    @JvmField
    val BIND_FRAGMENT = StringFog.decrypt("", "")

    @JvmField
    val BIND_STEP_ONE_FRAGMENT = StringFog.decrypt("", "")


    @JvmField
    val BIND_EMAIL_STEP_ONE_FRAGMENT = StringFog.decrypt("", "")

    @JvmField
    val BIND_EMAIL_STEP_TWO_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 绑定手机号
     */
    @JvmField
    val BIND_MOBILE_STEP_ONE_FRAGMENT = StringFog.decrypt("", "")

    @JvmField
    val BIND_MOBILE_STEP_TWO_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 邮箱验证页
     */
    @JvmField
    val VERIFY_EMAIL_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码关闭页
     */
    @JvmField
    val SECURITY_PWD_CLOSE_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码关闭页_email
     */
    @JvmField
    val SECURITY_PWD_CLOSE_BY_EMAIL_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码关闭页-mobile
     */
    @JvmField
    val SECURITY_PWD_CLOSE_BY_MOBILE_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码校验页
     */
    @JvmField
    val SECURITY_PWD_VERIFY_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码设置页
     */
    @JvmField
    val SECURITY_PWD_SET_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码修改页
     */
    @JvmField
    val SECURITY_PWD_MODIFY_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码重置页 - Email
     */
    @JvmField
    val SECURITY_PWD_RESET_BY_EMAIL_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 安全密码重置页 - 手机号
     */
    @JvmField
    val SECURITY_PWD_RESET_BY_MOBILE_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 账号设置页
     */
    @JvmField
    val ACCOUNT_SETTING_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 邮箱修改密码页
     */
    @JvmField
    val EMAIL_MODIFY_PWD_FRAGMENT = StringFog.decrypt("", "")

    @JvmField
    val EMAIL_RESET_PWD_FRAGMENT = StringFog.decrypt("", "")

    @JvmField
    val MOBILE_RESET_PWD_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 手机号区号列表页
     */
    @JvmField
    val COUNTRY_AREA_CODE_PICKER_FRAGMENT = StringFog.decrypt("", "")
    /** 手机区号弹窗 */
    @JvmField
    val COUNTRY_AREA_CODE_PICKER_DIALOG_FRAGMENT = StringFog.decrypt("", "")

    @JvmField
    val COUNTRY_AREA_CODE_PICKER_DIALOG_ANIM_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 重置密码选择页，包含邮箱、手机号
     */
    @JvmField
    val RESET_PASSWORD_SELECTOR_FRAGMENT = StringFog.decrypt("", "")

    /** 通用Dialogfragment tips类 */
    @JvmField
    val COMMON_TIPS_DIALOG_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 Fragment
     */
    @JvmField
    val LOGIN_SWITCH_FRAGMENT = StringFog.decrypt("", "")


    /**
     * 登录 邮箱输入框
     */
    @JvmField
    val LOGIN_SWITCH_EMAIL_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 邮箱验证码
     */
    @JvmField
    val LOGIN_SWITCH_EMAIL_CHECK_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 邮箱 登录页
     */
    @JvmField
    val LOGIN_SWITCH_EMAIL_SIGN_IN_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 邮箱注册页
     */
    @JvmField
    val LOGIN_SWITCH_EMAIL_REGISTER_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 手机号输入框
     */
    @JvmField
    val LOGIN_SWITCH_MOBILE_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 手机号验证码
     */
    @JvmField
    val LOGIN_SWITCH_MOBILE_CHECK_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 手机 登录页
     */
    @JvmField
    val LOGIN_SWITCH_MOBILE_SIGN_IN_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 登录 手机 注册页
     */
    @JvmField
    val LOGIN_SWITCH_MOBILE_REGISTER_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 邮箱一步到位登录窗
     */
    @JvmField
    val LOGIN_DIALOG_EMAIL_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 手机号一步到位
     */
    @JvmField
    val LOGIN_DIALOG_MOBILE_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 账号信息
     */
    @JvmField
    val ACCOUNT_INFO_FRAGMENT = StringFog.decrypt("", "")

    /**
     * 账号信息 -line
     */
    @JvmField
    val ACCOUNT_INFO_LINE_MODIFY = StringFog.decrypt("", "")

    /**
     * 账号信息 -discord
     */
    @JvmField
    val ACCOUNT_INFO_DISCORD_MODIFY = StringFog.decrypt("", "")

    /**
     * 账号信息 -whatsApp
     */
    @JvmField
    val ACCOUNT_INFO_WHATSAPP_MODIFY = StringFog.decrypt("", "")

    /**
     * 账号信息 -手机号(初始化)
     */
    @JvmField
    val ACCOUNT_INFO_PHONE_MODIFY_INIT = StringFog.decrypt("", "")

    /**
     * 账号信息 -手机号
     */
    @JvmField
    val ACCOUNT_INFO_PHONE_MODIFY_BOUND = StringFog.decrypt("", "")

    /**
     * 账号信息 -手机号
     */
    @JvmField
    val ACCOUNT_INFO_PHONE_MODIFY_COMPLETE = StringFog.decrypt("", "")

    /**
     * 账号信息 -生日
     */
    @JvmField
    val ACCOUNT_INFO_BIRTH_MODIFY = StringFog.decrypt("", "")

    /**
     * 设置 -数据管理
     */
    @JvmField
    val SETTING_DATA_MANAGER = StringFog.decrypt("", "")

    /**
     * 设置 -账号安全
     */
    @JvmField
    val SETTING_SECURITY = StringFog.decrypt("", "")

    /**
     * 账号设置页 横屏
     */
    @JvmField
    val ACCOUNT_LAND_SETTING_FRAGMENT = StringFog.decrypt("", "")

    /**
     * Route table keyed by tag; its keys are computed once, when the object is first initialized.
     * Every class here and every class passed to registerRoute needs a public no-argument
     * constructor, because the openers create instances with Class.newInstance, which throws
     * otherwise. Several tags may map to the same class: CountryMobileAreaCodePickerFragment
     * appears in three entries. If two pairs share a key, the later pair wins. The map is mutable
     * so that registerRoute can extend it at runtime.
     */
    private val routeMap = mutableMapOf<String, Class<out Fragment>>(
        StringFog.decrypt("", "") to LoginDialogFragment::class.java,
        StringFog.decrypt("", "") to BindStepOneFragment::class.java,
        StringFog.decrypt("", "") to BindEmailStepTwoFragment::class.java,
        StringFog.decrypt("", "") to VerifyEmailFragment::class.java,
        StringFog.decrypt("", "") to BindFragment::class.java,
        StringFog.decrypt("", "") to UserCenterFragment::class.java,
        StringFog.decrypt("", "") to CloseSecurityPwdFragment::class.java,
        StringFog.decrypt("", "") to CloseSecurityPwdByEmailFragment::class.java,
        StringFog.decrypt("", "") to CloseSecurityPwdByMobileFragment::class.java,
        StringFog.decrypt("", "") to VerifySecurityPwdFragment::class.java,
        StringFog.decrypt("", "") to SetSecurityPwdFragment::class.java,
        StringFog.decrypt("", "") to ModifySecurityPwdFragment::class.java,
        StringFog.decrypt("", "") to AccountSettingFragment::class.java,
        StringFog.decrypt("", "") to ModifyEmailPwdFragment::class.java,
        StringFog.decrypt("", "") to ResetEmailPwdFragment::class.java,
        StringFog.decrypt("", "") to BindMobileStepTwoFragment::class.java,
        StringFog.decrypt("", "") to ResetMobilePwdFragment::class.java,
        StringFog.decrypt("", "") to CountryMobileAreaCodePickerFragment::class.java,
        StringFog.decrypt("", "") to BindMobileStepOneFragment::class.java,
        StringFog.decrypt("", "") to BindEmailStepOneFragment::class.java,
        StringFog.decrypt("", "") to ResetSecurityPwdByEmailFragment::class.java,
        StringFog.decrypt("", "") to ResetSecurityPwdByMobileFragment::class.java,
        StringFog.decrypt("", "") to UCResetPwdSelectorFragment::class.java,
        StringFog.decrypt("", "") to CountryMobileAreaCodePickerFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchEmailFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchEmailCheckFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchEmailSignInFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchEmailRegisterFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchMobileFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchMobileCheckFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchMobileSignInFragment::class.java,
        StringFog.decrypt("", "") to LoginSwitchMobileRegisterFragment::class.java,
        StringFog.decrypt("", "") to LoginDialogEmailFragment::class.java,
        StringFog.decrypt("", "") to LoginDialogMobileFragment::class.java,
        StringFog.decrypt("", "") to CountryMobileAreaCodePickerFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoModifyLineFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoModifyDiscordFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoModifyWhatsAppFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoModifyPhoneInitBaseFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoModifyPhoneCompleteBaseFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoModifyPhoneBoundBaseFragment::class.java,
        StringFog.decrypt("", "") to PersonalInfoModifyBirthFragment::class.java,
        StringFog.decrypt("", "") to SecurityFragment::class.java,
        StringFog.decrypt("", "") to DataManagerFragment::class.java
    )

    /**
     * Adds a route or replaces the class already stored for the same tag. Only lookups made after
     * this call see the change, and fragments that already exist are not affected.
     */
    @JvmStatic
    fun <T: Fragment> registerRoute(tag: String, cls: Class<T>) {
        routeMap[tag] = cls
    }

    /**
     * Opens the fragment for tag over the whole activity content (android.R.id.content). isAdd
     * chooses between adding on top of the current content and replacing it, and both modes push a
     * back-stack entry named by the tag. The Context type decides the path: a FragmentActivity is
     * handled in place, while an Activity of another kind, or a non-Activity Context such as an
     * application context, goes through UCProxyActivity.
     */
    @JvmStatic
    fun open(activity: Context, tag: String, bundle: Bundle? = null, isAdd: Boolean = true) {
        // Only add mode is throttled, with the tag as the throttle key. A second add request that
        // the helper treats as a fast repeat returns here with no effect, while replace mode
        // always goes through.
        if (isAdd && !ThrottlerFastClicksHelper.isEffectiveClick(tag)) {
            return
        }
        if (activity is FragmentActivity) {
            // The class lookup and the reflective construction run on the caller's thread. Only
            // the transaction is posted to the UI thread. An unknown tag gives a null fragment, so
            // the posted block then does nothing.
            val fragmentManager = activity.supportFragmentManager
            val fragment = routeMap[tag]?.newInstance()
            activity.runOnUiThread {
                fragment?.apply target@{
                    // Arguments are set before the transaction is committed, so the fragment can
                    // read them in its own lifecycle callbacks. A null bundle leaves it with null
                    // arguments.
                    arguments = bundle
                    fragmentManager.beginTransaction().apply {
                        // The standard open transition is applied only when the animation helper
                        // returns true for this activity and tag; otherwise the transaction has no
                        // transition.
                        if (FragmentAnimationUtil.isAddTransitAnimation(activity, tag)) {
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        }
                        if (isAdd) {
                            if (!this@target.isAdded) {
                                // If the back stack still has entries but the manager holds no
                                // fragments, every entry is popped at once (a null name with
                                // INCLUSIVE). This keeps the new entry from being stacked on
                                // records whose fragments are gone, so a back press does not go
                                // through empty steps.
                                if (fragmentManager.backStackEntryCount > 0 && fragmentManager.fragments.size == 0) {
                                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                                }
                                add(android.R.id.content, this@target, tag)
                                addToBackStack(tag)
                            } else {
                                show(this@target)
                            }
                        } else {
                            // Replace mode removes whatever is in the content container. It still
                            // adds a back-stack entry, so a back press restores the previous
                            // content.
                            replace(android.R.id.content, this@target, tag)
                            addToBackStack(tag)
                        }
                    }.commit()
                }
            }
        } else {
            // Fallback for a Context that is not a FragmentActivity. The tag and bundle travel as
            // extras under KEY_TAG and KEY_EXTRA.
            Intent(activity, UCProxyActivity::class.java).apply {
                putExtra(KEY_TAG, tag)
                putExtra(KEY_EXTRA, bundle)
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // non-Activity Context such as an application or service context; without the flag
                // that call throws.
                if (activity !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                activity.startActivity(this)
            }
        }
    }

    /**
     * Shows the child fragment for tag in containerId inside the parent fragment. A fragment
     * already registered in the child manager under that tag is reused before a new one is built.
     * The bundle overwrites arguments only when it is non-null, so a reused fragment keeps its old
     * arguments if none are passed. The replace passes no tag and adds no back-stack entry, so
     * back does not undo it. An unknown tag with no existing fragment commits nothing.
     */
    @JvmStatic
    fun openSubFragment(fragment: Fragment, tag: String, containerId: Int, bundle: Bundle? = null) {
        val fragmentManager = fragment.childFragmentManager
        val subFragment = fragmentManager.findFragmentByTag(tag) ?: routeMap[tag]?.newInstance()
        if (subFragment != null) {
            bundle?.apply {
                subFragment.arguments = this
            }
            fragmentManager.beginTransaction().replace(containerId, subFragment).commit()
        }
    }

    /**
     * Always builds a new child instance, even when a fragment is already stored under the tag,
     * and puts it in containerId. The arguments are set even when the bundle is null. The new
     * instance is returned so the caller can keep a reference, or null when the tag is
     * unregistered. Because commit is asynchronous, the returned fragment may not be attached yet
     * when this returns.
     */
    @JvmStatic
    fun replaceSubFragment(fragment: Fragment, tag: String, containerId: Int, bundle: Bundle? = null): Fragment? {
        val fragmentManager = fragment.childFragmentManager
        val subFragment = routeMap[tag]?.newInstance()
        if (subFragment != null) {
            subFragment.arguments = bundle
            fragmentManager.beginTransaction().replace(containerId, subFragment).commit()
        }
        return subFragment
    }

    /**
     * Child-manager counterpart of open, with the same add/replace logic, back-stack cleanup and
     * tag-named back-stack entries, but without throttling or transition animation. A Kotlin call
     * that omits isAdd binds to the four-parameter overload above, since that overload leaves
     * fewer defaults unfilled. This one is reached only when isAdd is passed.
     */
    @JvmStatic
    fun openSubFragment(
        fragment: Fragment,
        tag: String,
        containerId: Int,
        bundle: Bundle? = null,
        isAdd: Boolean = true
    ) {
        val fragmentManager = fragment.childFragmentManager
        val subFragment = routeMap[tag]?.newInstance()
        // requireActivity throws IllegalStateException if the parent fragment is not attached, so
        // this must be called while the parent is attached. The transaction itself is posted to
        // the UI thread.
        fragment.requireActivity().runOnUiThread {
            subFragment?.apply target@{
                arguments = bundle
                fragmentManager.beginTransaction().apply {
                    if (isAdd) {
                        if (!this@target.isAdded) {
                            // Same cleanup as in open: a back stack with entries but no fragments
                            // is cleared completely before the new fragment is added.
                            if (fragmentManager.backStackEntryCount > 0 && fragmentManager.fragments.size == 0) {
                                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            }
                            add(containerId, this@target, tag)
                            addToBackStack(tag)
                        } else {
                            show(this@target)
                        }
                    } else {
                        replace(containerId, this@target, tag)
                        addToBackStack(tag)
                    }
                }.commit()
            }
        }
    }

    /**
     * Returns the child already stored under tag, or else a new unattached instance that the
     * caller must add itself, or null when neither exists. The cast to T is unchecked because of
     * erasure, so a T that does not match the registered class fails with ClassCastException where
     * the caller uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : Fragment> findOrCreateSubFragmentByTag(fragment: Fragment, tag: String): T? {
        return (fragment.childFragmentManager.findFragmentByTag(tag) ?: routeMap[tag]?.newInstance()) as T?
    }
}
