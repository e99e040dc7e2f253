/*
 * Shows a full-screen blocking page over the game activity's content view, with a message, an
 * acknowledge button and an optional button that opens Google Play verification. The static show
 * methods store the message and flag in the fragment's arguments and replace android.R.id.content
 * with the fragment. The fragment reads those arguments lazily when it sets up its views. The root
 * view is inflated once and reused, and setup runs once under isViewSetup, so a later onCreateView
 * returns the same view with its listeners already attached. The back callback registered during
 * setup is removed in onDestroy.
 */
package com.ixriza.sdk.agesignal.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.age.signal.R
import com.ixriza.sdk.agesignal.AgeSignalManager
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.FragmentUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.widget.SendButton

class DisallowDialog : Fragment() {

    companion object {
        private const val ARG_MSG = "msg"
        private const val ARG_SHOW_VERIFY_BUTTON = "showVerifyButton"

        @JvmStatic
        fun show(msg: String) {
            // Delegates with the verify button hidden.
            show(msg, showVerifyButton = false)
        }

        @JvmStatic
        fun show(msg: String, showVerifyButton: Boolean) {
            try {
                val activity = IxriZaCore.getGameActivity()
                // When the game activity is not a FragmentActivity, nothing is shown and nothing
                // is logged.
                if (activity is FragmentActivity) {
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    val dialog = DisallowDialog()
                    val bundle = Bundle().apply {
                        putString(ARG_MSG, msg)
                        putBoolean(ARG_SHOW_VERIFY_BUTTON, showVerifyButton)
                    }
                    dialog.arguments = bundle
                    // replace swaps out whatever fragment is in the content container, including
                    // an earlier DisallowDialog; commitAllowingStateLoss lets the commit go
                    // through even after the activity has saved its state.
                    transaction
                        .replace(android.R.id.content, dialog)
                        .commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                IxriZaLogger.logError("common", e)
            }
        }
    }

    private var isViewSetup = false
    private var rootView: View? = null
    private var backCallback: OnBackPressedCallback? = null

    /**
     * With no arguments, the message is an empty string and the verify button stays hidden.
     */
    private val msgLazy = lazy { arguments?.getString(ARG_MSG) ?: "" }
    private val showVerifyButtonLazy = lazy { arguments?.getBoolean(ARG_SHOW_VERIFY_BUTTON, false) ?: false }

    /**
     * Ids are resolved by name against the activity's package, and a lookup failure yields null,
     * so that control's setup is skipped; the lazy keeps its first result, null included, for the
     * fragment's lifetime.
     */
    private val btnSubmitLazy = lazy {
        try {
            view?.findViewById<SendButton>(
                resources.getIdentifier("btnSubmit", "id", activity?.packageName)
            )
        } catch (e: Exception) {
            null
        }
    }
    private val btnVerifyLazy = lazy {
        try {
            view?.findViewById<SendButton>(
                resources.getIdentifier("btnGoVerify", "id", activity?.packageName)
            )
        } catch (e: Exception) {
            null
        }
    }
    private val tvHintLazy = lazy {
        try {
            view?.findViewById<TextView>(
                resources.getIdentifier("tvHint", "id", activity?.packageName)
            )
        } catch (e: Exception) {
            null
        }
    }

    private val btnSubmit: SendButton? get() = btnSubmitLazy.value
    private val btnVerify: SendButton? get() = btnVerifyLazy.value
    private val tvHint: TextView? get() = tvHintLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 只创建一次根视图，之后复用
        if (rootView == null) {
            // attachToRoot is false, so the fragment manager adds the view and the container only
            // supplies layout params.
            rootView = inflater.inflate(R.layout.warn_page, container, false)
        }
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 只初始化一次
        if (!isViewSetup) {
            setupViews()
            setupBackCallback(view)
            isViewSetup = true
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        backCallback?.remove()
    }

    /**
     * 设置按钮样式、点击事件与提示文字。
     */
    private fun setupViews() {
        btnSubmit?.apply {
            val showVerify = showVerifyButton
            if (showVerify) {
                // With verify shown, the acknowledge button gets the cancel background and a
                // different text colour, and the verify button takes the confirm background;
                // otherwise acknowledge uses the confirm background.
                setBackground(ResourcesCompat.getDrawable(
                    resources,
                    R.mipmap.ixriza_age_btn_cancel_bg,
                    null
                ))
                setTextColor(Color.parseColor("#FFFFA030"))
            } else {
                setBackground(ResourcesCompat.getDrawable(
                    resources,
                    R.mipmap.btn_confirm_bg,
                    null
                ))
                setTextColor(Color.parseColor("#FFFAFAFA"))
            }

            text = context.getString(com.ixriza.sdk.resources.docs.R.string.sdk_age_know)
            setOnClickListener {
                // Acknowledging finishes the whole host activity, not just this fragment.
                requireActivity().finish()

            }
        }
        if (showVerifyButton) {
            btnVerify?.apply {
                setBackground(ResourcesCompat.getDrawable(
                    resources,
                    R.mipmap.btn_confirm_bg,
                    null
                ))
                visibility = View.VISIBLE
                setOnClickListener {
                    // The page is removed only when openGooglePlayForVerification returns true;
                    // otherwise it stays on screen.
                    if (AgeSignalManager.openGooglePlayForVerification()) {
                        parentFragmentManager
                            .beginTransaction()
                            .remove(this@DisallowDialog)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }
        // An absent message leaves the hint empty.
        tvHint?.text = msg
    }

    private fun setupBackCallback(view: View) {
        // Without an attached activity, no callback is registered and backCallback stays null, so
        // the remove in onDestroy does nothing.
        backCallback = activity?.let { act ->
            with(FragmentUtil) {
                act.addOnBackPressed(
                    viewLifecycleOwner,
                    this@DisallowDialog::handleBackPressed
                )
            }
        }

        // Prevent interacting with fragments below.
        view.isClickable = true
        // The empty listener consumes taps on the page background.
        view.setOnClickListener(this::ignoreClick)
    }

    private fun ignoreClick(v: View) {
    }

    /**
     * Returns true for every back press, whatever the page state.
     */
    private fun handleBackPressed(): Boolean {
        return true
    }

    private val msg: String get() = msgLazy.value
    private val showVerifyButton: Boolean get() = showVerifyButtonLazy.value
}
