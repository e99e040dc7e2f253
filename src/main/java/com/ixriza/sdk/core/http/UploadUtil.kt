/*
 * Uploads a local file or a packaged asset as a single multipart part through the SDK HTTP client
 * and reports the outcome to an optional callback. uploadFile checks its arguments and resolves
 * the source to a File, copying assets into a temp file first. It then reads the file fully into a
 * request body, adds two fixed entries to the parameter map, and hands the request to
 * IxriZaHttp.execute with an UploadCallback wrapping the callback. uploadImage forwards to
 * uploadFile with a MIME type taken from StringDecryptor.
 */
package com.ixriza.sdk.core.http

import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.StringDecryptor
import com.ixriza.sdk.core.util.tryCatch
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

object UploadUtil {
    @JvmStatic
    fun uploadFile(
        path: String,
        mimeType: String,
        map: HashMap<String, Any>?,
        function: ((success: Boolean, msg: String) -> Unit)?
    ) {
        // Any throwable that reaches the second lambda of tryCatch is reported to the callback as
        // a failure, with its stack trace text as the message.
        tryCatch(
            business = {
                if (path.isBlank() || mimeType.isBlank()) {
                    // Blank arguments fail before any file access; with a null callback the call
                    // simply returns.
                    function?.invoke(false, "bad args: path:$path, mimeType:$mimeType")
                    return@tryCatch
                }

                // Asset paths are copied to a temp file before uploading
                val file = if (path.startsWith(StringDecryptor.decrypt("", ""))) {
                    val assetPath = path.removePrefix(StringDecryptor.decrypt("", ""))
                    // The suffix keeps the asset's extension on the temp file, so images/a.png
                    // gives .png, while a name without a dot gives just ".".
                    val suffix = assetPath.substringAfterLast('.', "")
                    val assetInputStream = IxriZaCore.getApplicationContext().assets.open(assetPath)
                    val ret =
                        File.createTempFile(StringDecryptor.decrypt("", ""), ".$suffix")
                    FileOutputStream(ret).use {
                        assetInputStream.copyTo(it)
                        assetInputStream.close()
                    }
                    ret
                } else {
                    File(path)
                }
                if (!file.exists() || !file.isFile) {
                    function?.invoke(false, "the file is bad, path:$path")
                    return@tryCatch
                }

                val mediaType = mimeType.toMediaTypeOrNull()
                val fileRequestBody = file.readBytes().toRequestBody(mediaType)
                val partBody = MultipartBody.Part.createFormData(StringDecryptor.decrypt("", ""), file.name, fileRequestBody)
                val params = map ?: HashMap()
                params[StringDecryptor.decrypt("", "")] = IxriZaCore.getGameAppId()
                params[StringDecryptor.decrypt("", "")] = StringDecryptor.decrypt("", "")
                IxriZaHttp.execute(
                    {
                        // The service and base URL are resolved inside the request lambda, each
                        // time that lambda runs.
                        val uploadService =
                            IxriZaHttp.getApiService(
                                SdkHttpUrlManager.getBaseUrl(StringDecryptor.decrypt("", "")),
                                UploadAPI::class.java
                            )
                        uploadService.uploadFile(
                            partBody,
                            SdkRequestBodyFactory.createRequestBody(params)
                        )
                    },
                    UploadCallback(function)
                )
            }, function = {
                function?.invoke(false, it.stackTraceToString())
            }
        )
    }

    @JvmStatic
    fun uploadImage(
        path: String,
        map: HashMap<String, Any>?,
        function: ((success:Boolean, msg: String) -> Unit)? = null
    ) {
        uploadFile(path, StringDecryptor.decrypt("", ""), map, function)
    }
}
