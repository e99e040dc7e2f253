/*
 * fetchUnionId posts the app id, device id and user id to the ad server. When a successful reply's
 * rspData holds a non-empty unionId, it stores that id in the ixriza_advert preferences.
 * getUnionId only reads the stored value. The two share nothing but the preference key, so a read
 * before a fetch completes gets the previously stored id or the empty string.
 */
package com.ixriza.sdk.component.advert.base

import android.content.Context
import com.google.gson.Gson
import com.ixriza.sdk.component.advert.api.AdvertApiServiceFactory
import com.ixriza.sdk.component.http.IAsyncObservableGenerator
import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.http.observer.BaseObserver
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkRequestBodyFactory
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.identifier.IxriZaIdentifierV2

/**
 * The user's union id on the ad side: fetched from the ad server when the ads start and kept in
 * preferences, so the rewarded ads' server-side verification data can carry it. Until a fetch
 * has succeeded it is "".
 */
class AdvertUnionIdManager private constructor() {

    companion object {
        private const val PREF_NAME = "ixriza_advert"
        private const val KEY_UNION_ID = "unionId"
        private val manager = AdvertUnionIdManager()

        @JvmStatic
        fun getInstance(): AdvertUnionIdManager = manager
    }

    fun fetchUnionId(context: Context) {
        // The application context is captured, so the asynchronous callback keeps no reference to
        // an Activity.
        val appContext = context.applicationContext
        val params = mutableMapOf<String, Any?>(
            "appId" to IxriZaCore.getGameAppId(),
            "deviceId" to IxriZaIdentifierV2.getInstance().deviceId,
            "userId" to AccountProvider.getUserId(),
        )
        IxriZaHttp.execute(IAsyncObservableGenerator {
            AdvertApiServiceFactory.advertApiService.fetchUnionId(SdkRequestBodyFactory.createRequestBodyOriginal(params))
        }, object : BaseObserver<SdkHttpResult>() {
            override fun doOnStart() {}

            override fun doOnNext(result: SdkHttpResult) {
                // rspData is turned into a JSON tree whatever its runtime type, so a map and an
                // object are read the same way. A body that is not a JSON object yields no id.
                val data = Gson().toJsonTree(result.rspData)
                val unionId = if (result.isSuccess && data.isJsonObject) data.asJsonObject.get(KEY_UNION_ID)?.asString else null
                // A failed reply or an empty id leaves any earlier stored id in place rather than
                // clearing it.
                if (unionId.isNullOrEmpty()) {
                    LogUtil.e("advert", "fetch unionId failed: $result")
                    return
                }
                SharedPrefUtil(appContext, PREF_NAME).putString(KEY_UNION_ID, unionId)
            }

            override fun doOnError(e: Throwable) {
                // Errors are only logged and nothing retries, so the stored id stays as it was
                // until the next fetchUnionId.
                LogUtil.e("advert", "fetch unionId error: $e")
            }

            override fun doOnComplete() {}
        })
    }

    fun getUnionId(context: Context): String {
        // Any Context will do, because the value is read from preferences by name. A null from the
        // store becomes the empty string.
        return SharedPrefUtil(context, PREF_NAME).getString(KEY_UNION_ID, "") ?: ""
    }
}
