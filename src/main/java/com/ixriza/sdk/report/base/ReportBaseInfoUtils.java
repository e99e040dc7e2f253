package com.ixriza.sdk.report.base;

import com.ixriza.sdk.core.config.SDKConfig;

import java.util.Locale;

/**
 * Values shared by the report instances and the SDK report requests.
 */
public class ReportBaseInfoUtils {

    /**
     * The event for a first-created role's gender (1 male, 2 female) on retention day 2, 3 or 7,
     * e.g. "FemaleDay3Active"; empty when the gender or day is another value or the config turns
     * that event off.
     */
    public static String roleGenderRetentionEventName(int gender, int retention, SDKConfig.EventStatusBasic eventStatus) {
        if (eventStatus == null) {
            return "";
        }
        if (gender == 1) {
            switch (retention) {
                case IReportInstance.RETENTION_2:
                    return eventStatus.MaleDay2Active ? IReportInstance.EVENT_KEY_MALE_RETENTION_2 : "";
                case IReportInstance.RETENTION_3:
                    return eventStatus.MaleDay3Active ? IReportInstance.EVENT_KEY_MALE_RETENTION_3 : "";
                case IReportInstance.RETENTION_7:
                    return eventStatus.MaleDay7Active ? IReportInstance.EVENT_KEY_MALE_RETENTION_7 : "";
                default:
                    return "";
            }
        } else if (gender == 2) {
            switch (retention) {
                case IReportInstance.RETENTION_2:
                    return eventStatus.FemaleDay2Active ? IReportInstance.EVENT_KEY_FEMALE_RETENTION_2 : "";
                case IReportInstance.RETENTION_3:
                    return eventStatus.FemaleDay3Active ? IReportInstance.EVENT_KEY_FEMALE_RETENTION_3 : "";
                case IReportInstance.RETENTION_7:
                    return eventStatus.FemaleDay7Active ? IReportInstance.EVENT_KEY_FEMALE_RETENTION_7 : "";
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * The device language as a language tag with its region, e.g. "en-US" or "zh-Hans-CN".
     */
    public static String getDeviceLanguageForAdReport() {
        return Locale.getDefault().toLanguageTag();
    }
}
