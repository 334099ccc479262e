package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' LocationServices (no Play services app here): the fused
 * location API and the geofencing API both work on android.location.LocationManager.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new LocationManagerFusedLocationApi();

    public static final GeofencingApi GeofencingApi = new LocationManagerGeofencingApi();

    private LocationServices() {
    }
}
