package com.ixriza.sdk.billing.internal.google;

/** The Google restore flow's hidden strings, decoded by the StringFog library as its siblings do. */
public final class GoogleStrings {
    private GoogleStrings() {
    }

    public static String decode(String encodedData, String encodedKey) {
        return StringFogDecoder.decode(encodedData, encodedKey);
    }
}
