/* Stand-in for the AppLovin SDK (com.applovin:applovin-sdk, not served): what initialize starts with. */
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {

    private final String sdkKey;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public static class Builder {
        private final String sdkKey;

        Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        /**
         * Keeps only the SDK key; AppLovin's builder also sets a mediation provider.
         */
        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(sdkKey);
        }
    }
}
