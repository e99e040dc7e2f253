package com.ixriza.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Google Play services, for tests that play a device which has them: the
 * library checks the signed Play services package, which Robolectric's device does not have, so
 * this answers that they are there (push then fetches its token from the FCM stand-in).
 * Set per test class with {@code @Config(shadows = ShadowGoogleApiAvailability.class)}.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
