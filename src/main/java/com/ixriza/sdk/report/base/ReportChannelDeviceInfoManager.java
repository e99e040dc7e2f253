/*
 * Keeps one shared registry that maps channel package names to device-info instances, along with a
 * partner name, reached through a lazily built singleton.
 */
package com.ixriza.sdk.report.base;

import java.util.concurrent.ConcurrentHashMap;

public class ReportChannelDeviceInfoManager {
    private String partnerName = "";

    private ConcurrentHashMap<String, IReportChannelDeviceInfoInstance> channelMap = new ConcurrentHashMap<>();

    private ReportChannelDeviceInfoManager() {

    }

    /**
     * The JVM builds the instance, once and thread-safely, when getInstance first touches this
     * holder.
     */
    private static class InstanceHolder {
        private static final ReportChannelDeviceInfoManager instance = new ReportChannelDeviceInfoManager();
    }

    public static ReportChannelDeviceInfoManager getInstance() {
        return ReportChannelDeviceInfoManager.InstanceHolder.instance;
    }

    public IReportChannelDeviceInfoInstance getChannelDeviceInfoInstance(String channelPackage) {
        // Returns null when nothing is registered under that package.
        return channelMap.get(channelPackage);
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void registerChannelDeviceInfoInstance(String channelPackage, IReportChannelDeviceInfoInstance instance) {
        // Registering a package again replaces its earlier instance, and a null key or value
        // throws.
        channelMap.put(channelPackage, instance);
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
