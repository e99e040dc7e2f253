/*
 * Keeps the user's consent as a JSON string in the "cmp" SharedPreferences under "consent", and
 * any stored string counts as having a consent result. init runs an install check that may write
 * an accepted consent before the A/B config fetch. isReady stores a pair of one-shot callbacks,
 * then either opens the consent dialog on sdkScope or passes the stored consent to updateConsent.
 * updateConsent saves the consent and, if CMP is enabled and the consent is not rejected, runs
 * every SDK consent handler. It then fires and clears the one-shot callbacks and notifies the
 * registered agreement callback.
 */
package com.ixriza.sdk.cmp.ixriza

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.ixriza.sdk.cmp.base.ConsentHandler
import com.ixriza.sdk.cmp.base.IConsentManager
import com.ixriza.sdk.cmp.base.entity.Consent
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentState
import com.ixriza.sdk.cmp.ixriza.dialog.strategy.DialogRouter
import com.ixriza.sdk.cmp.ixriza.handler.CrashlyticsConsentHandler
import com.ixriza.sdk.cmp.ixriza.handler.FacebookConsentHandler
import com.ixriza.sdk.cmp.ixriza.handler.FirebaseAnalyticsConsentHandler
import com.ixriza.sdk.cmp.ixriza.handler.FirebaseCrashlyticsConsentHandler
import com.ixriza.sdk.cmp.theme.CMPABTestDispatcher
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.ReportManager
import kotlinx.coroutines.launch

object IxriZaConsentManager: IConsentManager<IxriZaConsent> {
    private const val KEY_CONSENT = "consent"

    private val sp by lazy {
        SharedPrefUtil(IxriZaCore.getApplication(), "cmp")
    }

    private var callback: ITermsPrivacyAgreementCallback? = null

    @JvmStatic
    fun isCMPAuthorized(): Boolean {
        // Only state 1 counts as authorized; both "no result" (-1) and "rejected" (0) give false.
        return when (getConsentState()) {
            -1 -> false
            0 -> false
            1 -> true
            else -> false
        }
    }

    @JvmStatic
    fun getConsentState(): Int {
        // With a cache, any authedState other than REJECTED maps to 1.
        return if (hasCMPResultCache()) {
            if (getConsent().authedState == ConsentState.REJECTED) 0
            else 1
        } else {
            -1
        }
    }

    @JvmStatic
    fun notifyTermsPrivacyAgreementCallback(isTermsPrivacyAgreement: Boolean) {
        callback?.onCallback(isTermsPrivacyAgreement)
    }

    /**
     * 这里做两件事
     * 1. 判断是否是新安装，是则新增 flag 在 sharePreference
     * 2. 判断是否有合规结果，如果没有，则通过 flag 判断是否需要 更新授权状态
     */
    private fun preEnvCheck() {
        // Failures are swallowed so init still goes on to fetch the A/B config.
        runCatching {
            if (!IxriZaCore.isNotNewInstall()) {
                // 是新安装
                IxriZaLogger.logInfo("common", "preEnvCheck", hashMapOf<String, String>().apply {
                    put("msg", "first install, add flag")
                })
                // The flag persists in "cmp" and is read back below when no consent is cached.
                sp.putBoolean("first_install_flag", true)
            }

            val hasCache = hasCMPResultCache()
            IxriZaLogger.logInfo("common", "preEnvCheck", hashMapOf<String, String>().apply {
                put("msg", "hasCache=$hasCache, isCmpGranted=${IxriZaCore.isCmpGranted()}, isNoFirstInstall=${IxriZaCore.isNotNewInstall()}")
            })

            if (!hasCache) {
                val isFirstInstall = sp.getBoolean("first_install_flag", false)
                // 如果是新安装，且旧系统没有合规结果，则无需补授权
                if (IxriZaCore.isCmpGranted() || !isFirstInstall) {
                    // 旧系统有合规结果，或不是新安装，则更新授权状态为true
                    IxriZaLogger.logInfo("common", "preEnvCheck", hashMapOf<String, String>().apply {
                        put("msg", "update CMP authorized")
                    })
                    updateCMPAuthorized()
                }
            }
        }
    }

    @JvmStatic
    fun registerTermsPrivacyAgreementCallback(iTermsPrivacyAgreementCallback: ITermsPrivacyAgreementCallback) {
        callback = iTermsPrivacyAgreementCallback
    }

    /**
     * These are set in isReady and cleared after updateConsent fires one of them, so each pair
     * runs at most once.
     */
    private var onSuccess: (() -> Unit)? = null
    private var onFailure: (() -> Unit)? = null

    /**
     * 更新授权
     */
    @JvmStatic
    fun updateConsent(authorized: Boolean) {
        val consent = getConsent()
        // Rejection also clears privacyState; acceptance keeps the stored privacyState unchanged.
        consent.authedState = if (authorized) ConsentState.ACCEPTED_ALL else ConsentState.REJECTED
        if (!authorized) {
            // 拒绝，则作为未同意隐私条款
            consent.privacyState = false
        }
        updateConsent(consent)
    }

    override fun updateCMPAuthorized() {
        val consent = getConsent()
        consent.authedState = ConsentState.ACCEPTED_ALL
        consent.privacyState = true
        consent.collectState = true

        // Writes straight to storage instead of going through updateConsent, so no handlers run
        // and no callbacks fire; only the apply-auth report with "1" is sent.
        sp.putString(KEY_CONSENT, GsonUtil.toJsonStr(consent))
        Report.reportApplyAuth(IxriZaCore.isCmpEnabled(), "1", Report.generatePid())
    }

    fun getConsent(): IxriZaConsent {
        val jsonStr = sp.getString(KEY_CONSENT, "")
        // An empty or unparsable string yields a default consent. Each call builds a new object,
        // so edits take effect only once passed to updateConsent.
        return GsonUtil.fromJsonStr(jsonStr, IxriZaConsent::class.java) ?: IxriZaConsent()
    }

    /**
     * The stored consent read as a property; each read gives a fresh copy, as getConsent() does.
     */
    val consent: IxriZaConsent
        @JvmName("currentConsent") get() = getConsent()

    fun updateConsent(consent: IxriZaConsent) {
        tryCatch({
            sp.putString(KEY_CONSENT, GsonUtil.toJsonStr(consent))
            // onSuccess is dropped before onFailure runs, so the caller of isReady sees only the
            // failure.
            if (consent.authedState == ConsentState.REJECTED) {
                notifyTermsPrivacyAgreementCallback(false)
                // reject consent
                onSuccess = null
                onFailure?.invoke()
                onFailure = null
            } else {
                // do cmp apply
                if (IxriZaCore.isCmpEnabled()) {
                    // Handlers run before onSuccess, so SDKs already hold the consent when the
                    // caller continues.
                    applyConsent(consent)
                }
                onSuccess?.invoke()
                notifyTermsPrivacyAgreementCallback(true)
                // Clearing both keeps a later updateConsent from firing a stale pair again.
                onSuccess = null
                onFailure = null
            }
        })
    }

    fun isFirstRequest(): Boolean {
        return !hasCMPResultCache()
    }

    override fun hasCMPResultCache(): Boolean {
        // 从缓存中获取合规数据，有合规数据就代表有合规结果
        val consentStatus = sp.getString(KEY_CONSENT, "")
        // Any non-empty string counts, even one that getConsent cannot parse.
        return !TextUtils.isEmpty(consentStatus)
    }

    override fun init(context: Context) {
        preEnvCheck()
        CMPABTestDispatcher.fetchConfig()
    }

    override fun isReady(context: Context, onSuccess: () -> Unit, onFailure: () -> Unit) {
        tryCatch({
            // Stored before branching so that a later dialog result, which ends in updateConsent,
            // reaches these callbacks.
            this@IxriZaConsentManager.onSuccess = onSuccess
            this@IxriZaConsentManager.onFailure = onFailure
            val consent = getConsent()
            if (consent.authedState == ConsentState.REJECTED) {
                // 用户选择 拒绝
                val bundle = Bundle()
                bundle.putBoolean("CMP_DIALOG_HAS_CMP", true)
                showConsent(bundle, true)
            } else {
                // Not rejected, including the no-cache case: the consent is saved again and the
                // success path runs at once.
                updateConsent(consent)
            }
        }, {
            // On an exception the caller is told of failure directly, but the stored callback
            // fields stay set.
            notifyTermsPrivacyAgreementCallback(false)
            onFailure()
        })
    }

    /**
     * type and style are not used; this always opens a forced dialog with CMP marked present.
     */
    override fun showCmpLayer(context: Context, type: Int, style: Int) {
        val bundle = Bundle()
        bundle.putBoolean("CMP_DIALOG_HAS_CMP", true)
        bundle.putBoolean("CMP_DIALOG_IS_FORCE", true)
        showConsent(bundle, true)
    }

    private fun showConsent(bundle: Bundle, isForce: Boolean = false) {
        // Launched on sdkScope, so callers return before the A/B config is ready and the dialog
        // shows.
        sdkScope.launch {
            showConsentCoroutine(isForce, bundle)
        }
    }

    /**
     * Readies the A/B-tested popup style and theme, then opens the consent dialog.
     */
    suspend fun showConsentCoroutine(isForce: Boolean, bundle: Bundle) {
        prepareABTestConfig(isForce)
        DialogRouter.showConsent(bundle)
    }

    @JvmStatic
    fun showPolicyTerms(force: Boolean) {
        tryCatch({
            val consent = getConsent()
            // 显示政策与条款
            if (force) {
                val bundle = Bundle()
                bundle.putBoolean("CMP_DIALOG_HAS_CMP", IxriZaCore.isCmpEnabled())
                bundle.putBoolean("CMP_DIALOG_IS_FORCE", force)
                showConsent(bundle, force)
                return@tryCatch
            }
            if (!IxriZaCore.isCmpEnabled()) {
                // This event is reported only for non-forced requests while CMP is disabled.
                ReportManager.getInstance().reportEvent("1000106", HashMap(1, 1.0f))
            }
            if (consent.authedState == ConsentState.REJECTED) {
                val bundle = Bundle()
                bundle.putBoolean("CMP_DIALOG_HAS_CMP", IxriZaCore.isCmpEnabled())
                bundle.putBoolean("CMP_DIALOG_IS_FORCE", force)
                showConsent(bundle, force)
            } else {
                // An accepted consent confirms the agreement without showing any dialog.
                notifyTermsPrivacyAgreementCallback(true)
            }
        })
    }

    /**
     * 准备 AB 测试配置，失败时只记录日志
     */
    suspend fun prepareABTestConfig(consent: Boolean) {
        // A failed config step is only logged, so the dialog still opens afterwards.
        try {
            CMPABTestDispatcher.prepareConfigForConsent(consent)
        } catch (e: Throwable) {
            IxriZaLogger.logError("common", e)
        }
    }

    /**
     * The handlers are applied in this list order each time a non-rejected consent is saved with
     * CMP enabled.
     */
    private val CONSENT_HANDLERS: List<ConsentHandler<IxriZaConsent, Any>> = listOf(
        FacebookConsentHandler(),
        FirebaseAnalyticsConsentHandler(),
        FirebaseCrashlyticsConsentHandler(),
        CrashlyticsConsentHandler(),
    )

    /**
     * The list-based interface method does nothing; consent is applied through the private
     * single-consent overload.
     */
    override fun applyConsent(consents: List<Consent<IxriZaConsent>>) {
    }

    private fun applyConsent(consent: IxriZaConsent) {
        for (consentHandler in CONSENT_HANDLERS) {
            // Each handler gets its own wrapper and a null second argument.
            consentHandler.applyConsent(IxriZaConsentWrapper(consent), null)
        }
    }

    override fun collectConsent(context: Context) {
    }

    /**
     * Always false, whatever the device or user.
     */
    override fun isInEU(): Boolean {
        return false
    }
}
