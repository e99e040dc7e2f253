/*
 * A single instance lives in the companion object, so the test flag is shared by every caller and
 * openConsentTestModel affects each later checkConsentStatus. checkConsentStatus asks UMP for a
 * fresh consent update and reports success and failure through AdMobReportES before calling back.
 * getConsentStatus prefers a status the game stored with setConsentStatus in the ixriza_advert
 * preferences and otherwise falls back to UMP's current status.
 */
package com.ixriza.sdk.component.advert.admob

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.ixriza.sdk.component.advert.base.listener.OnCheckConsentCallback
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.identifier.IxriZaIdentifierV2

/**
 * The older consent calls of the ad platform: checking the user's consent status with UMP, and
 * the status the game sets itself. Statuses as AdMobConsent maps them: 1 required, 2 not
 * required, 3 obtained, 0 unknown. In test mode the check runs as if the user were in the EEA.
 */
class AdMobConsentManager private constructor() {

    companion object {
        private const val PREF_NAME = "ixriza_advert"
        private const val KEY_CONSENT_STATUS = "consentStatus"
        private val manager = AdMobConsentManager()

        @JvmStatic
        fun getInstance(): AdMobConsentManager = manager
    }

    /**
     * Set only by openConsentTestModel and never cleared, so test mode lasts as long as this
     * instance does.
     */
    private var testModel = false

    fun checkConsentStatus(context: Context, callback: OnCheckConsentCallback?) {
        // A context that is not an Activity falls back to the game activity, because UMP's update
        // request needs an Activity.
        val activity = context as? Activity ?: IxriZaCore.getGameActivity()
        // With no activity the callback still fires, with failure and status 0 (unknown), so a
        // caller gets an answer either way.
        if (activity == null) {
            AdMobReportES.reportAdConsentStatus(false, false, 0, "activity is null")
            callback?.onCheckConsentStatus(false, 0)
            return
        }
        val builder = ConsentRequestParameters.Builder()
        if (testModel) {
            builder.setConsentDebugSettings(
                ConsentDebugSettings.Builder(activity)
                    .addTestDeviceHashedId(IxriZaIdentifierV2.getInstance().deviceId ?: "")
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .build()
            )
        }
        val info = UserMessagingPlatform.getConsentInformation(activity)
        info.requestConsentInfoUpdate(activity, builder.build(), {
            val status = toStatus(info.consentStatus)
            AdMobReportES.reportAdConsentStatus(true, false, status, null)
            callback?.onCheckConsentStatus(true, status)
        }, { error ->
            val status = toStatus(info.consentStatus)
            AdMobReportES.reportAdConsentStatus(false, false, status, error?.message)
            callback?.onCheckConsentStatus(false, status)
        })
    }

    fun setConsentStatus(status: Int) {
        SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME).putInt(KEY_CONSENT_STATUS, status)
    }

    fun getConsentStatus(): Int {
        val prefs = SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME)
        // -1 means nothing was stored. Any stored value of 0 or more wins over UMP, even 0
        // (unknown).
        val set = prefs.getInt(KEY_CONSENT_STATUS, -1)
        if (set >= 0) {
            return set
        }
        return toStatus(UserMessagingPlatform.getConsentInformation(IxriZaCore.getApplicationContext()).consentStatus)
    }

    fun openConsentTestModel(context: Context) {
        testModel = true
    }

    /**
     * UMP's REQUIRED (2) becomes 1 and NOT_REQUIRED (1) becomes 2. UNKNOWN (0) and OBTAINED (3)
     * pass through as they are.
     */
    private fun toStatus(umpStatus: Int): Int = when (umpStatus) {
        ConsentInformation.ConsentStatus.NOT_REQUIRED -> 2
        ConsentInformation.ConsentStatus.REQUIRED -> 1
        else -> umpStatus
    }
}
