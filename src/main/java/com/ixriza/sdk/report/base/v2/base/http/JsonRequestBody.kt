/*
 * Wraps a JSON string as an OkHttp request body that is written as UTF-8, and can rebuild itself
 * with a fresh ts and a recalculated sign.
 */
package com.ixriza.sdk.report.base.v2.base.http

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ixriza.sdk.core.util.tryCatchWithReturn
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class JsonRequestBody(val json: String) : RequestBody() {

    override fun contentType(): MediaType? {
        return "application/json;charset=UTF-8".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        sink.writeUtf8(json)
    }

    /**
     * 重新生成json数据，时间戳重新设置，重新计算sign
     * @return JsonRequestBody
     */
    fun reGenerateData(): JsonRequestBody {
        // If tryCatchWithReturn yields null, for example after a caught exception whose stack
        // trace is printed, the original body is returned unchanged.
        return tryCatchWithReturn({
            val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
            val type = object : TypeToken<HashMap<String, Any>>() {}.type
            // Gson maps JSON numbers held as Any to Double, so a field sent as 5 is re-serialized
            // and signed as 5.0.
            val data: HashMap<String, Any> = gson.fromJson(json, type)
            val newTs = System.currentTimeMillis()
            // The old sign is removed before calcSign, so it does not become part of the input to
            // the new signature.
            data.remove("sign")
            data["ts"] = newTs
            data["sign"] = BaseRequestFactory.calcSign(data)
            JsonRequestBody(gson.toJson(data))
        }, {
            it.printStackTrace()
        }) ?: this
    }
}
