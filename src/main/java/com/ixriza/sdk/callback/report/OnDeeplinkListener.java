package com.ixriza.sdk.callback.report;

/**
 * Deeplink listener held by ReportManager.
 */
public interface OnDeeplinkListener {
}
