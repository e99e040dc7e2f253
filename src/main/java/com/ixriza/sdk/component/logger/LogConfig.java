package com.ixriza.sdk.component.logger;

/**
 * Switches and push pacing of IxriZaLogger. The three log-report URLs are set from the SDK's URL
 * host config before the logger is rebuilt; the logger sends to the one of its environment.
 */
public class LogConfig {

    public static String URL_DEBUG = "";
    public static String URL_BETA = "";
    public static String URL_RELEASE = "";

    private final boolean errorEnable;
    private final boolean infoEnable;
    private final int pushThresholdCount;
    private final long pushIntervalMs;

    private LogConfig(Builder builder) {
        this.errorEnable = builder.errorEnable;
        this.infoEnable = builder.infoEnable;
        this.pushThresholdCount = builder.pushThresholdCount;
        this.pushIntervalMs = builder.pushIntervalMs;
    }

    public boolean isErrorEnable() {
        return errorEnable;
    }

    public boolean isInfoEnable() {
        return infoEnable;
    }

    /**
     * Queued records that start a push at once.
     */
    public int getPushThresholdCount() {
        return pushThresholdCount;
    }

    /**
     * Time between two timed pushes.
     */
    public long getPushIntervalMs() {
        return pushIntervalMs;
    }

    public static class Builder {
        private boolean errorEnable = true;
        private boolean infoEnable = true;
        private int pushThresholdCount = 20;
        private long pushIntervalMs = 30 * 1000L;

        public Builder errorEnable(boolean errorEnable) {
            this.errorEnable = errorEnable;
            return this;
        }

        public Builder infoEnable(boolean infoEnable) {
            this.infoEnable = infoEnable;
            return this;
        }

        /**
         * Values below 1 keep the default.
         */
        public Builder pushThresholdCount(int pushThresholdCount) {
            if (pushThresholdCount > 0) {
                this.pushThresholdCount = pushThresholdCount;
            }
            return this;
        }

        /**
         * Values below 1 keep the default.
         */
        public Builder pushIntervalMs(long pushIntervalMs) {
            if (pushIntervalMs > 0) {
                this.pushIntervalMs = pushIntervalMs;
            }
            return this;
        }

        public LogConfig create() {
            return new LogConfig(this);
        }
    }
}
