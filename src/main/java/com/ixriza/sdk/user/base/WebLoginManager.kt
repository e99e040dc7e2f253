/*
 * Fetches a web token from the server and passes it to a callback as a plain string. The request
 * goes through IxriZaHttp with the game activity. On success the body is parsed into WebLoginInfo
 * and its token is passed on. A missing token and a failed request both yield an empty string.
 */
package com.ixriza.sdk.user.base

import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkRequestBodyFactory
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber
import com.ixriza.sdk.user.base.model.WebLoginInfo

object WebLoginManager {

    fun getWebTokenFromServer(callback: (webToken: String) -> Unit) {
        fun parseData(responseBody: String) {
            val webLoginInfo = GsonUtil.fromJsonStr(responseBody, WebLoginInfo::class.java)
            callback(webLoginInfo?.token ?: "")
        }
        IxriZaHttp.execute(IxriZaCore.getGameActivity(), {
            UserBaseApiServiceFactory.getUserBaseApiService()
                .getWebToken(SdkRequestBodyFactory.createRequestBodyForUC(mapOf()))
        }, object : UserHttpResultSubscriber() {
            override fun onSuccess(result: String) {
               parseData(result)
            }

            // Runs the base failure handling first, then still calls back so the caller gets an
            // answer on failure too.
            override fun onFailed(e: Throwable) {
                super.onFailed(e)
                callback("")
            }
        })
    }

}
