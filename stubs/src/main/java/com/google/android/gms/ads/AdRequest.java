/* Stand-in for Google Mobile Ads (play-services-ads, not served): one ad request's settings. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    private final int httpTimeoutMillis;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        this.httpTimeoutMillis = builder.httpTimeoutMillis;
        this.networkExtras = new HashMap<>(builder.networkExtras);
    }

    public int getHttpTimeoutMillis() {
        return httpTimeoutMillis;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private int httpTimeoutMillis = 60000;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setHttpTimeoutMillis(int millis) {
            this.httpTimeoutMillis = millis;
            return this;
        }

        /**
         * Accepts any class as the key, whereas the SDK's builder takes only a class extending
         * MediationExtrasReceiver.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
