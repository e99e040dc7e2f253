/*
 * AES-encrypts a transaction serial number through DecryptUtil, splitting one 32-byte table into a
 * 16-byte key and a 16-byte IV.
 */
package com.ixriza.sdk.report.base

import com.ixriza.sdk.core.util.DecryptUtil

internal object DecryptSnUtil {

    /*
    * 32字节密钥材料（占位），偶数下标组成key，奇数下标组成iv
    * */
    private val KEY_IV_BYTES = ByteArray(32)

    private fun getKeyBytes(): ByteArray {
        return ByteArray(16) { KEY_IV_BYTES[it * 2] }
    }

    private fun getIvBytes(): ByteArray {
        return ByteArray(16) { KEY_IV_BYTES[it * 2 + 1] }
    }

    @JvmStatic
    fun aesEncryptSn(transactionSN: String): String {
        // Key and IV are rebuilt on each call.
        return DecryptUtil.aesEncrypt(transactionSN, getKeyBytes(), getIvBytes())
    }
}
