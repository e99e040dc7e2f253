/*
 * Connects email and mobile view model live data to this fragment in setup. A successful bind
 * closes the screen, and the check, operation and code-sent results go to open hooks that
 * subclasses override.
 */
package com.ixriza.sdk.user.ui

import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.util.finish

abstract class BaseEmailFragment : BaseUCFragment() {

    /**
     * Only true finishes the screen, and false leaves it open.
     */
    private val mobileBindObserver = Observer<Boolean> {
        if (it) {
            finish()
        }
    }

    private val emailBindVerifyObserver = Observer<Boolean> {
        if (it) {
            finish()
        }
    }

    private val emailOperationObserver = Observer<Int> {
        onEmailOperationResult(it)
    }

    override fun setup() {
        // The fragment itself is the lifecycle owner, so delivery follows the fragment's lifecycle
        // rather than its view's.
        emailViewModel.emailCheckLiveData.observe(this, Observer {
            onEmailCheckResult(it)
        })

        emailViewModel.emailBindVerifyLiveData.observe(this, emailBindVerifyObserver)

        mobileViewModel.mobileBindLiveData.observe(this, mobileBindObserver)

        emailViewModel.emailOperationResultLiveData.observe(this, emailOperationObserver)

        emailViewModel.emailSendVerifyCodeLiveData.observe(this, Observer {
            onVerifyCodeSent(it)
        })
    }

    /**
     * The default hooks do nothing, and subclasses override only the results they handle.
     */
    protected open fun onEmailCheckResult(emailCheckResult: IdentifyIdBindCheckResult) {

    }
    protected open fun onEmailOperationResult(result: Int) {

    }
    protected open fun onVerifyCodeSent(result: Int) {

    }
}
