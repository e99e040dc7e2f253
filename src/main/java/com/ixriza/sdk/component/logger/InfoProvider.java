package com.ixriza.sdk.component.logger;

import android.content.Context;

import com.ixriza.sdk.component.util.NetworkUtil;

import java.util.Map;

/**
 * Gives IxriZaLogger the facts of the SDK and its user that go with every log record.
 */
public interface InfoProvider {

    /**
     * Fields added to each record, such as app id, SDK and game versions, user, player and device
     * ids. Read when the record is made.
     */
    Map<String, Object> getCommonInfo();

    /**
     * The current network type as NetworkUtil names it, "unknown" before the logger has a
     * context.
     */
    static String getNetworkType() {
        Context context = IxriZaLogger.getContext();
        return context == null ? NetworkUtil.NETWORK_UNKNOWN : NetworkUtil.getNetworkType(context);
    }
}
