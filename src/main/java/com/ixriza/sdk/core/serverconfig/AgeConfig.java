/*
 * Holds the age-signal settings the server sends, with each of the four JSON keys bound to a field
 * by Gson's @SerializedName and exposed through a getter and a setter. A key missing from the JSON
 * leaves its field at the Java default: false or 0.
 */
package com.ixriza.sdk.core.serverconfig;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端下发的年龄信号配置。
 */
public final class AgeConfig {

    /** 是否启用年龄信号能力 */
    @SerializedName("isAgeSignalEnabled")
    private boolean isAgeSignalEnabled;

    /** 允许的最小年龄 */
    @SerializedName("minAllowedAge")
    private int minAllowedAge;

    /** 年龄低于 minAllowedAge 时是否限制 */
    @SerializedName("restrictBelowMin")
    private boolean restrictBelowMin;

    /** 年龄在 minAllowedAge~18 岁之间是否限制 */
    @SerializedName("restrictBetweenMinAnd18")
    private boolean restrictBetweenMinAnd18;

    public boolean isAgeSignalEnabled() {
        return isAgeSignalEnabled;
    }

    /**
     * Reads 0 when the server omits minAllowedAge, because the int field keeps its default. The
     * setter does not check the value, so a negative number is stored as given.
     */
    public int getMinAllowedAge() {
        return minAllowedAge;
    }

    /**
     * Like the other getters here, this returns the stored flag unchanged. How the age flags
     * combine is left to the caller.
     */
    public boolean getRestrictBelowMin() {
        return restrictBelowMin;
    }

    public boolean getRestrictBetweenMinAnd18() {
        return restrictBetweenMinAnd18;
    }

    /**
     * 设置是否启用年龄信号能力。
     */
    public void setAgeSignalEnabled(boolean ageSignalEnabled) {
        this.isAgeSignalEnabled = ageSignalEnabled;
    }

    /**
     * 设置允许的最小年龄。
     */
    public void setMinAllowedAge(int minAllowedAge) {
        this.minAllowedAge = minAllowedAge;
    }

    /**
     * 设置年龄低于最小年龄时是否限制。
     */
    public void setRestrictBelowMin(boolean restrictBelowMin) {
        this.restrictBelowMin = restrictBelowMin;
    }

    /**
     * 设置年龄在最小年龄 ~ 18 岁之间时是否限制。
     */
    public void setRestrictBetweenMinAnd18(boolean restrictBetweenMinAnd18) {
        this.restrictBetweenMinAnd18 = restrictBetweenMinAnd18;
    }
}
