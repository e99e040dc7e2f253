/*
 * Gives billing code two identical static ways to reach StringDecryptor's decryption.
 */
package com.ixriza.sdk.billing;

public class BillingStrings {

    /**
     * This value is computed once when the class initializes, so any exception thrown here fails
     * the class load.
     */
    public static final String billingText = StringDecryptor.decryptString("", "");

    public static String get(String encryptedValue, String dk) {
        return StringDecryptor.decryptString(encryptedValue, dk);
    }

    public static String decode(String encryptedValue, String dk) {
        return StringDecryptor.decryptString(encryptedValue, dk);
    }
}
