package com.ixriza.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A host device with Google Play services: Robolectric's device has no such package, and the
 * real check also verifies Google's signature on it. Tests of jobs that need the services (remote
 * push through FCM) set this shadow, with com.google.android.gms.common instrumented.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
