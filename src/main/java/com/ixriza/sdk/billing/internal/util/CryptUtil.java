package com.ixriza.sdk.billing.internal.util;

import android.util.Base64;

import com.ixriza.sdk.billing.StringDecryptor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The billing part's ciphers: AES for request bodies and the order cache (Base64 text out), and
 * the XOR+Base64 form of the obfuscated account id. An AES key is the key text's UTF-8 bytes in a
 * 16-byte block (cut or zero-filled). The cache is read back with the billing key, the same
 * hidden value the writers pass. The test environment uses the same cipher.
 */
public final class CryptUtil {
    private static final String AES = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private CryptUtil() {
    }

    private static SecretKeySpec key(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(Arrays.copyOf(bytes, 16), AES);
    }

    public static String aesEncrypt(String plain, String key) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String aesDecrypt(String cipherText, String key) {
        if (cipherText == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String aesDecrypt(String cipherText) {
        return aesDecrypt(cipherText, StringDecryptor.decryptString("", ""));
    }

    public static String aesEncryptForTest(String plain, String key) {
        return aesEncrypt(plain, key);
    }

    public static String aesDecryptForTest(String cipherText) {
        return aesDecrypt(cipherText);
    }

    /** Each byte XOR the key's low byte, then Base64 (no wrap); "" for empty input. */
    public static String xorEncryptWithBase64(String text, int key) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
