package com.ixriza.sdk.billing.internal.util;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;

/** The billing part runs against a test environment whenever the SDK's HTTP environment is not RELEASE. */
public final class EnvUtils {
    private EnvUtils() {
    }

    public static boolean isTest() {
        return IxriZaCore.getHttpEnvironment() != OneMTSDKHttpEnvironment.RELEASE;
    }
}
