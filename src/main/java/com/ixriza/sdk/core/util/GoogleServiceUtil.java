package com.ixriza.sdk.core.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixriza.sdk.core.IxriZaCore;

/**
 * Whether Google Play services can be used on this device.
 */
public class GoogleServiceUtil {

    /** The Play services client version the SDK is built with. */
    public static final int GOOGLE_CLIENT_VERSION = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    public static boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(IxriZaCore.getApplicationContext())
                == ConnectionResult.SUCCESS;
    }

    /** Also shows Play services' own dialog, from the UI thread, where the user can mend the problem. */
    public static boolean isGooglePlayServicesAvailableOrShowErrorDialog(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS && availability.isUserResolvableError(result)) {
            activity.runOnUiThread(() -> availability.showErrorDialogFragment(activity, result, 0));
        }
        return result == ConnectionResult.SUCCESS;
    }
}
