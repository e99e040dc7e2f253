/*
 * Passes the consent's collect state to the ICmpModuleService that ARouterUtil resolves for a
 * crash-reporting route. A null consent, origin or collect state is passed as true.
 */
package com.ixriza.sdk.cmp.ixriza.handler

import com.ixriza.sdk.cmp.base.ConsentHandler
import com.ixriza.sdk.cmp.base.entity.Consent
import com.ixriza.sdk.cmp.ixriza.IxriZaConsent
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.cmp.ICmpModuleService
import com.ixriza.sdk.service.provider.ARouterUtil

class CrashlyticsConsentHandler : ConsentHandler<IxriZaConsent, Any>() {

    override fun applyConsent(consent: Consent<IxriZaConsent>?, data: Any?) {
        tryCatch {
            LogUtil.d("CrashlyticsConsentHandler", "applyConsent:" + consent?.origin)
            // If no service is registered at this route, the safe call skips applyConsent, so
            // nothing is applied.
            ARouterUtil.navigation("/omt_sdk_crashlytics_bugly/init", ICmpModuleService::class.java)
                ?.applyConsent(consent?.origin?.collectState ?: true)
        }
    }
}
