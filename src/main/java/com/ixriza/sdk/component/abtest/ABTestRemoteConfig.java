/*
 * Typed read access to A/B test config values by key, with getSource telling where the value for a
 * key came from.
 */
package com.ixriza.sdk.component.abtest;

public interface ABTestRemoteConfig {
    /**
     * Holds the same string as Companion.CONTROL_VALUE, so either constant can be compared against
     * config values.
     */
    String CONTROL_VALUE = "control";

    // 定义单例常量
    Companion companion = Companion.INSTANCE;

    boolean asBoolean(String key);
    ABTestValueSource getSource(String key);
    double asDouble(String key);
    long asLong(String key);
    String asString(String key);
    byte[] asByteArray(String key);

    // 伴生对象（单例）
    final class Companion {
        static final Companion INSTANCE = new Companion();
        public static final String CONTROL_VALUE = "control";
        private Companion() {}
    }
}
