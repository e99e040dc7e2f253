/*
 * Spreads one consent decision over four sinks: two routed ICmpModuleService modules, Firebase
 * Analytics consent types and Adjust third-party sharing options. Each sink runs in its own
 * tryCatch block, so the blocks are independent steps in a fixed order. Only an explicit false
 * collect state counts as refusal, and null counts as granted.
 */
package com.ixriza.sdk.cmp.ixriza.handler

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustThirdPartySharing
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixriza.sdk.cmp.base.ConsentHandler
import com.ixriza.sdk.cmp.base.entity.Consent
import com.ixriza.sdk.cmp.ixriza.IxriZaConsent
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.cmp.ICmpModuleService
import com.ixriza.sdk.service.provider.ARouterUtil
import java.util.EnumMap

class FirebaseAnalyticsConsentHandler : ConsentHandler<IxriZaConsent, Any>() {
    override fun applyConsent(consent: Consent<IxriZaConsent>?, data: Any?) {
        tryCatch {
            // Both routed modules get the same boolean; null consent becomes true.
            ARouterUtil.navigation("/omt_sdk_report_firebase/init", ICmpModuleService::class.java)
                ?.applyConsent(consent?.origin?.collectState ?: true)
        }
        tryCatch {
            ARouterUtil.navigation("/omt_sdk_push_firebase/init", ICmpModuleService::class.java)
                ?.applyConsent(consent?.origin?.collectState ?: true)
        }
        tryCatch {
            LogUtil.d("FirebaseAnalyticsConsentHandler", "applyConsent:" + consent?.origin)
            // Only an explicit false gives DENIED. For example, a null origin or a null
            // collectState gives GRANTED.
            val status = if (consent?.origin?.collectState == false)
                FirebaseAnalytics.ConsentStatus.DENIED else FirebaseAnalytics.ConsentStatus.GRANTED

            // EnumMap keyed by ConsentType keeps the four entries in the enum's order.
            val consentMap: MutableMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> =
                EnumMap(
                    FirebaseAnalytics.ConsentType::class.java
                )
            // All four consent types get the same status; no type is set separately.
            consentMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = status
            consentMap[FirebaseAnalytics.ConsentType.AD_STORAGE] = status
            consentMap[FirebaseAnalytics.ConsentType.AD_USER_DATA] = status
            consentMap[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = status

            // Uses the application context from IxriZaCore rather than a view or activity context.
            FirebaseAnalytics.getInstance(IxriZaCore.getApplicationContext())
                .setConsent(consentMap)
        }
        tryCatch {
            // This comes from whether CMP is enabled, not from the user's choice: "1" when
            // enabled, "0" otherwise.
            val eea = if (IxriZaCore.isCmpEnabled()) "1" else "0"
            // ad_personalization and ad_user_data share this value; only an explicit false gives
            // "0".
            val adUserDate = if (consent?.origin?.collectState == false) "0" else "1"
            // A null enable flag leaves the overall sharing switch unset, so only the granular
            // options below are sent.
            val adjustThirdPartySharing = AdjustThirdPartySharing(null)
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", eea)
            adjustThirdPartySharing.addGranularOption(
                "google_dma", "ad_personalization", adUserDate)
            adjustThirdPartySharing.addGranularOption(
                "google_dma", "ad_user_data", adUserDate)
            Adjust.trackThirdPartySharing(adjustThirdPartySharing)
        }
    }
}
