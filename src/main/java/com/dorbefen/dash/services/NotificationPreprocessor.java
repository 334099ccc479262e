package com.dorbefen.dash.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticky service that registers one enter/exit geofence per stored alert, centred on that alert's
 * start stop, with transitions delivered to NotificationSender.
 */
public class NotificationPreprocessor extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    private GoogleApiClient mApiClient;
    private SharedPreferences mPrefs;
    /**
     * Set in onCreate and cleared in onDestroy, so isInstanceCreated tells whether the service
     * is running.
     */
    private static NotificationPreprocessor instance = null;
    List<Geofence> mGeofenceList;
    private PendingIntent mGeofenceRequestIntent;

    public static boolean isInstanceCreated() {
        return instance != null;
    }//instance

    /**
     * connect() is also called in onCreate. START_STICKY asks the system to recreate the service
     * if it is killed.
     */
    public int onStartCommand (Intent intent, int flags, int startid){
        //Start Geofencing by calling start method on google api client instance
        mApiClient.connect();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Notification service");

        return START_STICKY;
    }

    public void onCreate(){
        // Assigned first, so isInstanceCreated is already true while the alerts are loading.
        instance = this;
        mApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Filled here before connect(); onConnected sends the whole list in one request.
        mGeofenceList = new ArrayList<>();


        DBManager db = new DBManager(this);
        List<DHAlert> alerts = db.getAlerts();
        mPrefs = DashApplication.getApp().getDefaultPreferences();

        if(alerts != null && alerts.size() > 0){
            for(int i=0; i<alerts.size(); i++){

                DHAlert alert = alerts.get(i);

                //Radius - Distance + notification status + last notification time
                int alertDistance = alert.getDistance() * 250; //Multiplying with 250 to get distance in feet

                //If alert distance is -1 then set distance = 1000 feet (Distance is not selected by the user for this alert)
                if(alert.getDistance() == -1){
                    // Without this, -1 would give a radius of -250 feet. Otherwise each unit is
                    // 250 feet: 2 gives 500 ft, or 152.4 m.
                    alertDistance = 1000;
                }


                //Distance in meters = Distance in feet * 0.3048
                float distanceInMeters = (float) (alertDistance * 0.3048);
                // A failing alert is logged and skipped, so the remaining alerts still get
                // geofences.
                try {
                    DHStop startStop = db.getStop(alerts.get(i).getFromStop());
                    createGeofence(startStop, distanceInMeters, alerts.get(i)); //Add to Geo fence list & add notification message

                } catch (SQLException e) {
                    Log.e("Test", e.getMessage());
                    e.printStackTrace();
                }catch(Exception e){
                    Log.e("Test", e.getMessage());
                    e.printStackTrace();
                }
            }//for
        }//if

        //Start Geofencing by calling start method on google api client instance
        mApiClient.connect();
    }//onCreate

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Request id has the form alertId:name, e.g. "5:Elm-Oak". The fence never expires, fires on
     * both enter and exit, and distance is a radius in meters.
     */
    public void createGeofence(DHStop startStop, float distance, DHAlert alert){
        //Create geofence.
        mGeofenceList.add(new Geofence.Builder()

                .setRequestId(alert.getAlertId() + ":" + alert.getName())

                        //Set the circular region of this geofence.
                .setCircularRegion(

                        startStop.getLatitude(),
                        startStop.getLongitude(),
                        distance
                )
                        //Set the expiration duration of the geofence.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                        //Set the transition types of interest.
                .setTransitionTypes( Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT)

                        //Create geofence.
                .build());

        Log.d("Test", "Geofence added for alert: " + alert.getName());
    }//createGeofence

    public void onDestroy() {
        instance = null;
        mApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("Test", "on connected notification preprocessor: ");
        // Kept in a field so onConnectionSuspended removes the same registration and later calls
        // reuse it.
        mGeofenceRequestIntent = getGeofenceTransitionPendingIntent();
        // A request needs at least one geofence, so with no alert fenced nothing is added.
        if (!mGeofenceList.isEmpty()) {
            LocationServices.GeofencingApi.addGeofences(mApiClient,
                    getGeofencingRequest(),
                    mGeofenceRequestIntent).setResultCallback(this);
        }
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // A device that is already inside a fence when it is added gets an immediate enter
        // transition.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

    public void onResult(Status status) {
        if(status.isSuccess())
            Log.d("Test", "Geofence added on Result: ");
        else
            Log.e("Test", "Geofence was not added on Result");
    }//onResult

    @Override
    public void onConnectionSuspended(int cause) {
        if(mGeofenceRequestIntent!= null){
            LocationServices.GeofencingApi.removeGeofences(
                    mApiClient,
                    mGeofenceRequestIntent);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Removes every geofence registered with this PendingIntent; onResult logs the outcome.
        // Removing needs a connected client, so a client that failed to connect is skipped.
        if (mApiClient.isConnected()) {
            LocationServices.GeofencingApi.removeGeofences(
                    mApiClient,
                    getGeofenceTransitionPendingIntent()
            ).setResultCallback(this);
        }
    }

    /**
     * Reuses the cached PendingIntent if there is one. Otherwise it builds one for
     * NotificationSender with request code 0 and FLAG_UPDATE_CURRENT, so repeated calls resolve to
     * the same PendingIntent.
     */
    private PendingIntent getGeofenceTransitionPendingIntent(){
        PendingIntent pendingIntent;
        //Defining and initiating an intent to request notification if geofence change
        if(mGeofenceRequestIntent != null){
            pendingIntent = mGeofenceRequestIntent;
        }else {
            Intent intent = new Intent(getApplicationContext(), NotificationSender.class);
            pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }
}
