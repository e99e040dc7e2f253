/*
 * Chooses an A/B test provider at runtime. create builds a FirebaseABTestProvider only when both
 * Firebase classes load by name and its construction succeeds; otherwise it returns an
 * EmptyABTestProvider. The factory keeps no state, and every call makes a new provider.
 */
package com.ixriza.sdk.abtest.providers;

import com.ixriza.sdk.component.abtest.EmptyABTestProvider;
import com.ixriza.sdk.component.abtest.IABTestProvider;

import kotlin.jvm.JvmStatic;

/**
 * 根据现有sdk是否引入firebase来决定使用 {@link com.ixriza.sdk.component.abtest.EmptyABTestProvider} 还是{@link FirebaseABTestProvider}
 */
public final class ABTestProviderFactory {
    private static final String FIREBASE_REMOTE_CONFIG_CLASS = "com.google.firebase.remoteconfig.FirebaseRemoteConfig";
    private static final String FIREBASE_ABT_CLASS = "com.google.firebase.abt.FirebaseABTesting";

    public static final ABTestProviderFactory INSTANCE = new ABTestProviderFactory();

    private ABTestProviderFactory() {}

    /**
     *
     * @return FirebaseABTestProvider or EmptyABTestProvider
     */
    @JvmStatic
    public static final IABTestProvider create() {
        IABTestProvider result;
        if (isFirebaseAvailable()) {
            try {
                result = new FirebaseABTestProvider();
            } catch (Throwable e) {
                result = new EmptyABTestProvider();
            }
        } else {
            result = new EmptyABTestProvider();
        }
        return result;
    }

    @JvmStatic
    public static final EmptyABTestProvider empty() {
        return new EmptyABTestProvider();
    }

    @JvmStatic
    public static final boolean isFirebaseAvailable() {
        boolean result;
        try {
            // A missing class throws ClassNotFoundException, which the catch below turns into
            // false.
            Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Class.forName("com.google.firebase.abt.FirebaseABTesting");
            result = true;
        } catch (Throwable e) {
            result = false;
        }

        return result;
    }
}
