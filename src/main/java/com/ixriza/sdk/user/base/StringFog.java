package com.ixriza.sdk.user.base;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringFog {

    private static final StringFogImpl IMPL = new StringFogImpl();

    /**
    * Decrypt encrypted string to original string.
    *
    * @param data Data which are encrypted.
    * @param key  Key which is used to decrypt data.
    */
    public static String decrypt(String data, String key) {
        return IMPL.decrypt(Base64.decode(data, Base64.DEFAULT), Base64.decode(key, Base64.DEFAULT));
    }
}
