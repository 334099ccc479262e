package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (no Play services app here): the app only
 * names it as the parameter of OnConnectionFailedListener. The stand-in GoogleApiClient always
 * connects, so none is ever created.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
