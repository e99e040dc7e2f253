/*
 * Base64-decodes a ciphertext and a key, then returns the string that StringFog's XOR
 * implementation produces from the two byte arrays.
 */
package com.ixriza.sdk.core;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecryptor {
    /**
     * One instance is shared by every decrypt call.
     */
    private static final StringFogImpl stringFog = new StringFogImpl();

    public static String decrypt(String encryptValue, String key) {
        byte[] encrypt = Base64.decode(encryptValue, 0);
        byte[] encryptKey = Base64.decode(key, 0);
        return stringFog.decrypt(encrypt, encryptKey);
    }
}
