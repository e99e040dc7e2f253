/*
 * Nullable-String helpers: empty normalization, AES/CBC encryption to Base64 and back with key and
 * IV cut from the daemon app key, and a left-to-right mark wrapper for RTL locales, plus
 * Java-named wrappers at the end.
 */
package com.ixriza.sdk.core.util

import android.util.Base64
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil
import com.ixriza.sdk.core.IxriZaCore
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal fun String?.convertNullToEmpty(): String {
    return if (this.isNullOrEmpty()) {
        ""
    } else {
        this
    }
}

/**
 * The key check runs first, so a missing key throws even for null or empty input, which otherwise
 * returns "".
 */
internal fun String?.decrypt(): String {
    val key = IxriZaDaemonUtil.getOriginAppKey()
    if (key.isNullOrEmpty()) {
        throw Exception("key is null")
    }
    if (this.isNullOrEmpty()) {
        return ""
    }

    // The first 16 characters become the AES key and the last 16 the IV; a 32-character key splits
    // into two disjoint halves, and a key shorter than 16 makes substring throw.
    val aesKey = key.substring(0, 16)
    val aesIv = key.substring(key.length - 16)
    val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    val sKey = SecretKeySpec(aesKey.toByteArray(Charset.forName("UTF-8")), "AES")
    val iv = IvParameterSpec(aesIv.toByteArray(Charset.forName("UTF-8")))

    cipher.init(Cipher.DECRYPT_MODE, sKey, iv)

    val base64Text = Base64.decode(this, Base64.NO_WRAP)
    // doFinal throws when the padding check fails, for example on text that encrypt() with the
    // same key did not produce.
    val decodeStr = cipher.doFinal(base64Text)
    return String(decodeStr, Charset.forName("UTF-8"))
}

@Throws(Exception::class)
internal fun String?.encrypt(): String {
    val key = IxriZaDaemonUtil.getOriginAppKey()
    if (key.isNullOrEmpty()) {
        throw Exception("key is null")
    }
    if (this.isNullOrEmpty()) {
        return ""
    }

    val aesKey = key.substring(0, 16)
    val aesIv = key.substring(key.length - 16)
    val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    val sKey = SecretKeySpec(aesKey.toByteArray(Charset.forName("UTF-8")), "AES")
    val iv = IvParameterSpec(aesIv.toByteArray(Charset.forName("UTF-8")))

    cipher.init(Cipher.ENCRYPT_MODE, sKey, iv)
    val encodeByteArray = cipher.doFinal(this.toByteArray(Charset.forName("UTF-8")))
    val str = Base64.encode(encodeByteArray, Base64.NO_WRAP)
    return String(str)
}

internal fun String?.forceLTRInRTLLanguage(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }
    // U+200E marks on both ends keep Latin text or numbers in order inside RTL layouts.
    return if (IxriZaCore.isRTL()) {
        "\u200E$this\u200E"
    } else {
        this
    }
}

/** decrypt / encrypt for the callers that pass the text as the argument. */
@JvmName("decryptOf")
internal fun decrypt(text: String?): String = text.decrypt()

@JvmName("encryptOf")
@Throws(Exception::class)
internal fun encrypt(text: String?): String = text.encrypt()
