/*
 * Decrypts Base64-encoded ciphertext with a Base64-encoded key, using one StringFog XOR decryptor
 * that every call shares.
 */
package com.ixriza.sdk.billing;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

/**
 * 字符串解密工具类
 */

public final class StringDecryptor {
    private static final StringFogImpl decryptor = new StringFogImpl();

    /**
     * 解密字符串
     */
    public static String decryptString(String encryptedValue, String dk) {
        // Both the ciphertext and the key are decoded from Base64 with flag 0, the default
        // alphabet, before the decryptor combines their raw bytes.
        byte[] encryptBytes = Base64.decode(encryptedValue, 0);
        byte[] keyBytes = Base64.decode(dk, 0);
        return decryptor.decrypt(encryptBytes, keyBytes);
    }

    /** The same decryption under the name the validate flow calls. */
    public static String decrypt(String encryptedValue, String dk) {
        return decryptString(encryptedValue, dk);
    }
}
