package com.ixriza.sdk.component.advert;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * What the game starts the ads with (u3d_start's "parameters"): whether consent is gathered first
 * (CMP) and with which settings, then the mediation info and configuration of the ad init.
 */
public class OMTAdInitParameters {

    @SerializedName("isCMPEnabled")
    private boolean cmpEnabled;
    private List<String> testDeviceIdentifiersForCMP;
    private boolean tagForUnderAgeOfConsentForCMP;
    private int geography;
    private Map<String, Object> mediationInfo;
    private Map<String, Object> configuration;

    public boolean isCMPEnabled() {
        return cmpEnabled;
    }

    public List<String> getTestDeviceIdentifiersForCMP() {
        return testDeviceIdentifiersForCMP;
    }

    public boolean isTagForUnderAgeOfConsentForCMP() {
        return tagForUnderAgeOfConsentForCMP;
    }

    public int getGeography() {
        return geography;
    }

    public Map<String, Object> getMediationInfo() {
        return mediationInfo;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }
}
