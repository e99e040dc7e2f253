/*
 * Turns a Base64-encoded payload and a Base64-encoded key into a string by decoding both with
 * default flags and passing the bytes to the shared StringFogImpl's decrypt.
 */
package com.ixriza.sdk.billing.internal.google;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

@SuppressWarnings("all")
public final class StringFogDecoder {

    public static final StringFogImpl fogImpl = new StringFogImpl();

    public static String decode(String encodedData, String encodedKey) {
        byte[] originData = Base64.decode(encodedData, Base64.DEFAULT);
        byte[] originKey = Base64.decode(encodedKey, Base64.DEFAULT);
        String decrypt = fogImpl.decrypt(originData, originKey);
        return decrypt;
    }
}
