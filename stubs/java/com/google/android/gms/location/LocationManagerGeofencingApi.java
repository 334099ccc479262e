package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for geofencing: keeps the added fences with their PendingIntent and listens to
 * LocationManager (GPS and network) while any fence is left. When a fix crosses a fence's circle
 * in a transition that the fence asked for, the PendingIntent is sent with a fill-in Intent that
 * GeofencingEvent.fromIntent reads: the transition and the ids of the fences it fired, one send
 * per PendingIntent and transition. The fences belong to the application that added them; another
 * application (a new process, as in each Robolectric test) starts with none.
 */
final class LocationManagerGeofencingApi implements GeofencingApi, android.location.LocationListener {

    private static final String TAG = "GeofencingApi";

    private final List<Registration> mRegistrations = new ArrayList<>();
    private Context mContext;
    private LocationManager mLocationManager;

    /**
     * A fence as added: inside is null while unknown. With INITIAL_TRIGGER_ENTER it starts as
     * outside, so the first fix inside the circle fires an enter.
     */
    private static final class Registration {
        final CircularGeofence mGeofence;
        final PendingIntent mPendingIntent;
        final long mExpiresAt;
        Boolean mInside;

        Registration(CircularGeofence geofence, PendingIntent pendingIntent, Boolean inside) {
            mGeofence = geofence;
            mPendingIntent = pendingIntent;
            long duration = geofence.getExpirationDuration();
            mExpiresAt = duration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + duration;
            mInside = inside;
        }
    }

    /**
     * A fence whose id is already registered replaces that one. Fences the last known fix is
     * already inside fire an enter at once when the request asks for INITIAL_TRIGGER_ENTER.
     */
    @Override
    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                              PendingIntent pendingIntent) {
        Context context = client.getContext().getApplicationContext();
        if (context != mContext) {
            stopListening();
            mRegistrations.clear();
            mContext = context;
        }

        boolean initialEnter = (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
        List<Registration> added = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            removeRegistrations(null, geofence.getRequestId());
            Registration registration = new Registration((CircularGeofence) geofence, pendingIntent,
                    initialEnter ? Boolean.FALSE : null);
            mRegistrations.add(registration);
            added.add(registration);
        }

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null && !mRegistrations.isEmpty()) {
            mLocationManager = locationManager;
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
        }

        Location lastFix = LocationManagerFusedLocationApi.getLastKnownFix(locationManager);
        if (lastFix != null) {
            checkTransitions(added, lastFix);
        }
        return new PendingResult<>(new Status(0));
    }

    @Override
    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        removeRegistrations(pendingIntent, null);
        if (mRegistrations.isEmpty()) {
            stopListening();
        }
        return new PendingResult<>(new Status(0));
    }

    @Override
    public void onLocationChanged(Location location) {
        checkTransitions(new ArrayList<>(mRegistrations), location);
        if (mRegistrations.isEmpty()) {
            stopListening();
        }
    }

    private void checkTransitions(List<Registration> registrations, Location location) {
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
        Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<>();
        for (Registration registration : registrations) {
            if (SystemClock.elapsedRealtime() > registration.mExpiresAt) {
                mRegistrations.remove(registration);
                continue;
            }
            boolean inside = registration.mGeofence.contains(location);
            if (registration.mInside != null && registration.mInside != inside) {
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if (registration.mGeofence.firesOn(transition)) {
                    Map<PendingIntent, ArrayList<String>> fired = inside ? entered : exited;
                    if (!fired.containsKey(registration.mPendingIntent)) {
                        fired.put(registration.mPendingIntent, new ArrayList<String>());
                    }
                    fired.get(registration.mPendingIntent).add(registration.mGeofence.getRequestId());
                }
            }
            registration.mInside = inside;
        }
        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    private void send(Map<PendingIntent, ArrayList<String>> fired, int transition) {
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : fired.entrySet()) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, entry.getValue());
            Log.d(TAG, "transition " + transition + " for " + entry.getValue());
            try {
                entry.getKey().send(mContext, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "PendingIntent was cancelled", e);
            }
        }
    }

    /**
     * Removes the registrations of that PendingIntent, or with that request id.
     */
    private void removeRegistrations(PendingIntent pendingIntent, String requestId) {
        Iterator<Registration> iterator = mRegistrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.mPendingIntent.equals(pendingIntent)
                    || (requestId != null && requestId.equals(registration.mGeofence.getRequestId()))) {
                iterator.remove();
            }
        }
    }

    private void stopListening() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
    }
}
