/*
 * Turns Firebase Crashlytics collection on or off from the consent's collect state, defaulting to
 * enabled when the consent, origin or state is null.
 */
package com.ixriza.sdk.cmp.ixriza.handler

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixriza.sdk.cmp.base.ConsentHandler
import com.ixriza.sdk.cmp.base.entity.Consent
import com.ixriza.sdk.cmp.ixriza.IxriZaConsent
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.tryCatch

class FirebaseCrashlyticsConsentHandler : ConsentHandler<IxriZaConsent, Any>() {

    override fun applyConsent(consent: Consent<IxriZaConsent>?, data: Any?) {
        tryCatch {
            LogUtil.d("FirebaseCrashConsentHandle", "applyConsent:" + consent?.origin)
            // A null consent, origin or collectState enables collection; only an explicit false
            // disables it.
            FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(consent?.origin?.collectState ?: true)
        }
    }
}
