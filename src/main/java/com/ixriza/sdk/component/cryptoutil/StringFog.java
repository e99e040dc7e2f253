/*
 * Turns both the Base64 string and the Base64 key into bytes, then returns the text that a single
 * shared xor-based StringFogImpl decrypts from them.
 */
package com.ixriza.sdk.component.cryptoutil;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringFog {

    private static final StringFogImpl IMPL = new StringFogImpl();

    public static String decrypt(String str, String key) {
        byte[] dataBytes = Base64.decode(str, 0);
        byte[] keyBytes = Base64.decode(key, 0);
        return IMPL.decrypt(dataBytes, keyBytes);
    }
}
