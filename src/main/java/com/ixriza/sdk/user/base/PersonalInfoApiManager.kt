/*
 * Fetches and updates the signed-in user's personal info over the user HTTP service, keeping the
 * last reported info as a baseline. For guests or when no account is logged in, asyncPersonalInfo
 * returns default info without a request. Otherwise it parses the response, notifies the
 * registered listener when it differs from the baseline, and caches the raw JSON per user id.
 * setPersonalInfo only posts the update and parses the reply; it touches neither the baseline nor
 * the cache.
 */
package com.ixriza.sdk.user.base

import android.app.Activity

import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkRequestBodyFactory
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo

object PersonalInfoApiManager {

    /**
     * Name of the preferences file that holds each user's fetched JSON, decrypted when the object
     * initialises.
     */
    private val SP_NAME = StringFog.decrypt("ERwkFTgMDh4KMSkZFQwBMAUcEzw8PBg8FTg=", "dSlubk5qfmc=")

    private var personalInfoCallback : ((info: IxriZaPersonalInfo) -> Unit)? = null  //个人信息发生改变的回调
    private var originPersonalInfo : IxriZaPersonalInfo? = null  //原始的个人信息

    /**
     * Lazy, so the application context is only read on the first successful fetch.
     */
    private val sharedPrefUtil : SharedPrefUtil by lazy {
        SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME)
    }

    /**
     * 用于获取个人信息，未登录或游客账号时返回默认的个人信息
     */
    @JvmOverloads
    fun asyncPersonalInfo(
        activity: Activity,
        requestMap: Map<String, Any?>,
        withToast: Boolean = true,
        onFinished : ((isSuccess: Boolean, personalInfo: String?) -> Unit)?
    ) {
        // True both when no account is logged in (null) and for a guest; only a known non-guest
        // reaches the network.
        if (AccountManager.getInstance().loginedAccount?.isGuest != false) {
            // A guest gets the default info, not what an earlier user fetched
            val defaultInfo = IxriZaPersonalInfo()
            if (defaultInfo.hasStateChanged(originPersonalInfo)) {
                personalInfoCallback?.invoke(defaultInfo)
            }
            originPersonalInfo = defaultInfo
            // Reports failure but still returns the default info serialised as JSON.
            onFinished?.invoke(false, GsonUtil.toJsonStr(originPersonalInfo))
            return
        }

        val subscriber = object : UserHttpResultSubscriber() {
            override fun onSuccess(result: String?) {
                val personalInfo = GsonUtil.fromJsonStr(result, IxriZaPersonalInfo::class.java)
                // The baseline only advances when a listener is registered and the state changed,
                // so without a listener later fetches keep comparing against the older value.
                if (personalInfoCallback != null && personalInfo != null && personalInfo.hasStateChanged(originPersonalInfo)) {
                    personalInfoCallback?.invoke(personalInfo)
                    originPersonalInfo = personalInfo
                }
                if (personalInfo != null) {
                    // Cached under the parsed userid, storing the unparsed response body.
                    sharedPrefUtil.putString(personalInfo.userid, result)
                }
                onFinished?.invoke(true, result)
            }

            override fun onFailed(t: Throwable) {
                super.onFailed(t)
                onFinished?.invoke(false, null)
            }
        }
        subscriber.setShowToast(withToast)
        IxriZaHttp.execute(activity, {
            UserBaseApiServiceFactory.getUserBaseApiService()
                .getPersonalInfo(SdkRequestBodyFactory.createRequestBodyForUC(requestMap))
        }, subscriber)
    }

    fun setPersonalInfo(
        activity: Activity,
        requestMap: Map<String, Any?>,
        onFinished : (isSuccess: Boolean, personalInfo: IxriZaPersonalInfo?, error: Throwable?) -> Unit
    ) {
        IxriZaHttp.execute(activity, {
            UserBaseApiServiceFactory.getUserBaseApiService()
                .setPersonalInfo(SdkRequestBodyFactory.createRequestBodyForUC(requestMap))
        }, object : UserHttpResultSubscriber() {
            override fun onSuccess(result: String?) {
                val personalInfo = GsonUtil.fromJsonStr(result, IxriZaPersonalInfo::class.java)
                // A null parse result is still reported as success.
                onFinished(true, personalInfo, null)
            }

            override fun onFailed(t: Throwable) {
                super.onFailed(t)
                onFinished(false, null, t)
            }
        })
    }

    @JvmStatic
    fun registerPersonalInfoChangedCallback(callback: (info: IxriZaPersonalInfo) -> Unit) {
        // Clearing the baseline means the new listener's first comparison starts with no prior
        // info.
        originPersonalInfo = null
        personalInfoCallback = callback
    }

    @JvmStatic
    fun unregisterPersonalInfoChangedCallback() {
        personalInfoCallback = null
    }
}
