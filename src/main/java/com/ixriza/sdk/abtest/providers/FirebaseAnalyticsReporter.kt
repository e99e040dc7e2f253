/*
 * Sends events and user properties to Firebase Analytics through reflection only, naming the
 * classes by string. The FirebaseApp default instance supplies the application context, which is
 * passed to FirebaseAnalytics.getInstance, and the target method is then looked up and invoked. If
 * the classes are absent, Firebase is not initialized or any call throws, runCatching drops the
 * event silently. Event parameters are converted to a Bundle first.
 */
package com.ixriza.sdk.abtest.providers

import android.content.Context
import android.os.Bundle

object FirebaseAnalyticsReporter {

    private const val FIREBASE_ANALYTICS_CLASS = "com.google.firebase.analytics.FirebaseAnalytics"
    private const val FIREBASE_APP_CLASS = "com.google.firebase.FirebaseApp"

    fun logEvent(eventName: String, params: Map<String, Any>) {
        runCatching {
            // runCatching is inline, so this return leaves logEvent itself, and nothing is logged
            // when no analytics instance is available.
            val analytics = getAnalyticsInstance() ?: return
            val logEvent = Class.forName(FIREBASE_ANALYTICS_CLASS)
                .getMethod("logEvent", String::class.java, Bundle::class.java)
            logEvent.invoke(analytics, eventName, params.toBundle())
        }
    }

    fun setUserProperty(key: String, value: String) {
        runCatching {
            val analytics = getAnalyticsInstance() ?: return
            val setUserPropertyMethod = Class.forName(FIREBASE_ANALYTICS_CLASS)
                .getMethod("setUserProperty", String::class.java, String::class.java)
            setUserPropertyMethod.invoke(analytics, key, value)
        }
    }

    private fun getAnalyticsInstance(): Any? {
        // Returns null when the application context is not a Context.
        val context = getFirebaseApplicationContext() ?: return null
        val analyticsClass = Class.forName(FIREBASE_ANALYTICS_CLASS)
        val getInstance = analyticsClass.getMethod("getInstance", Context::class.java)
        return getInstance.invoke(null, context)
    }

    private fun getFirebaseApplicationContext(): Context? {
        // Resolves the default FirebaseApp. Any reflection or initialization failure here
        // propagates up to the caller's runCatching.
        val firebaseAppClass = Class.forName(FIREBASE_APP_CLASS)
        val getInstance = firebaseAppClass.getMethod("getInstance")

        val firebaseApp = getInstance.invoke(null)
        val getApplicationContext = firebaseAppClass.getMethod("getApplicationContext")
        return getApplicationContext.invoke(firebaseApp) as? Context
    }

    /**
     * Unlisted types fall back to toString; for example, a Short value of 3 matches none of the
     * typed branches and is stored as the string "3".
     */
    private fun Map<String, Any>.toBundle(): Bundle {
        val bundle = Bundle()
        forEach { (key, value) ->
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
}
