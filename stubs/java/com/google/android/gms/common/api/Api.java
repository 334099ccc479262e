package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api token (LocationServices.API, Wearable.API) that is given
 * to GoogleApiClient.Builder.addApi. It only carries a name for the log.
 */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
