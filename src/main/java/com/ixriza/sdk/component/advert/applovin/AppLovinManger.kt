/*
 * Singleton that holds AppLovin settings and starts the AppLovin SDK. setSdkKey can store a key
 * ahead of time; init then merges an optional settings map, applies consent and initializes the
 * SDK only when a key is present.
 */
package com.ixriza.sdk.component.advert.applovin

import android.content.Context
import android.util.Log
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.ixriza.sdk.component.util.LogUtil

class AppLovinManger private constructor() {
    private var sdkKey: String = ""
    private var gdprEnable: Boolean? = null
    private var ageRestrictedEnable: Boolean? = null

    /**
     * Java callers see this getter as isSoundEnabled().
     */
    @get:JvmName("isSoundEnabled")
    var soundEnabled = true


    fun hasInit() = isInit


    fun init(context: Context, map: Map<String, Any?>?) {
        map?.apply {
            val key = this[SDK_KEY]
            // Only a non-empty string replaces the key, so a key given to setSdkKey survives a map
            // without one.
            if (key is String?) {
                if (!key.isNullOrEmpty()) sdkKey = key
            }
            // An absent sound_enable turns sound off, overriding the field's default of true; a
            // present non-Boolean value throws here, outside the try.
            soundEnabled = if (this[SOUND_ENABLE] != null) this[SOUND_ENABLE] as Boolean else false
            ageRestrictedEnable = this[AGE_RESTRICTED_ENABLE] as Boolean?
            gdprEnable = this[GDPR_ENABLE] as Boolean?
        }

        try {
            gdprEnable?.let { AppLovinPrivacySettings.setHasUserConsent(it, context) }

            if (sdkKey.isNotEmpty()) {
                AppLovinSdk.getInstance(context)
                    .initialize(
                        AppLovinSdkInitializationConfiguration
                            .builder(sdkKey).build()
                    ) { }

            } else {
                LogUtil.d(TAG, "init applovin failed: no sdk_key")
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        // Set after the try whether or not the SDK started, so hasInit only tells that init ran.
        isInit = true
    }

    /**
     * Unlike init, an empty string does replace the key; null keeps it.
     */
    fun setSdkKey(key: String?){
        key?.let {
            sdkKey = key
        }
    }

    private var isInit = false

    companion object {
        @JvmStatic
        fun getInstance(): AppLovinManger {
            return manager
        }

        private const val TAG = "applovin"

        private val manager = AppLovinManger()

        private const val SDK_KEY = "sdk_key"
        private const val SOUND_ENABLE = "sound_enable"
        private const val GDPR_ENABLE = "gdpr_enable"
        private const val AGE_RESTRICTED_ENABLE = "ageRestricted_enable"
    }
}
