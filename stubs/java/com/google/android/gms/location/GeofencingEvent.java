package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GeofencingEvent: reads back the transition and the ids of
 * the triggering fences that LocationManagerGeofencingApi put into the PendingIntent's fill-in
 * Intent. The stand-in never sends an error, so an error code is only there if an intent carries
 * one.
 */
public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_GEOFENCE_TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_GEOFENCE_REQUEST_IDS";
    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_GEOFENCE_ERROR_CODE";
    private static final int NO_ERROR = -1;

    private final int mErrorCode;
    private final int mTransition;
    private final List<Geofence> mTriggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences) {
        mErrorCode = errorCode;
        mTransition = transition;
        mTriggeringGeofences = triggeringGeofences;
    }

    /**
     * An intent without geofence extras gives transition -1 and no triggering fences.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        List<Geofence> geofences = null;
        ArrayList<String> requestIds = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (requestIds != null) {
            geofences = new ArrayList<>();
            for (String requestId : requestIds) {
                geofences.add(new Geofence.Builder().setRequestId(requestId).build());
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, NO_ERROR),
                intent.getIntExtra(EXTRA_TRANSITION, -1), geofences);
    }

    public boolean hasError() {
        return mErrorCode != NO_ERROR;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return mTriggeringGeofences;
    }
}
