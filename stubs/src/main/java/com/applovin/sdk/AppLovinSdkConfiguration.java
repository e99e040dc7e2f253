/* Stand-in for the AppLovin SDK (applovin-sdk, not served): the configuration a started SDK reports. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    private final String sdkKey;

    AppLovinSdkConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkKey() {
        return sdkKey;
    }
}
