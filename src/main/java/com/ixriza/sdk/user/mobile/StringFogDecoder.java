/*
 * Base64-decodes both the data and the key, using flags 0, and hands the resulting bytes to
 * StringFogImpl.decrypt.
 */
package com.ixriza.sdk.user.mobile;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringFogDecoder {
    public static final StringFogImpl fogImpl = new StringFogImpl();

    public static String decode(String inputString, String keyStr) {
        byte[] data = Base64.decode(inputString, 0);
        byte[] key = Base64.decode(keyStr, 0);
        return fogImpl.decrypt(data, key);
    }
}
