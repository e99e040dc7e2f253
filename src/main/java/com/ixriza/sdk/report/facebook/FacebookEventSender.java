/*
 * Thin wrapper over an AppEventsLogger that writes a debug log line for every event and then
 * forwards it, skipping the SDK call whenever the logger is null.
 */
package com.ixriza.sdk.report.facebook;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.ixriza.sdk.component.util.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEventSender {
    private static final String TAG = "Facebook";
    public AppEventsLogger logger;
    
    public FacebookEventSender(AppEventsLogger logger) {
        this.logger = logger;
    }

    /**
     * The debug line is written before the null check, so it appears even when nothing is sent.
     */
    public void logEvent(String eventName) {
        LogUtil.d(TAG, "上报事件:" + eventName);
        if (logger != null) {
            logger.logEvent(eventName);
        }
    }

    /**
     * A null bundle is routed to the no-bundle overload instead of being passed on.
     */
    public void logEvent(String eventName, Bundle bundle) {
        LogUtil.d(TAG, "上报事件:" + eventName);
        if (logger == null) return;
        if (bundle == null)
            logger.logEvent(eventName);
        else
            logger.logEvent(eventName, bundle);
    }

    public void logValueEvent(String eventName, double value, Bundle bundle) {
        LogUtil.d(TAG, "上报事件:" + eventName);
        if (logger != null) {
            logger.logEvent(eventName, value, bundle);
        }
    }

    public void logPurchase(BigDecimal operationalAmount, Currency currency, Bundle bundle) {
        LogUtil.d(TAG, "上报事件:支付");
        if (logger != null) {
            logger.logPurchase(operationalAmount, currency, bundle);
        }
    }
}
