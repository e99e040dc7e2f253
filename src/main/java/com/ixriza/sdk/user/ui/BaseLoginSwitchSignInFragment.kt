/*
 * A base sign-in screen that lazily reads the selected user, launch flag and autofill password
 * from the fragment arguments. During setup() it attaches one observer to the login results of
 * both the email and the mobile view models, so either flow reports back through
 * loginOperationResult. The auto-login session helpers look a user up under its name first and
 * then under its user id.
 */
package com.ixriza.sdk.user.ui

import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.getStringById

abstract class BaseLoginSwitchSignInFragment: BaseLoginSwitchFragment() {

    protected val selectUserId: String? by lazy {
        // Null when the fragment has no arguments.
        arguments?.getString(StringFog.decrypt("", ""), "")
    }
    protected var isRemoveAll = false
    protected var currentSelectedEmail: String? = null
    protected var defaultPassword: String? = null
    protected var isAutoLogin = false
    protected val isLaunchLogin: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    protected var autoUserId: String? = null
    protected var autoSessionId: String? = null
    protected val autofillPassword: String by lazy {
        arguments?.getString(StringFog.decrypt("", ""), "") ?: ""
    }
    protected var isResetPassword = false

    abstract fun loginOperationResult(result: Int)

    override fun setup() {
        super.setup()
        defaultPassword = getStringById(this, R.string.uc_default_password)
        //bind email login live data
        getEmailViewModel().loginResultLiveData.observe(this, loginObserver)
        //bind mobile login live data
        getMobileViewModel().loginResultLiveData.observe(this, loginObserver)
    }

    /**
     * A property initializer, so it already exists when setup() runs, even though it is declared
     * after that method.
     */
    private val loginObserver = Observer<Int> {
        loginOperationResult(it)
    }

    protected fun getAutoLoginSession(userListInfo: UserListInfo?): String? {
        // If the lookup by name gives null or empty, for example when the user has no name, the
        // lookup is repeated with the user id.
        return getEmailViewModel().getEmailAutoLoginSession(userListInfo?.name).run {
            if (isNullOrEmpty()) {
                getEmailViewModel().getEmailAutoLoginSession(userListInfo?.userid)
            } else {
                this
            }
        }
    }

    /**
     * Clears the entries under both the name and the user id, since getAutoLoginSession may have
     * found the session under either one.
     */
    protected fun removeAutoLoginSession(userListInfo: UserListInfo?) {
        getEmailViewModel().removeEmailAutoLoginSession(userListInfo?.name)
        getEmailViewModel().removeEmailAutoLoginSession(userListInfo?.userid)
    }
}
