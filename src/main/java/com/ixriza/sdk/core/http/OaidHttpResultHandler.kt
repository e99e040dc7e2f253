/*
 * Turns a certificate API response into CertData by parsing the decoded JSON and leaves all error
 * handling to SdkHttpResultHandler, with toasts disabled.
 */
package com.ixriza.sdk.core.http

import com.ixriza.sdk.component.entity.CertData
import com.ixriza.sdk.core.http.model.HttpResult
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.util.GsonUtil
import io.reactivex.Observable

internal open class OaidHttpResultHandler(observable: Observable<SdkHttpResult>)
    : SdkHttpResultHandler<CertData>(observable, false) {

    /**
     * A parse exception thrown here becomes a business error in execute.
     */
    override fun onSuccess(rspData: String): HttpResult.Success<CertData> {
        val data = GsonUtil.fromJsonStr(rspData, CertData::class.java)
        return HttpResult.Success(data)
    }
}
