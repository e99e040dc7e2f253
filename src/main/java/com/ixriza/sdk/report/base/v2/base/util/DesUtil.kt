package com.ixriza.sdk.report.base.v2.base.util

import android.util.Base64
import com.ixriza.sdk.core.util.tryCatchWithReturn
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * DES for the values kept in the SLB IP table: text in, Base64 (NO_WRAP) out, and back.
 */
object DesUtil {

    private const val ALGORITHM = "DES"
    private const val TRANSFORMATION = "DES/ECB/PKCS5Padding"

    /**
     * 8字节密钥材料（占位）
     */
    private val IK_BYTES = ByteArray(8)

    @JvmStatic
    fun getIK(): ByteArray {
        return IK_BYTES.copyOf()
    }

    /**
     * Null when the text is null or encryption fails.
     */
    @JvmStatic
    fun encrypt(key: ByteArray, data: String?): String? {
        data ?: return null
        return tryCatchWithReturn({
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key))
            Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        })
    }

    /**
     * Null when the text is null, is not Base64 or does not decrypt with the key.
     */
    @JvmStatic
    fun decrypt(key: ByteArray, data: String?): String? {
        data ?: return null
        return tryCatchWithReturn({
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key))
            String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
        })
    }

    private fun secretKey(key: ByteArray) =
        SecretKeyFactory.getInstance(ALGORITHM).generateSecret(DESKeySpec(key))
}
