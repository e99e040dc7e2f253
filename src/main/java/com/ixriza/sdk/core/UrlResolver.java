package com.ixriza.sdk.core;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class UrlResolver {
    private static final StringFogImpl stringFog = new StringFogImpl();

    /**
     * Decrypts a hidden URL like StringDecryptor.decrypt: both the value and the key arrive Base64
     * encoded and are decoded with flag 0.
     */
    public static String resolve(String encryptValue, String key) {
        byte[] encrypt = Base64.decode(encryptValue, 0);
        byte[] encryptKey = Base64.decode(key, 0);
        return stringFog.decrypt(encrypt, encryptKey);
    }
}
