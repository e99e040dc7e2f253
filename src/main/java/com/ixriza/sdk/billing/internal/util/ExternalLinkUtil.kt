/*
 * Builds and opens external payment links that carry an encrypted player payload.
 * generateExternalLink calls assemblePayload, which packs the token, transaction token, player id
 * and player name into a JSON object and encrypts it with encryptAES into Base64 text. The result
 * is appended as a query parameter next to the channel from SDKConfigManager, and the inputs are
 * reported through BillingReporter. decryptAES reverses encryptAES with the same key, IV and
 * cipher settings, and openExternalLink sends a finished link out through an Intent. All key
 * fields are set once, when the object is first used.
 */
package com.ixriza.sdk.billing.internal.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.ixriza.sdk.billing.BillingReporter
import com.ixriza.sdk.billing.R
import com.ixriza.sdk.billing.StringDecryptor
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.config.SDKConfigManager
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets
import org.json.JSONObject
import kotlin.jvm.JvmStatic

object ExternalLinkUtil {

    /**
     * Query parameter name that carries the encrypted payload.
     */
    @JvmField
    val externalLinkPayloadKey: String = StringDecryptor.decryptString("", "")
    /**
     * Query parameter name whose value is the channel from SDKConfigManager.
     */
    @JvmField
    val externalLinkSource: String = StringDecryptor.decryptString("", "")

    /**
     * The player id and name keys name fields in the JSON payload, and generateExternalLink also
     * uses them as keys in its report map.
     */
    @JvmField
    val externalLinkPlayerIdKey: String = StringDecryptor.decryptString("", "")
    @JvmField
    val externalLinkPlayerNameKey: String = StringDecryptor.decryptString("", "")

    /**
     * The token keys name fields in the JSON payload, and the transaction token key is also used
     * in the report map.
     */
    @JvmField
    val externalLinkTokenKey: String = StringDecryptor.decryptString("", "")
    @JvmField
    val externalLinkTransactionTokenKey: String = StringDecryptor.decryptString("", "")

    /**
     * The key and IV are used as their UTF-8 bytes, so their byte lengths must fit the cipher, or
     * cipher.init throws and both AES methods return an empty string.
     */
    @JvmField
    val externalLinkAESKey: String = StringDecryptor.decryptString("", "")
    @JvmField
    val externalLinkAESIV: String = StringDecryptor.decryptString("", "")

    /**
     * Returns the Base64 ciphertext of the JSON text, or an empty string if encryption fails.
     */
    private fun assemblePayload(token: String, transactionToken: String, playerId: String, playerName: String): String {
        val payload = JSONObject().apply {
            put(externalLinkTokenKey, token)
            put(externalLinkTransactionTokenKey, transactionToken)
            put(externalLinkPlayerIdKey, playerId)
            put(externalLinkPlayerNameKey, playerName)
        }
        val payloadJsonStr = payload.toString()
        return encryptAES(payloadJsonStr)
    }

    @JvmStatic
    fun decryptAES(input: String): String {
        // Stays empty if any step throws, for example on malformed Base64, so callers get an empty
        // string instead of an exception.
        var output = ""
        try {
            val secretKeySpec = SecretKeySpec(externalLinkAESKey.toByteArray(Charsets.UTF_8), StringDecryptor.decryptString("", ""))
            val ivParameterSpec = IvParameterSpec(externalLinkAESIV.toByteArray(Charsets.UTF_8))
            val cipher: Cipher = Cipher.getInstance(StringDecryptor.decryptString("", ""))
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            // The input must be Base64 without line breaks, which is what encryptAES produces.
            val decryptedBytes = cipher.doFinal(Base64.decode(input, Base64.NO_WRAP))
            output = String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Throwable) {
            StringDecryptor.decryptString("", "")
            "decryptAES failed: ${Log.getStackTraceString(e)}"
        }
        return output
    }

    @JvmStatic
    fun encryptAES(input: String): String {
        var output = ""
        try {
            val secretKeySpec = SecretKeySpec(externalLinkAESKey.toByteArray(Charsets.UTF_8), StringDecryptor.decryptString("", ""))
            val ivParameterSpec = IvParameterSpec(externalLinkAESIV.toByteArray(Charsets.UTF_8))
            val cipher: Cipher = Cipher.getInstance(StringDecryptor.decryptString("", ""))
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            val encryptedBytes = cipher.doFinal(input.toByteArray(Charsets.UTF_8))
            // NO_WRAP here matches the flag that decryptAES uses to decode.
            output = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
        } catch (e: Throwable) {
            StringDecryptor.decryptString("", "")
            "encryptAES failed: ${Log.getStackTraceString(e)}"
        }
        return output
    }

    /**
     * 构建外链uri
     */
    @JvmStatic
    fun generateExternalLink(url: String, token: String, transactionToken: String, playerId: String, playerName: String): Uri? {
        // Becomes null only if parsing, building or reporting throws. A failed encryption still
        // yields a uri whose payload parameter is empty.
        var uri: Uri?
        try {
            val originalUri = Uri.parse(url)

            // 在外链后面添加参数
            uri = originalUri.buildUpon()
                .appendQueryParameter(externalLinkPayloadKey, assemblePayload(token, transactionToken, playerId, playerName))
                .appendQueryParameter(externalLinkSource, SDKConfigManager.getChannel())
                .build()

            // The report runs after the uri is built, so if the report throws, the built uri is
            // discarded and null is returned.
            BillingReporter.reportInfo(
                StringDecryptor.decryptString("", ""),
                mutableMapOf(
                    StringDecryptor.decryptString("", "") to url,
                    StringDecryptor.decryptString("", "") to token,
                    externalLinkTransactionTokenKey to transactionToken,
                    externalLinkPlayerIdKey to playerId,
                    externalLinkPlayerNameKey to playerName,
                    StringDecryptor.decryptString("", "") to (originalUri.toString() ?: "")
                )
            )

            StringDecryptor.decryptString("", "")
            uri.toString()
        } catch (e: Throwable) {
            StringDecryptor.decryptString("", "")
            "generateExternalLink failed: ${Log.getStackTraceString(e)}"
            uri = null
        }
        return uri
    }

    /**
     * 打开外链
     */
    @JvmStatic
    fun openExternalLink(activity: Activity, url: String?) {
        // A null or empty url is ignored with no feedback to the user.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent()
        intent.data = Uri.parse(url)
        intent.action = StringDecryptor.decryptString("", "")
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            // If no activity can handle the intent, a long toast with the user-cancel message is
            // shown instead of an exception being raised.
            ToastUtil.showToastLong(activity, R.string.sdk_pay_user_cancel)
        }
    }
}
