package com.ixriza.sdk.user;

/**
 * Codes of the account module's fatal log reports.
 */
public class ReportConstants {
    /** The google section of the SDK config is missing or has no client id. */
    public static final String GOOGLE_CONFIG_ERROR = "googleConfigError";
}
