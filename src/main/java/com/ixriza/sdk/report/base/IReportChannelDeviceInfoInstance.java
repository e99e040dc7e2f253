package com.ixriza.sdk.report.base;

/**
 * A channel package's device-info provider, registered with ReportChannelDeviceInfoManager under
 * the channel's package name.
 */
public interface IReportChannelDeviceInfoInstance {
}
