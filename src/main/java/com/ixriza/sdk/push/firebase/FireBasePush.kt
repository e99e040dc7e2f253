/*
 * Adapts Firebase Cloud Messaging to BasePush as a single lazily created instance. init must run
 * before fetchToken: it stores the sender id, and fetchToken returns an empty string while that id
 * is null or empty. init and applyConsent both write Firebase's auto-init flag, so whichever is
 * called later wins.
 */
package com.ixriza.sdk.push.firebase

import android.text.TextUtils
import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.cmp.ICmpHandler
import com.ixriza.sdk.core.util.GoogleServiceUtil
import com.ixriza.sdk.push.base.BasePush

class FireBasePush private constructor(): BasePush(), ICmpHandler {

    companion object {
        @JvmStatic
        val instance: FireBasePush by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FireBasePush()
        }
    }

    private var senderId: String? = null

    fun init(senderId: String?, autoInit: Boolean) {
        Firebase.messaging.isAutoInitEnabled = autoInit
        this.senderId = senderId
    }

    override fun isAvailable(): Boolean {
        return GoogleServiceUtil.isGooglePlayServicesAvailable()
    }

    override fun getPushChannel(): String {
        return "google"
    }

    @Throws(Exception::class)
    override fun fetchToken(): String {
        var token = ""
        if (!TextUtils.isEmpty(senderId)) {
            try {
                val task = FirebaseMessaging.getInstance().token
                // Tasks.await blocks the calling thread until Firebase answers; any failure is
                // logged and the method returns an empty string.
                token = Tasks.await(task)!!
            } catch (e: Exception) {
                IxriZaLogger.logInfo(
                    "common", "pushTokenFailed",
                    mapOf("stackTrace" to Log.getStackTraceString(e))
                )
            }
        }
        return token
    }

    override fun applyConsent(isUserConsented: Boolean) {
        Firebase.messaging.isAutoInitEnabled = isUserConsented
    }
}
