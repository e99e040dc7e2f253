package com.ixriza.sdk.billing.internal.google;

/** The Google flow's hidden strings, decoded by the StringFog library as its siblings do. */
public final class BillingStrings {
    private BillingStrings() {
    }

    public static String text(String encodedData, String encodedKey) {
        return StringFogDecoder.decode(encodedData, encodedKey);
    }

    public static String get(String encodedData, String encodedKey) {
        return StringFogDecoder.decode(encodedData, encodedKey);
    }
}
