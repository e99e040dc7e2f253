/*
 * Base for login screens that share activity-scoped view models and keep the last input box
 * visible above the soft keyboard. When that box gains focus while the keyboard is showing, a
 * delayed task measures how far to scroll and publishes the offset through
 * emailViewModel.scrollerViewLiveData. When it loses focus, the offset is reset to zero. Delayed
 * tasks go through runnableTaskHelper and are cancelled in onDestroyView, alongside removing the
 * global focus listener registered in setup. Subclasses also show or collapse a password input
 * box.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.InputBoxViewStatusHelper
import com.ixriza.sdk.user.base.util.RunnableTaskHelper
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.removeCallbacks
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.AccountViewModel
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel
import com.ixriza.sdk.user.viewmodels.ThirdPartyViewModel

abstract class BaseLoginSwitchFragment : BaseFragment() {
    /**
     * Each view model is scoped to the activity, so sibling fragments of the same activity get the
     * same instances.
     */
    protected val thirdPartyViewModel by viewModels<ThirdPartyViewModel>({ requireActivity() })
    protected val accountViewModel by viewModels<AccountViewModel>({ requireActivity() })
    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getEmailViewModel
     * function below; the same pattern applies to mobileViewModel and isRtl.
     */
    @get:JvmName("emailViewModelValue")
    protected val emailViewModel by viewModels<EmailViewModel>({ requireActivity() })
    protected fun getEmailViewModel(): EmailViewModel = emailViewModel
    @get:JvmName("mobileViewModelValue")
    protected val mobileViewModel by viewModels<MobileViewModel>({ requireActivity() })
    protected fun getMobileViewModel(): MobileViewModel = mobileViewModel
    protected val reportViewModel by viewModels<AnalyticsReportViewModel>({ requireActivity() })
    protected var currentSelectedUser: UserListInfo? = null
    @get:JvmName("isRtlValue")
    protected val isRtl by lazy { IxriZaCore.isRTL() }
    protected fun isRtl(): Boolean = isRtl
    /**
     * Setters are renamed on the JVM so they don't clash with the explicit setLastEditText and
     * setLastVisibleViewOpenedKeyboard functions.
     */
    @set:JvmName("assignLastEditText")
    protected var lastEditText: EditText? = null
    @set:JvmName("assignLastVisibleViewOpenedKeyboard")
    protected var lastVisibleViewOpenedKeyboard: View? = null

    protected fun setLastEditText(editText: EditText?) {
        lastEditText = editText
    }

    protected fun setLastVisibleViewOpenedKeyboard(view: View?) {
        lastVisibleViewOpenedKeyboard = view
    }
    /**
     * Stays 0 until setup reads the dimension resource.
     */
    protected var buttonKeyboardTopMargin = 0
    abstract fun setSelectedUserInfo(selectedUser: UserListInfo?)
    /**
     * Attached to the password box by showLoginInputPasswordView when it is shown, making that box
     * the one that drives keyboard scrolling.
     */
    protected val onLastEditTextFocusChangeListener = object : BaseInputView.EditTextFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                // Gaining focus while the keyboard is hidden does nothing here.
                if (keyboardVisible) {
                    delayComputeScrollY()
                }
            } else {
                // 输入框失去焦点时，滑动回顶部
                emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, 0)
            }
        }
    }

    private val inputBoxViewStatusHelper by lazy { InputBoxViewStatusHelper() }

    protected val runnableTaskHelper = RunnableTaskHelper()

    /**
     * Pairs with onDestroyView, which unregisters the same focus helper from the fragment's view.
     */
    override fun setup() {
        buttonKeyboardTopMargin =
            resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin).toInt()
        inputBoxViewStatusHelper.registerGlobalFocusChange(view)
    }

    override fun tapOutsideEditTextHideKeyBoard(touchView: View) {
        if (mRootView != null && keyboardVisible) {
            closeInput()
        }
    }

    override fun reportPagePV(isEnter: Boolean) {
        reportViewModel.reportPagePV(isEnter, pageNameForPV)
    }

    override fun onDestroyView() {
        inputBoxViewStatusHelper.removeGlobalFocusChange(view)
        // Cancels pending scroll and focus tasks so they don't run after the view is gone; those
        // tasks call requireActivity and read mRootView.
        removeCallbacks(runnableTaskHelper)
        super.onDestroyView()
    }

    internal fun delayComputeScrollY() {
        // Scrolling applies only to the box recorded as lastEditText; focus on any other view
        // exits early.
        if (lastEditText != activity?.currentFocus) {
            // 当前焦点不在最后一个输入框，直接返回
            return
        }
        // Waits 100 ms before measuring. A null result counts as 0, and only positive offsets are
        // published, so a computed 0 or null leaves the current scroll unchanged, while 240 posts
        // ScrollerViewByOffset(0, 240).
        postDelayed(100, {
            (ScrollerViewHelper.computeOpenedKeyboardScrollY(
                requireActivity(), mRootView, lastVisibleViewOpenedKeyboard
            ) ?: 0).let { scrollY ->
                if (scrollY > 0) {
                    emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(
                        0,
                        scrollY
                    )
                }
            }
        }, runnableTaskHelper)
    }

    protected fun requestEditFocusAndOpenKeyboardWhenOpen(editText: EditText?) {
        // In landscape the box is never auto-focused and the keyboard state is left as it is.
        if (isLandscape()) return
        // A null box or null text also counts as empty. An empty box gets focus and the keyboard
        // after 300 ms; a box that already has text closes the keyboard instead.
        if (editText?.text?.toString().isNullOrEmpty()) {
            postDelayed(300, {
                editText?.requestFocus()
                openInput(editText)
            }, runnableTaskHelper)
        } else {
            closeInput()
        }
    }

    protected fun showLoginInputPasswordView(inputPasswordView: EmailPasswordView?, isShow: Boolean) {
        // A safe cast: if the params are not LinearLayout params, size changes are skipped but the
        // view settings below still apply. The params are changed in place.
        var layoutParams = inputPasswordView?.layoutParams as? LinearLayout.LayoutParams
        if (isShow) {
            layoutParams?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.topMargin = resources.getDimension(R.dimen.uc_login_dialog_input_box_bottom_margin).toInt()
            }
            inputPasswordView?.let {
                it.editText?.isFocusable = true
                it.editText?.isFocusableInTouchMode = true
                it.editText?.isClickable = true
                it.setDefaultVisible(false)
                it.setToggleVisible(false)
                it.setEditTextAfterTextChanged(null)
                it.setEditTextFocusChangeListener(onLastEditTextFocusChangeListener)
                it.editText?.hint = this.getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_password_login_inputbox)
            }
        } else {
            layoutParams?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Hiding keeps the view in the layout, 1 px high with no top margin, instead of
                // changing its visibility.
                it.height = 1
                it.topMargin = 0
            }
            inputPasswordView?.let {
                it.editText?.isFocusable = false
                it.setDefaultVisible(false)
                it.setToggleVisible(false)
                // Detaching the listeners and clearing the password and hint leaves the collapsed
                // box with no leftover input and stops it from triggering focus scrolling or IME
                // actions.
                it.setEditTextKeyListener(null)
                it.setEditTextFocusChangeListener(null)
                it.setImeActionDoneAndRelatedButton(null)
                it.setImeActionDone(null)
                it.changeBoxFrameResource(false)
                it.setPassword("")
                it.editText?.hint = ""
            }
        }
    }
}
