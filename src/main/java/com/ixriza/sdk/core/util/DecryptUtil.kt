package com.ixriza.sdk.core.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES helpers for values the SDK keeps or sends encrypted.
 */
object DecryptUtil {

    /**
     * AES/CBC with the given 16-byte key and iv; the result is Base64 without line breaks.
     */
    @JvmStatic
    fun aesEncrypt(content: String, keyBytes: ByteArray, ivBytes: ByteArray): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(ivBytes))
        val encrypted = cipher.doFinal(content.toByteArray(Charsets.UTF_8))
        return String(Base64.encode(encrypted, Base64.NO_WRAP), Charsets.UTF_8)
    }

    /**
     * Decrypts a value encrypted with the app key, the same as String.decrypt in StringUtils.kt.
     * Throws when the app key is not set or the value is not such a cipher text.
     */
    @JvmStatic
    fun decrypt(value: String?): String {
        return value.decrypt()
    }
}
