package com.ixriza.sdk.user.base

import com.github.megatronking.stringfog.Base64
import com.github.megatronking.stringfog.xor.StringFogImpl

// Kotlin, so that the callers' named arguments (value =, key =) reach it; Java callers see the
// same static decrypt(String, String).
object StringFog {

    private val IMPL = StringFogImpl()

    /**
    * Decrypt encrypted string to original string.
    *
    * @param value Data which are encrypted.
    * @param key  Key which is used to decrypt data.
    */
    @JvmStatic
    fun decrypt(value: String, key: String): String {
        return IMPL.decrypt(Base64.decode(value, Base64.DEFAULT), Base64.decode(key, Base64.DEFAULT))
    }
}
