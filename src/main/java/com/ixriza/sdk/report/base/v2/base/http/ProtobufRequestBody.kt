/*
 * Sends a fixed byte array as a protobuf request body and reports its exact byte length;
 * subclasses supply reGenerateData to build a refreshed replacement body.
 */
package com.ixriza.sdk.report.base.v2.base.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

abstract class ProtobufRequestBody(val data: ByteArray) : RequestBody() {

    override fun contentLength(): Long {
        return data.size.toLong()
    }

    override fun contentType(): MediaType? {
        return "application/x-protobuf;charset=UTF-8".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        sink.write(data)
    }

    abstract fun reGenerateData(): ProtobufRequestBody
}
