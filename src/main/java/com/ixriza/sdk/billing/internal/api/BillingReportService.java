package com.ixriza.sdk.billing.internal.api;

/** The billing report host's service; ApiServiceFactory.createReportApi builds it and no call uses it yet. */
public interface BillingReportService {
}
