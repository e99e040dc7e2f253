/*
 * Holds the stored consent record for a screen, edits it in place and publishes it once a consent
 * state is chosen. It also opens the policy and terms pages, adding package, app and language
 * parameters to the configured addresses. consent and isFirstRequest are read from
 * IxriZaConsentManager on first access and then kept for the view model's life.
 */
package com.ixriza.sdk.cmp.ixriza.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.android.arouter.utils.TextUtils
import com.ixriza.sdk.cmp.ixriza.IxriZaConsent
import com.ixriza.sdk.cmp.ixriza.IxriZaConsentManager
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentState
import com.ixriza.sdk.cmp.ixriza.util.ConsentUrlBuilder
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.social.gamesupport.GameSupportManager

class ConsentViewModel : ViewModel() {

    val consent: IxriZaConsent by lazy {
        IxriZaConsentManager.getConsent()
    }

    val isFirstRequest: Boolean by lazy {
        IxriZaConsentManager.isFirstRequest()
    }

    /**
     * Values are posted only from updateConsent. postValue may be called from any thread.
     */
    internal val consentStateLiveData: MutableLiveData<IxriZaConsent> by lazy {
        NoStickyLiveData()
    }

    private fun openH5(url: String) {
        tryCatch {
            // If the configured policy or terms address is empty, no page opens.
            if (TextUtils.isEmpty(url)) {
                return@tryCatch
            }
            val pageUrl = ConsentUrlBuilder.build(
                url = url,
                packageName = IxriZaCore.getApplication().packageName,
                appId = IxriZaCore.getGameAppId(),
                lang = IxriZaCore.getGameLanguage().getLang()
            )
            GameSupportManager.getInstance().showH5Page(pageUrl)
        }
    }

    fun openPolicy() {
        openH5(SDKConfigManager.getSDKConfig().appInfo.policy)
    }

    fun openTerms() {
        openH5(SDKConfigManager.getSDKConfig().appInfo.terms)
    }

    fun updateConsent(
        state: ConsentState? = null,
        privacyState: Boolean? = null,
        collectState: Boolean? = null
    ) {
        consent.apply {
            if (state != null) {
                authedState = state
            }
            if (privacyState != null) {
                this.privacyState = privacyState
            }
            if (collectState != null) {
                this.collectState = collectState
            }
            // Passing only the privacy or collect flag changes just the in-memory object. Saving
            // and notifying happen only when a state is also given. Example:
            // updateConsent(privacyState = true) saves nothing, and a later call that passes a
            // state saves both changes together.
            if (state != null) {
                IxriZaConsentManager.updateConsent(consent)
                consentStateLiveData.postValue(consent)
            }
        }
    }
}
