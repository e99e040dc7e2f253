/*
 * Turns strings into lower-case hex digests. md5 hashes UTF-8 text, and hmacSha256 signs UTF-8
 * data with a UTF-8 key. Both pass the raw digest bytes through toHex, and both return an empty
 * string on null input or on any failure, logging the failure through LogUtil.
 */
package com.ixriza.sdk.component.util;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests as lower-case hex text.
 */
public class EncryptUtil {

    /**
     * MD5 of the UTF-8 bytes, or "" when it cannot be computed.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * HMAC-SHA256 of data under key, or "" when it cannot be computed.
     */
    public static String hmacSha256(String data, String key) {
        if (data == null || key == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 prints as "ff" instead of
            // a sign-extended value; %02x pads 10 to "0a", keeping exactly two characters per
            // byte.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
