package com.ixriza.sdk.component.cryptoutil;

import android.content.Context;
import android.util.Base64;

import com.ixriza.sdk.component.util.EncryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs and encrypts the SDK's requests with the game's app key, handed over at init.
 * The packet cipher is AES/CBC/PKCS7 with the key's first 16 characters as key and its last 16
 * as IV, Base64 text outside, as core's StringUtils does.
 */
public class SignUtil {

    /**
     * The key of the signature httpSign adds to the request parameters.
     */
    public static final String KEY_APP_SIGN = "appsign";

    private static volatile String appKey = "";

    public static void init(Context context, byte[] appKeyData) {
        appKey = appKeyData == null ? "" : new String(appKeyData, StandardCharsets.UTF_8);
    }

    public static String getOriginAppKey() {
        return appKey;
    }

    /**
     * MD5 of the content followed by the app key.
     */
    public static String signWithAppKey(String content) {
        return EncryptUtil.md5(content + appKey);
    }

    /**
     * Puts the HMAC of the request content under the app key into the request parameters:
     * HMAC-SHA512 when sha512 is set, else HMAC-SHA256, as lower-case hex.
     */
    public static void httpSign(Context context, String content, boolean sha512, Map<String, Object> params) throws Exception {
        String algorithm = sha512 ? "HmacSHA512" : "HmacSHA256";
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), algorithm));
        byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        params.put(KEY_APP_SIGN, hex.toString());
    }

    public static String encryptPacketForUC(String content) throws Exception {
        Cipher cipher = packetCipher(Cipher.ENCRYPT_MODE);
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptPacketForUC(String content) throws Exception {
        Cipher cipher = packetCipher(Cipher.DECRYPT_MODE);
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher packetCipher(int mode) throws Exception {
        String key = appKey;
        if (key.length() < 16) {
            throw new IllegalStateException("app key is too short");
        }
        SecretKeySpec keySpec = new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(key.substring(key.length() - 16).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(mode, keySpec, iv);
        return cipher;
    }
}
