/*
 * Stand-in for Google Play services' GoogleApiAvailability: no Play services app exists on the
 * machines here, so this plain stand-in reports it available and lets the app's push code run.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** 0 is Play services' SUCCESS. */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
