package com.ixriza.sdk.user.base

import android.app.Activity
import com.ixriza.sdk.user.base.model.AccountInfo

/**
 * 三方登陆抽象类
 */
abstract class AbsThirdPartyUserInstance : AbstractUserInstance() {

    /**
     * 三方登录
     *
     * @param activity
     * @param pageName 埋点页面名字
     * @param userApiActionCallback 事件回调
     */
    abstract fun login(activity: Activity, pageName: String? = null, userApiActionCallback: UserApiActionCallback)

    /**
     * 三方绑定
     *
     * @param activity
     * @param userId 要绑定的账号Id
     * @param showFailedToast 失败时是否显示错误Toast
     * @param pageName 埋点页面名字
     * @param userApiActionCallback 事件回调
     */
    abstract fun bind(
        activity: Activity, userId: String? = "", showFailedToast: Boolean, pageName: String? = null,
        userApiActionCallback: UserApiActionCallback
    )

    abstract fun register(
        activity: Activity, userApiActionCallback: UserApiActionCallback
    )

    fun saveSessionAndUserHistory(accountInfo: AccountInfo) {
    }
}
