/*
 * Provides an animated touch-click helper and an abstract fragment that shows a themed consent
 * dialog over the game activity. show adds a subclass to the activity's content container.
 * onViewCreated then puts the subclass layout into a shared frame, sizes the card from the
 * screen's short edge, wires the close, confirm and refuse views to overridable hooks, runs
 * doBusiness and applies theme drawables and margins. While resumed, the fragment listens for
 * theme changes and reapplies those resources. Each instance observes the activity-scoped
 * ConsentViewModel and removes itself when its consent state LiveData emits.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AnimatorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import com.ixriza.sdk.cmp.ixriza.view.FontParseUtils
import com.ixriza.sdk.cmp.ixriza.viewmodel.ConsentViewModel
import com.ixriza.sdk.cmp.theme.ThemeConfig
import com.ixriza.sdk.cmp.theme.ThemeManager
import com.ixriza.sdk.cmp.theme.ThemeResourceHelper
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.report.base.ReportManager
import com.ixriza.sdk.terms.R
import java.util.HashMap
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Replaces click handling with a touch listener. ACTION_DOWN starts the scale animator; ACTION_UP
 * runs onActionUp and then delivers listener, either at the end of the restore animator or at
 * once. Animators are loaded from resources on each event, and the current one is tracked in
 * running so a new event can cancel it.
 */
internal fun View.setOnClickListenerWithAnimation(
    withAnimation: Boolean = true,
    @AnimatorRes scaleAnimator: Int = -1,
    @AnimatorRes restoreAnimator: Int = -1,
    onActionUp: ((View) -> Unit)? = null,
    interpolator: Interpolator? = null,
    listener: View.OnClickListener? = null,
) {
    val view = this
    // The property animator now running on this view, if any.
    var running: Animator? = null
    // This touch listener stands in for a click listener. The click is run from ACTION_UP, or from
    // the end of the restore animation, and every event is consumed.
    view.setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // With animation off or no scale animator (the default is -1), the down is still
                // consumed so the matching ACTION_UP is delivered.
                if (!withAnimation || scaleAnimator <= 0) {
                    return@setOnTouchListener true
                }
                // Cancelling first keeps two animators from driving the scale at once. On Android,
                // cancel() also calls onAnimationEnd, so a pending restore animator cancelled here
                // still delivers its click.
                running?.cancel()
                val animator = AnimatorInflater.loadAnimator(view.context, scaleAnimator)
                animator.setTarget(view)
                interpolator?.let { animator.interpolator = it }
                running = animator
                animator.start()
            }
            MotionEvent.ACTION_UP -> {
                onActionUp?.invoke(v)
                if (withAnimation && restoreAnimator > 0) {
                    running?.cancel()
                    val animator = AnimatorInflater.loadAnimator(view.context, restoreAnimator)
                    animator.setTarget(view)
                    interpolator?.let { animator.interpolator = it }
                    // the click fires once the restore animation has finished
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            listener?.onClick(v)
                        }
                    })
                    running = animator
                    animator.start()
                } else if (withAnimation && running != null) {
                    running?.cancel()
                    running = null
                    listener?.onClick(v)
                } else {
                    // Reached with animation off or when no scale animation was started, for
                    // example when scaleAnimator is left at -1.
                    listener?.onClick(v)
                }
            }

            // A cancelled gesture only stops the scale animation, bringing the view back with the
            // restore animator, and never fires the click.
            MotionEvent.ACTION_CANCEL -> {
                if (!withAnimation || running == null) {
                    return@setOnTouchListener true
                }
                running?.cancel()
                running = null
                if (restoreAnimator > 0) {
                    val animator = AnimatorInflater.loadAnimator(view.context, restoreAnimator)
                    animator.setTarget(view)
                    interpolator?.let { animator.interpolator = it }
                    animator.start()
                }
            }
        }
        // Because every action is consumed, the view's own click and long-click handling never
        // sees these touches.
        true
    }
}

abstract class BaseConsentDialog : Fragment(), ThemeManager.OnThemeChangedListener {
    private var rootView: View? = null

    // Views are looked up lazily through the fragment, or through its view if it already exists
    private val content: FrameLayout? by if (view == null) FindViewLazy<FrameLayout>(this, R.id.contentFl) else FindViewLazy<FrameLayout>(view!!, R.id.contentFl)
    private val close: View? by if (view == null) FindViewLazy<View>(this, R.id.closeFl) else FindViewLazy<View>(view!!, R.id.closeFl)
    private val closeIv: ImageView? by if (view == null) FindViewLazy<ImageView>(this, R.id.closeIv) else FindViewLazy<ImageView>(view!!, R.id.closeIv)
    val confirmTx: TextView? by if (view == null) FindViewLazy<TextView>(this, R.id.confirmTx) else FindViewLazy<TextView>(view!!, R.id.confirmTx)
    val refuseTx: TextView? by if (view == null) FindViewLazy<TextView>(this, R.id.refuseTx) else FindViewLazy<TextView>(view!!, R.id.refuseTx)
    val dialogLl: ConstraintLayout? by if (view == null) FindViewLazy<ConstraintLayout>(this, R.id.dialogLl) else FindViewLazy<ConstraintLayout>(view!!, R.id.dialogLl)
    val spacer: View? by if (view == null) FindViewLazy<View>(this, R.id.spacer) else FindViewLazy<View>(view!!, R.id.spacer)
    val btLl: LinearLayout? by if (view == null) FindViewLazy<LinearLayout>(this, R.id.btLl) else FindViewLazy<LinearLayout>(view!!, R.id.btLl)

    /**
     * Read once from the "CMP_DIALOG_IS_FORCE" argument; missing arguments or a missing key give
     * false.
     */
    val isForce: Boolean by lazy { arguments?.getBoolean("CMP_DIALOG_IS_FORCE", false) ?: false }

    /**
     * Scoped to the activity, so every consent dialog in that activity shares one instance and its
     * state.
     */
    val consentViewModel: ConsentViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    /**
     * Sent as opttime in Report calls: "2" for a forced dialog, "1" otherwise.
     */
    val optTime by lazy { if (isForce) "2" else "1" }

    /**
     * Layout inflated into the contentFl frame of the shared fragment_base layout.
     */
    abstract fun layoutId(): Int
    /**
     * When true, the content frame wraps its height instead of the card getting a computed height.
     */
    open fun withAdjustHeight() = false
    abstract fun doBusiness()
    open fun withCloseBt() = true
    /**
     * Reports first, then removes the fragment; overrides that call super keep this order.
     */
    open fun onClose() {
        reportClose()
        finish()
    }

    open fun reportClose() {}

    open fun onPositiveClick() {
        finish()
    }

    open fun onNegativeClick() {
        finish()
    }

    /**
     * Removes this fragment with a plain commit inside tryCatch. It is the single exit used by
     * close, both buttons and the consent observer.
     */
    private fun finish() {
        tryCatch {
            val fragmentManager = parentFragmentManager
            fragmentManager.beginTransaction().remove(this).commit()
        }
    }

    open fun withEnterAnimation() = true
    open fun withMask() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-sets the game language to its current value before any view of the dialog is
        // inflated.
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is inflated once and reused if the view is created again for the same instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tryCatch {
            // Inflated with a null parent, so the root's layout_ attributes are not applied;
            // addView then gives it the FrameLayout's default params.
            val contentView = LayoutInflater.from(context).inflate(layoutId(), null)
            contentView?.let { content?.addView(contentView) }

            if (withEnterAnimation()) {
                // Scales the card from 0 to full size on both axes over 300 ms.
                dialogLl?.let { dialog ->
                    val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
                    val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
                    ObjectAnimator.ofPropertyValuesHolder(dialog, scaleX, scaleY).apply {
                        duration = 300
                    }.start()
                }
            }

            dialogLl?.let { dialog ->
                val layoutParams = dialog.layoutParams
                if (layoutParams != null) {
                    // In landscape, height = shortEdge × edgeRatio and width = height /
                    // dialogRatio. With shortEdge 1080 and the default ratios, height is 864 and
                    // width is 1123 (864 / 0.7692308 = 1123.2, truncated).
                    if (ScreenUtil.isLandscape(requireContext())) {
                        val height = (shortEdge * edgeRatio).toInt()
                        layoutParams.width = (height / dialogRatio).toInt()
                        if (withAdjustHeight()) {
                            content?.layoutParams?.let {
                                // -2 is WRAP_CONTENT, and the card's own height is left as laid
                                // out.
                                it.height = -2
                            }
                        } else {
                            layoutParams.height = height
                        }
                    } else {
                        // In portrait, width = shortEdge × edgeRatio, rounded, and height = width
                        // × dialogRatio. With 1080 and the defaults, width is 965 (964.8) and
                        // height is 1112 (1111.9).
                        layoutParams.width = (shortEdge * edgeRatio).roundToInt()
                        if (!withAdjustHeight()) {
                            layoutParams.height = (layoutParams.width * dialogRatio).roundToInt()
                        } else {
                            content?.layoutParams?.let {
                                it.height = -2
                            }
                        }
                    }
                }
            }

            close?.let {
                if (IxriZaCore.isRTL()) {
                    // In right-to-left layouts the close view is turned by 270 degrees.
                    it.rotation = 270f
                }
                // INVISIBLE keeps the button's space in the layout; applyThemeResources sets this
                // again after theming.
                it.visibility = if (withCloseBt()) View.VISIBLE else View.INVISIBLE
                it.setOnClickListenerWithAnimation(
                    scaleAnimator = R.animator.animation_icon_scale,
                    restoreAnimator = R.animator.animation_icon_scale_restore)
                {
                    onClose()
                }
            }
            // Confirm and refuse go to onPositiveClick and onNegativeClick once the restore
            // animation ends.
            confirmTx?.setOnClickListenerWithAnimation(
                scaleAnimator = R.animator.animation_button_scale,
                restoreAnimator = R.animator.animation_button_scale_restore)
                { onPositiveClick() }
            refuseTx?.setOnClickListenerWithAnimation(
                scaleAnimator = R.animator.animation_button_scale,
                restoreAnimator = R.animator.animation_button_scale_restore)
                { onNegativeClick() }

            // Without the mask, the full-screen root draws no background behind the card.
            if (!withMask()) {
                rootView?.setBackgroundColor(Color.TRANSPARENT)
            }
            // doBusiness runs before applyThemeResources, so visibility, widths and backgrounds
            // set by theme overrides replace what the subclass set up.
            doBusiness()

            applyThemeResources()
            // Any emitted consent state closes the dialog. LiveData hands its latest value to a
            // new observer once it is started, so a dialog shown after a state was already set
            // removes itself right away.
            consentViewModel.consentStateLiveData.observe(viewLifecycleOwner) {
                finish()
            }
        }
    }

    /**
     * Height-to-width ratio of the card, read from the theme per orientation with the given
     * defaults and used by the sizing in onViewCreated.
     */
    open val dialogRatio: Float
        get() {
            val context = requireContext()
            return if (ScreenUtil.isLandscape(context)) {
                ThemeResourceHelper.getDimension(context, "dialog_ratio_landscape", 0.7692308f)
            } else {
                ThemeResourceHelper.getDimension(context, "dialog_ratio_portrait", 1.1522388f)
            }
        }

    /**
     * Fraction of the screen's short edge used for the card's width in portrait and its height in
     * landscape.
     */
    open val edgeRatio: Float
        get() {
            val context = requireContext()
            return if (ScreenUtil.isLandscape(context)) {
                ThemeResourceHelper.getDimension(context, "edge_ratio_landscape", 0.8f)
            } else {
                ThemeResourceHelper.getDimension(context, "edge_ratio_portrait", 0.8933333f)
            }
        }

    /**
     * Theme colour "hyperlink_color", with the colour from FontParseUtils as fallback.
     * requireContext throws when the fragment is not attached, and the catch then uses the
     * fallback directly.
     */
    val currentHyperlinkColor: Int
        get() {
            return try {
                val context = requireContext()
                ThemeResourceHelper.getColor(context, "hyperlink_color", Color.parseColor(FontParseUtils.getHyperlinkColor()))
            } catch (e: Exception) {
                Color.parseColor(FontParseUtils.getHyperlinkColor())
            }
        }

    /**
     * Needs an attached fragment, since requireContext throws otherwise.
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun getThemeConfig(): ThemeConfig = ThemeResourceHelper.getThemeConfig(requireContext())

    /**
     * Computed once per instance on first use, as the smaller of screen width and height.
     */
    val shortEdge: Int by lazy {
        min(
            ScreenUtil.getScreenWidth(requireContext()),
            ScreenUtil.getScreenHeight(requireContext())
        )
    }

    /**
     * Applies backgrounds, then buttons, then margins. The close button's visibility is set last
     * so theme switches that change withCloseBt take effect.
     */
    open fun applyThemeResources() {
        applyThemeBackground()
        applyThemeButtons()
        applyThemeDimens()
        close?.visibility = if (withCloseBt()) View.VISIBLE else View.INVISIBLE
    }

    open fun applyThemeBackground() {
        context?.let { ctx ->
            val bgRes = if (IxriZaCore.isCmpEnabled()) "dialog_bg" else "confirm_bg"
            ThemeResourceHelper.getDrawable(ctx, bgRes)?.let { dr -> dialogLl?.background = dr.mutate() }
        }
    }

    open fun applyThemeButtons() {
        context?.let { ctx ->
            val confirm = ThemeResourceHelper.getDrawable(ctx, "btn_confirm")
            val refuse = ThemeResourceHelper.getDrawable(ctx, "btn_refuse")
            val close = ThemeResourceHelper.getDrawable(ctx, "btn_close")
            confirm?.let { confirmTx?.background = it.mutate() }
            refuse?.let { refuseTx?.background = it.mutate() }
            // Set even when the theme has no "btn_close" drawable, in which case the image is
            // cleared.
            closeIv?.setImageDrawable(close)
        }
    }

    open fun applyThemeDimens() {
        context?.let { ctx ->
            val closeHorizontal = ThemeResourceHelper.getDimensionDp(ctx, "close_margin_horizontal", 0f)
            val closeVertical = ThemeResourceHelper.getDimensionDp(ctx, "close_margin_vertical", 0f)
            close?.let { view ->
                val lp = view.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    // Applies the theme's dp margins, 0 by default: the horizontal value on both
                    // sides, the vertical value on top and none at the bottom. Reassigning
                    // layoutParams requests a new layout.
                    lp.setMargins(closeHorizontal, closeVertical, closeHorizontal, 0)
                    view.layoutParams = lp
                }
            }
            val contentTopDp =
                ThemeResourceHelper.getDimensionDp(ctx, if (withCloseBt()) "content_margin_top" else "content_margin_top_no_close", -22f)
            content?.let { c ->
                val lp = c.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.topMargin = contentTopDp
                    c.layoutParams = lp
                }
            }
        }
    }

    open fun refreshThemeUI() {
        applyThemeResources()
    }

    /**
     * Returns a span for a link in dialog text. Clicks within 500 ms of the last accepted one are
     * dropped: clicks at 10000, 10300 and 10600 ms fire, skip (300 ms gap) and fire (600 ms gap).
     * The time is kept per span object.
     */
    fun generateClickSpan(click: (() -> Unit)? = null): ClickableSpan {
        return object : ClickableSpan() {
            private var lastClickTime = 0L
            private val debounceInterval = 500L

            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > debounceInterval) {
                    lastClickTime = now
                    click?.invoke()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Links are drawn without underline in currentHyperlinkColor, on the theme's
                // "clickSpanBg" colour, with 0 (transparent) as fallback.
                tryCatch {
                    ds.isUnderlineText = false
                    ds.color = currentHyperlinkColor
                    val context = requireContext()
                    ds.bgColor = ThemeResourceHelper.getColor(context, "clickSpanBg", 0)
                }
            }
        }
    }

    fun openPolicy() {
        consentViewModel.openPolicy()
    }

    fun openTerms() {
        consentViewModel.openTerms()
    }

    companion object {
        // Returns string resource id differently by theme
        @JvmStatic
        fun getStringResIdByTheme(oldStringResId: Int, v2StringResId: Int): Int {
            // Only the "old_common" theme takes the first id; every other theme name takes the
            // second.
            val theme = ThemeManager.currentTheme
            return if (theme == "old_common") oldStringResId else v2StringResId
        }

        /**
         * Adds the dialog on the game activity's UI thread over android.R.id.content, so it covers
         * the activity's content. Nothing happens when there is no game activity or it is not a
         * FragmentActivity. commitAllowingStateLoss lets the add go through even after the
         * activity's state was saved.
         */
        fun show(dialog: BaseConsentDialog, bundle: Bundle = Bundle()) {
            tryCatch {
                val context = IxriZaCore.getGameActivity()
                context?.runOnUiThread {
                    if (context is FragmentActivity) {
                        val fm: FragmentManager = context.supportFragmentManager
                        val transaction: FragmentTransaction = fm.beginTransaction()
                        // Arguments are set before the transaction so isForce and subclass flags
                        // can read them.
                        dialog.arguments = bundle
                        transaction.add(android.R.id.content, dialog).commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    open fun reportStartupEvent(event: String, page: String? = null) {
        // Forced dialogs send no startup events.
        if (isForce) {
            return
        }

        ReportManager.getInstance().apply {
            // Sized for the single optional "page" entry; with page null, an empty map is sent.
            reportEvent(event, HashMap<String, String>(1, 1f).apply {
                page?.let {
                    this["page"] = it
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Theme listening covers only the resumed period: it is registered here and removed in
        // onPause.
        ThemeManager.addThemeChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        ThemeManager.removeThemeChangeListener(this)
    }

    override fun onThemeChanged(themeName: String) {
        // Posted to the view's queue so the refresh runs on the main thread; if there is no view,
        // nothing is done.
        view?.post { refreshThemeUI() }
    }
}
