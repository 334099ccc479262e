/*
 * Watches the device location and, for each saved transit alert that AlertUtils accepts at the
 * current fix, starts a GetGoogleDirections request for transit trips between the alert's two
 * stops, then posts a notification with the next two departures. Control runs from onStartCommand
 * to onConnected, onLocationChanged, CheckForNotification and getDeparturesFromgoogle, then
 * asynchronously to onResponseGoogleApi, which queues a NotificationParams in
 * mPendingNotifications. For rail alerts of agencies with realtime feeds, CallRealtimeWS runs
 * first (sometimes by way of onResponseGetRoute), and onRealTimeResponse shifts a departure line
 * by the reported delay before notifyUser posts. mStopIdsToAlert links each Google reply back to
 * its alert. mUserWithinDistance stops an alert from being notified again until the user leaves
 * its range, and a local activity broadcast stops or restarts location updates.
 */
package com.dorbefen.dash.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.manager.DashNotificationManager;
import com.dorbefen.dash.rest.dto.AlertDetailsFromGoogle;
import com.dorbefen.dash.rest.dto.GetRealtimeDataOP;
import com.dorbefen.dash.rest.dto.GoogleResponse;
import com.dorbefen.dash.rest.dto.NotificationParams;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.dto.RouteOnMapView;
import com.dorbefen.dash.rest.dto.StepInRoute;
import com.dorbefen.dash.rest.util.WSCallbackForGoogleApi;
import com.dorbefen.dash.rest.util.WSCallbackGetRoute;
import com.dorbefen.dash.rest.util.WSRealTimeCallback;
import com.dorbefen.dash.utils.AlertUtils;
import com.dorbefen.dash.utils.DialogUtility;
import com.dorbefen.dash.utils.GoogleResponseManager;
import com.dorbefen.dash.wsresult.GetGoogleDirections;
import com.dorbefen.dash.wsresult.GetRealTimeData;
import com.dorbefen.dash.wsresult.GetRouteByGoogleParam;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service class to check for current location is eligible or not
 * for notification based on configured options and set the flag and
 * make call to google to get the directions.
 */
public class GenerateAlertService extends Service implements
        LocationListener,
        WSCallbackForGoogleApi,
        WSRealTimeCallback,
        WSCallbackGetRoute,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /*
    List of agencies which dont support realtime updates.
     */
    private String[] agenciesWithoutRealtime = {"LIRR", "PATH", "NJ_BUS", "NJ_RAIL", "LACMTA", "SEPTA", "METRO_NORTH", "MUNI"};

    //Object to store booleans to check if we dont have to call google for same alert every time we track user locations.
    private Map<String, Boolean> mUserWithinDistance = new HashMap<String, Boolean>();

    //Notification service status saved object member.
    private static GenerateAlertService instance = null;

    /**
     * Passed to addNotification and incremented after each post, so successive notifications get
     * 0, 1, 2 and so on.
     */
    private int mNotificationCount = 0;

    private double mConfiguredDistance = 0;

    /**
     * Starts true and becomes false the first time a null reply arrives while the network is down,
     * and nothing sets it back. After that, null replies skip the network check, so the dialog in
     * onRealTimeResponse is shown at most once per service instance.
     */
    private boolean mGoogleResponseFlag = true;

    //Local broadcast receiver to check for current activity.
    private ActivityDetectionBroadcastReceiver mBroadcastReceiver;

    private SharedPreferences mPrefs;

    /**
     * True from the end of onCreate until onDestroy.
     */
    public static boolean isInstanceCreated() {
        if(instance == null)
            return false;
        return true;
    }

    /* Client used for fused location updates. */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Test", "onStart service for notification ..");
        // The client is built only on the first start command. Later start commands reuse it and
        // call connect again, and onConnected then starts location updates.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        mGoogleApiClient.connect();

        // Registered once, like the client, so onDestroy unregisters the only one.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new ActivityDetectionBroadcastReceiver();
            // Only local broadcasts with the action "STRING_ACTION" reach the receiver, which
            // reads the detected activity from the extra "STRING_EXTRA".
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("STRING_ACTION"));
        }

        //Start Tracking in flurry
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // A session is opened on every start command, while onEndSession is called once, in
        // onDestroy.
        FlurryAgent.logEvent("Notification service");

        // START_STICKY asks Android to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.d("Test", "onCreate service for notification ..");
        // The network check only logs, and the service carries on without a connection.
        if (!DialogUtility.isNetworkAvailable(this)) {
            Log.d("Test", "Network not connected");
        }
        // The initial request asks for fixes every 60000 ms, no faster than every 10000 ms, at
        // high accuracy, and only after a move of at least 15.24 metres. mLocationRequest is
        // created by its field initializer before onCreate runs, so it can be configured here
        // before the client exists.
        createLocationRequest(60 * 1000, 10 * 1000, LocationRequest.PRIORITY_HIGH_ACCURACY, 15.24f);
        // get the default shared preferences
        mPrefs = DashApplication.getApp().getDefaultPreferences();
        final DBManager db = new DBManager(this);
        List<DHAlert> alerts = db.getAlerts();
        // A null or empty list leaves the map empty, which CheckForNotification treats the same as
        // false.
        if(alerts != null && alerts.size() > 0) {
            for (int i=0; i<alerts.size(); i++) {
                // Each alert starts out of range, as does an alert added later, which has no flag.
                // Alerts with the same name share one flag.
                mUserWithinDistance.put(alerts.get(i).getName(), false);
            }
        }
        // Set last, so isInstanceCreated reports true only after the flags have been seeded.
        instance = this;
    }



    /**
     * Reconfigures the one shared mLocationRequest in place, with the intervals in milliseconds
     * and the displacement in metres, as LocationRequest expects. The receiver stops updates,
     * calls this, then restarts them so the new values are passed to requestLocationUpdates.
     */
    protected void createLocationRequest(int interval, int fastestinterval, int priority, float displacement) {
        Log.d("NotificationService", "createLocationRequest service for notification ..");
        mLocationRequest.setInterval(interval);
        mLocationRequest.setFastestInterval(fastestinterval);
        mLocationRequest.setSmallestDisplacement(displacement);
        mLocationRequest.setPriority(priority);
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.d("Test", "onBind service for notification ..");

        // Returning null means clients cannot bind, so the service runs only as a started service.
        return null;
    }

    /**
     * Called for every location fix. Alerts are re-read from the database each time, so alerts
     * added or deleted while the service runs take effect on the next fix.
     */
    public void CheckForNotification(Location userLocation) {
        Log.d("Dash!", "sendAlertNotification method in service for notification ..");
        DBManager db = new DBManager(this);
        List<DHAlert> alerts = db.getAlerts();
        // An empty list stops location updates. They resume only when onConnected or an activity
        // broadcast calls startLocationUpdates.
        if (alerts.size() == 0) {
            stopLocationUpdates();
        } else if (alerts != null && alerts.size() > 0) {
            for (int i = 0; i < alerts.size(); i++) {
                if (AlertUtils.checkEligibleForNotification(getApplicationContext(), alerts.get(i), userLocation)) {
                    Log.d("Test", "User is within range calling google departure:" +
                            String.valueOf(mUserWithinDistance.get(alerts.get(i).getName())));
                    //Only call google once per alert while the user stays within range
                    if (!Boolean.TRUE.equals(mUserWithinDistance.get(alerts.get(i).getName()))) {
                        Log.d("Test", "User is within range calling google departure:" + alerts.get(i).getName());
                        // The flag becomes true only in notifyUser, after a notification is
                        // posted. Until then, every in-range fix sends another directions request,
                        // including fixes that arrive while a request is still outstanding.
                        getDeparturesFromgoogle(alerts.get(i));
                    }
                } else {
                    Log.d("Test", "User is not within range setting flag to false: " + alerts.get(i).getName());
                    // Leaving range clears the flag, so coming back within range later triggers a
                    // fresh request and notification.
                    mUserWithinDistance.put(alerts.get(i).getName(), false);
                }
            }
        }
    }

    /**
     * Call to get new directions of alert and register a listener to handle return
     */
    Map<String, Integer> mStopIdsToAlert = new HashMap<String, Integer>();
    /**
     * Resolves the alert's from and to stop codes to stored stops and records the pairing of their
     * stop ids with the alert. It then starts an asynchronous transit directions request from the
     * first stop's coordinates to the second's, departing now. The reply reaches
     * onResponseGoogleApi with the same two stop ids.
     */
    private void getDeparturesFromgoogle(DHAlert alert) {
        Log.d("GenerateAlertService", "getDepartures from google: Alert name: " + alert.getName());
        String startStop = alert.getFromStop();
        String endStop = alert.getToStop();
        DHStop fromStop = null;
        DHStop toStop = null;
        DBManager db = new DBManager(this);
        try {
            fromStop = db.getStop(startStop);
            toStop = db.getStop(endStop);
        } catch (SQLException e) {
            Log.e("Test", "Exception e: " + e.getMessage());
            e.printStackTrace();
        }
        // Coordinates are sent as "lat,lng" text; for example, latitude 40.7 and longitude -74.0
        // give "40.7,-74.0".
        String origin = fromStop.getLatitude() + "," + fromStop.getLongitude();
        String destination = toStop.getLatitude() + "," + toStop.getLongitude();
        // The key is "fromStopId:toStopId", so stops A1 and B2 give "A1:B2". Two alerts with the
        // same pair of stops share a key, and the later put replaces the alert id, so replies for
        // that pair are handled as the later alert's.
        mStopIdsToAlert.put(fromStop.getStopid() + ":" + toStop.getStopid(), alert.getAlertId());
        // Whole seconds since the epoch, truncated; for example, 5000999 ms gives "5000".
        String departureTime = String.valueOf(System.currentTimeMillis() / 1000);
        Log.d("Test", "Calling direction api: " + origin + "," + destination + ", " + departureTime);
        new GetGoogleDirections(this, origin, destination, "transit", departureTime, this, fromStop.getStopid(),
                toStop.getStopid()).execute();
    }

    /**
     * Created at field initialization, so it exists before onCreate calls createLocationRequest.
     * The receiver reconfigures this same object.
     */
    private LocationRequest mLocationRequest = new LocationRequest();

    @Override
    public void onLocationChanged(Location currentLoc) {
        Log.d("Test", "New Location .. Speed " + currentLoc.getSpeed());
        Log.d("Test", "New Location .. last updated time " + currentLoc.getTime());
        Log.d("Test", "New Location .." + currentLoc.getLatitude() + ", "+currentLoc.getLongitude());
        CheckForNotification(currentLoc);
    }

    //Store departure time and arrival time of first journey from steps in route
    private String departureTimeFirst;
    private String departureTimeSecond;
    /**
     * mLine1 and mLine2 are shared by onResponseGoogleApi and onRealTimeResponse.
     * onRealTimeResponse reloads both from the matched notification, so values left over from
     * another alert are used only when no notification matches.
     */
    String mLine1;
    String mLine2 = "";
    /**
     * Holds one entry per directions reply until notifyUser runs and empties it.
     * onRealTimeResponse finds its entry here by alert name.
     */
    List<NotificationParams> mPendingNotifications = new ArrayList<NotificationParams>();
    @Override
    public void onResponseGoogleApi(Object data, String stopid, String endStopid) {
        Log.d("Test", "Google api response: .. ");

        if (null == data) {
            // The check runs only until the first time the network is found to be down.
            if(mGoogleResponseFlag) {
                if (DialogUtility.isNetworkAvailable(this)) {
                    Log.d("Test", "Network is available");
                } else {
                    Log.d("Test", "Network is NOT  available");
                    mGoogleResponseFlag = false;
                }
            }
        } else {
            NotificationParams notification = new NotificationParams();
            //google returned list of trips
            DBManager dbMgr = new DBManager(this);
            try {
                // The alert is found through the stop ids echoed back by the request. A missing
                // key throws when unboxed to int, the generic catch below logs it, and nothing is
                // queued for that reply.
                int alertId = mStopIdsToAlert.get(stopid + ":" + endStopid);
                notification.setStopid(stopid);
                notification.setEndStopid(endStopid);
                DHAlert alert = dbMgr.getAlert(alertId);
                notification.setAlertName(alert.getName());
                notification.setAgency(alert.getAgency());
                DHStop startStation = dbMgr.getStop(alert.getFromStop());
                DHStop endStation = dbMgr.getStop(alert.getToStop());
                notification.setStartStation(startStation);
                notification.setEndStation(endStation);
                GoogleResponse googleResponse = (GoogleResponse) data;
                GoogleResponseManager googleResponseManager = new GoogleResponseManager(googleResponse);
                // Parsing depends on the alert's type. The routes pass through
                // sortRoutesByDepartureTime before indexes 0 and 1 are read as the first and
                // second departures.
                AlertDetailsFromGoogle alertParams = googleResponseManager.parse4AlertDetails(alert.getType());
                alertParams = googleResponseManager.sortRoutesByDepartureTime(alertParams);
                if (alertParams.getRoutes() != null) {
                    Log.d("Test", "Routes size from google response: " + alertParams.getRoutes().size());

                    notification.setRoutes(alertParams.getRoutes());

                    //Parse only first 3
                    for (int routeiterator = 0; routeiterator < alertParams.getRoutes().size(); routeiterator ++) {
                        String agency = alert.getAgency();
                        if(alertParams.getRoutes().get(routeiterator) != null) {
                            // isFirstRoute keeps firstRoute as the first step in this route that
                            // has a line. For example, if step 0 has no line and steps 1 and 2 do,
                            // step 1 is kept; that step supplies the route name for the realtime
                            // query.
                            boolean isFirstRoute = true;
                            StepInRoute firstRoute = null;
                            if(alertParams.getRoutes().get(routeiterator).getStepsinRoute() != null) {
                                for(int stepsiterator = 0;
                                    stepsiterator < alertParams.getRoutes().get(routeiterator).getStepsinRoute().size();
                                    stepsiterator ++) {
                                    // The number of routes, one departure each. onRealTimeResponse
                                    // reads it to decide whether one line is enough.
                                    notification.setTotalDeparturesCount(alertParams.getRoutes().size());
                                    if(alertParams.getRoutes().get(routeiterator).getStepsinRoute().get(stepsiterator) != null &&
                                            alertParams.getRoutes().get(routeiterator).getStepsinRoute().get(stepsiterator).getStepLine() != null) {
                                        if(isFirstRoute) {
                                            isFirstRoute = false;
                                            firstRoute = alertParams.getRoutes().get(routeiterator).getStepsinRoute().get(stepsiterator);
                                        }
                                    }
                                }
                            }
                            if (routeiterator == 0) {
                                String line1String = alertParams.getRoutes().get(routeiterator).getDepartureTimeFirstStep() + "-" + alertParams.getRoutes().get(routeiterator).getArrivalTimeLastStep();
                                notification.setLine1(line1String);
                                mLine1 = alertParams.getRoutes().get(routeiterator).getDepartureTimeFirstStep() + "-" + alertParams.getRoutes().get(routeiterator).getArrivalTimeLastStep();
                                Log.d("Dash!", "Line 1 in google response: " + mLine1);
                                // True means the agency is absent from agenciesWithoutRealtime. Only
                                // then are realtime queries made (for rail alerts), and notifying
                                // waits for their responses.
                                if(agencyHasRealTimeUpdate(alert.getAgency())) {
                                    Log.d("GenerateAlertService", "Agency has realtime updates..");
                                    //Assign 0 th element of departure and arrival
                                    String departureTimeFirst = alertParams.getRoutes().get(routeiterator).getDepartureTimeFirstStep();
                                    notification.setDepartureTimeFirst(departureTimeFirst);
                                    departureTimeFirst = alertParams.getRoutes().get(routeiterator).getDepartureTimeFirstStep();
                                    String arrivalTimeFirst = alertParams.getRoutes().get(routeiterator).getArrivalTimeLastStep();
                                    String timezone = alertParams.getRoutes().get(routeiterator).getTimezone();
                                    long departureUnixtime = alertParams.getRoutes().get(routeiterator).getEpochDepartureTime();
                                    long arrivalUnixTime = alertParams.getRoutes().get(routeiterator).getEpochArrivalTime();
                                    Log.d("Test", "Calling realtime ws for 1st departure1: b4 tht time string is: " +
                                            departureTimeFirst + "-" + arrivalTimeFirst + ", " + departureUnixtime);
                                    // Passes the route's epoch times so the reply can shift them
                                    // by the delay. CallRealtimeWS ignores alerts whose type is
                                    // not 2.
                                    CallRealtimeWS(agency, departureTimeFirst, stopid, firstRoute, timezone, departureUnixtime,
                                            arrivalUnixTime, alert.getType(), alert.getName());
                                } else {
                                    Log.d("GenerateAlertService", "Agency has NO realtime updates..");
                                }
                            }
                            if (routeiterator == 1) {
                                mLine2 = alertParams.getRoutes().get(routeiterator).getDepartureTimeFirstStep() + "-" + alertParams.getRoutes().get(routeiterator).getArrivalTimeLastStep();
                                Log.d("Dash!", "Line 2 in google response: " + mLine2);
                                notification.setLine2(mLine2);
                                if(agencyHasRealTimeUpdate(alert.getAgency())) {
                                    //Assign 1st element of departure and arrival
                                    String departureTimeSecond = alertParams.getRoutes().get(routeiterator).getDepartureTimeFirstStep();
                                    String arrivalTimeSecond = alertParams.getRoutes().get(routeiterator).getArrivalTimeLastStep();
                                    int epochtime = alertParams.getRoutes().get(routeiterator).getEpochDepartureTime();
                                    String timezone = alertParams.getRoutes().get(routeiterator).getTimezone();
                                    long arrivalUnixTime = alertParams.getRoutes().get(routeiterator).getEpochArrivalTime();
                                    Log.d("Test", "Calling realtime ws for 2nd departure2: b4 tht time string is: " +
                                            departureTimeSecond + "-" + arrivalTimeSecond + ", " + epochtime);
                                    CallRealtimeWS(agency, departureTimeSecond, stopid, firstRoute, timezone,
                                            epochtime, arrivalUnixTime, alert.getType(), alert.getName());
                                } else {
                                    Log.d("GenerateAlertService", "Agency has NO realtime updates..");
                                }
                            }
                            // Index 2 is visited but sets no line, and routes after it are not
                            // visited.
                            if(routeiterator == 2) {
                                break;
                            }
                        }
                    }
                }

                // Queued even when Google returned no routes. Alerts that get no realtime query
                // (agencies without realtime, types other than rail) are notified at once. The
                // others wait for onRealTimeResponse.
                mPendingNotifications.add(notification);
                // Type 2 with a realtime agency is the only case that waits. notifyUser then posts
                // every queued entry, not just this one.
                if(!agencyHasRealTimeUpdate(alert.getAgency()) || 2 != alert.getType()) {
                    notifyUser();
                }
            } catch (SQLException e) {
                // Both catches only log. An exception thrown before the queueing step drops the
                // reply without queueing it.
                Log.d("Test", "Exception while logging received alert" + e.getMessage());
                e.printStackTrace();
            } catch(Exception e) {
                Log.d("Test", "Exception while logging received alert" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are ignored and no flag changes, so a later in-range fix requests the directions
     * again.
     */
    @Override
    public void onFailureGoogleApi(Exception ex) {
    }

    @Override
    public void onDestroy() {
         super.onDestroy();
        Log.d("NService", "onDestroy");
        // Cleared first, so isInstanceCreated reports false during the rest of the teardown.
        instance = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        stopLocationUpdates();
        // Stop the tracking
        FlurryAgent.onEndSession(this);
    }
    /*
    Check if agency exists in the list of agencies without realtime.
     */
    private boolean agencyHasRealTimeUpdate(String agency) {
        // An exact, case-sensitive match: "SEPTA" gives false, while "BART", "septa" and any other
        // unlisted agency give true.
        for(int i=0; i< agenciesWithoutRealtime.length; i++) {
            if(agency.equals(agenciesWithoutRealtime[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Call realtime ws for travel alerts, looking up the route first where needed
     */
    private void CallRealtimeWS(String agency, String departure, String stopid, StepInRoute firstroute,
            String timezone, long epochtime, long arrivalEpochTime, long type, String alertname) {
        // Only type 2 alerts query realtime; for any other type the call does nothing. The kept
        // step's line supplies the route name through getRouteName.
        if(2L == type) {
            String routename = getRouteName(agency, firstroute);
            // MTA NYCT and BART go straight to GetRealTimeData with the route name and 1, in the
            // position where onResponseGetRoute passes the route's type. The reply comes to
            // onRealTimeResponse.
            if ("MTA NYCT".equals(agency)) {
                //call just subway api
                new GetRealTimeData(this,
                        stopid, agency, routename, 1, departure,
                        timezone, epochtime, arrivalEpochTime, alertname, this).execute();
            } else if ("BART".equals(agency)) {
                //call bart rest api
                new GetRealTimeData(this,
                        stopid, agency, routename, 1, departure,
                        timezone, epochtime, arrivalEpochTime, alertname, this).execute();
            } else {
                //Get route from our db
                Log.d("Test", "Calling Get Route WS: " + routename);
                // Other agencies look up the route first, and onResponseGetRoute then starts the
                // realtime query with the returned route id and type.
                new GetRouteByGoogleParam(this,
                        stopid, agency, routename, departure,
                        timezone, epochtime, arrivalEpochTime, alertname, this).execute();
            }
        }

    }

    /**
     * Handles a realtime reply for one departure of one alert. It finds the queued notification
     * with that alert name and takes the delay from the first result. A non-zero delay shifts the
     * matching line's departure and arrival and reformats them in the given time zone. The lines
     * are written back to the notification, and notifyUser runs when the trip has one route or
     * both lines are set.
     */
    @Override
    public void onRealTimeResponse(Object data, String departuretimeS, long departureEpoch,
                                   long arrivalEpoch, String tz, String alertName) {
        if (null != data) {
            NotificationParams selectedNotification = null;
            Log.d("Test", "departuretimeS, departureEpoch, arrivalEpoch" + departuretimeS + ", " + departureEpoch + ", " + arrivalEpoch);

            if(mPendingNotifications != null && mPendingNotifications.size() > 0) {
                for(int notificationiterator = 0; notificationiterator<mPendingNotifications.size(); notificationiterator++) {
                    NotificationParams n = mPendingNotifications.get(notificationiterator);
                    // The first match wins, so when two queued notifications have the same alert
                    // name, the earlier one is used.
                    if(n.getAlertName() != null && alertName.equals(n.getAlertName())) {
                        selectedNotification = n;
                        break;
                    }
                }
            }

            String departureTimeFirst = "";
            int totalDepartures = 0;
            // Without a match, the comparison uses an empty string and totalDepartures stays 0. A
            // non-zero delay then updates mLine2 unless the echoed departure is also empty, and
            // both lines come from whatever the fields held.
            if(selectedNotification != null) {
                departureTimeFirst = selectedNotification.getDepartureTimeFirst();
                mLine1 = selectedNotification.getLine1();
                mLine2 = selectedNotification.getLine2();
                totalDepartures = selectedNotification.getTotalDeparturesCount();
            }

            List<GetRealtimeDataOP> response = (List<GetRealtimeDataOP>) data;
            Log.d("Testing", "Response from delay " + response.toString());
            // Only the first result's delay is used; an empty list throws
            // IndexOutOfBoundsException here.
            long delay = response.get(0).getDelay();
            Log.d("Test", "Line1, Line 2 on realtime resposnse: " + mLine1 + ", " + mLine2);
            // A zero delay leaves both lines as Google reported them.
            if(delay != 0) {
                // A case-insensitive match against the departure stored for route 0; any other
                // departure is treated as route 1.
                if(departureTimeFirst.equalsIgnoreCase(departuretimeS)) {
                    Log.d("Test", "Delay: " + delay);
                    mLine1 = null;
                    // The delay is added directly to the epoch values, so it must be in their
                    // unit. For example, departure 1000 and arrival 1900 with a delay of 120
                    // become 1120 and 2020 before formatting.
                    long newDepartureTimstamp = departureEpoch + delay;
                    long newArrivalTs = arrivalEpoch + delay;
                    Log.d("Test", "olddeparturets, newdeparturets: " + departureEpoch + ", " + newDepartureTimstamp);
                    Log.d("Test", "old arrival, new arrival: " + arrivalEpoch + ", " + newArrivalTs);
                    String departure1 = AlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp, tz);
                    String arrival1 = AlertUtils.convertUnixTimeToTimeStr(newArrivalTs, tz);
                    Log.d("Test", "setting values: " + "departure1 " + departure1 + "-" + arrival1);
                    mLine1 = departure1 + "-" + arrival1;
                } else {
                    Log.d("Test", "Delay: " + delay);
                    mLine2 = null;
                    long newDepartureTimstamp1 = departureEpoch + delay;
                    long newArrivalTs1 = arrivalEpoch + delay;
                    Log.d("Test", "olddeparturets, newdeparturets: " + departureEpoch + ", " + newDepartureTimstamp1);
                    Log.d("Test", "old arrival, new arrival: " + arrivalEpoch + ", " + newArrivalTs1);
                    String departure2 = AlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp1, tz);
                    String arrival2 = AlertUtils.convertUnixTimeToTimeStr(newArrivalTs1, tz);
                    Log.d("Test", "setting values: " + "departure2 " + departure2 + "-" + arrival2);
                    mLine2 = departure2 + "-" + arrival2;
                }
            }
            // notifyUser posts the lines of the pending notification
            if(selectedNotification != null) {
                selectedNotification.setLine1(mLine1);
                selectedNotification.setLine2(mLine2);
            }
            Log.d("Test", "Line1, Line 2 on realtime resposnse: " + mLine1 + ", " + mLine2);
            // A reply with a single route does not wait for a second line.
            // Otherwise both lines must be non-null before the user is notified.
            if(totalDepartures == 1) {
                Log.d("Test", "OnRealtimeResponse: both departures are set so notifying user: " + mLine1 + ", " + mLine2);
                notifyUser();
            } else if(mLine1 != null && mLine2 != null) {
                Log.d("Test", "OnRealtimeResponse: both departures are set so notifying user: " + mLine1 + ", " + mLine2);
                notifyUser();
            }
        } else {
            // Null data means the realtime query returned nothing. The notification stays queued
            // until some other call reaches notifyUser.
            if(mGoogleResponseFlag) {
                if(DialogUtility.isNetworkAvailable(this)) {
                    Log.d("Test", "Network is available");
                } else {
                    Log.d("Test", "Network is NOT  available");
                    DialogUtility.showErrorDialog(this, "You don't have internet connection");
                    mGoogleResponseFlag = false;
                }
            }
        }
    }

    /**
     * Realtime failures are ignored, and the matching notification stays queued.
     */
    @Override
    public void onFailure(Exception ex) {
    }

    /**
     * Picks the name sent to the realtime services from the step's line: the short name for MTA
     * NYCT and WMATA, the long name for CTA and MBTA, and for BART the text between the first and
     * second "=" in the line URL. Any other agency, or missing data, gives "".
     */
    private String getRouteName(String agency, StepInRoute firstroute) {
        String routename = "";
        if (firstroute != null && firstroute.getStepLine() != null) {
            if(firstroute.getStepLine().getLineShortName() != null &&
                    ("MTA NYCT".equals(agency) || "WMATA".equals(agency))) {
                routename = firstroute.getStepLine().getLineShortName();
            }
            if(firstroute.getStepLine().getLineName() != null &&
                    ("CTA".equals(agency) || "MBTA".equals(agency))) {
                routename = firstroute.getStepLine().getLineName();
            }
            if(firstroute.getStepLine().getUrl() != null &&
                    "BART".equals(agency)) {
                String[] tokens = firstroute.getStepLine().getUrl().split("=");
                if(tokens.length > 1) {
                    Log.d("Test", "Route id: " + tokens[1]);
                    if(tokens[1] != null) {
                        Log.d("Test", "Route len: " + tokens[1].length());
                        // One-character ids get a leading zero, so a URL whose only "=" is
                        // followed by 7 gives "07", while 12 stays "12".
                        if(tokens[1].length() == 1) {
                            tokens[1] = "0" + tokens[1];
                            routename = tokens[1];
                        } else {
                            routename = tokens[1];
                        }
                    }

                }
            }
        }
        return routename;
    }

    /**
     * Receives the route found for one departure and starts the realtime query with its id and
     * type. The departure details pass through unchanged to onRealTimeResponse. A null result is
     * only logged, and the notification stays queued.
     */
    @Override
    public void onResponseGetRoute(Object data, String stopid, String departure, String agency, String timezone,
                                    long departureEpoch, long arrivalEpoch, String alertName) {
        if (null != data) {
            Route route = (Route) data;
            Log.d("Test", "Route in response: " + route.getRoute_id() + ", " + route.getRoute_short_name());
            if(route != null) {
                new GetRealTimeData(this,
                        stopid, agency, route.getRoute_id(), route.getRoute_type(), departure,
                        timezone, departureEpoch, arrivalEpoch, alertName, this).execute();
            }
        } else {
            Log.d("Test", " Response null for GetRouteByGoogleParam");
        }
    }

    @Override
    public void onFailureGetRoute(Exception ex) {

    }

    /**
     * Converts routes to strings as saved in our db format.
     */
    private List<String> convertRoutesDataToStr(List<RouteOnMapView> mRoutes) {
        List<String> routeDetails = new ArrayList<String>();
        List<StepInRoute> steps;
        String routeid;
        String route_text_color;
        String routeString;

        if(mRoutes != null) {
            for(int j = 0;j < mRoutes.size(); j++) {
                if(j == 2){
                    break;
                }
                steps = mRoutes.get(j).getStepsinRoute();
                routeString = "";
                if(steps != null){
                    for(int i = 0;i<steps.size();i++){
                        if(steps.get(i) != null &&
                                steps.get(i).getStepLine() != null) {
                            String mode = steps.get(i).getTravelMode();
                            if(!"WALKING".equals(mode)) {
                                String shortName = steps.get(i).getStepLine().getLineShortName();
                                if (shortName != null && shortName.length() > 0) {
                                    routeid = shortName;
                                } else {
                                    routeid = steps.get(i).getStepLine().getLineName();
                                }
                                String  routeColor = steps.get(i).getStepLine().getLineColor();
                                route_text_color = steps.get(i).getStepLine().getLineTextColor();
                                routeString += routeid+":"+routeColor+":"+route_text_color+";";
                                Log.d("GenerateAlertService","Steps iterator i, route string: "+ i +", "+routeString);
                            }
                        }
                    }
                }
                Log.d("GenerateAlertService","routes iterator j, route string : " + j +", " +routeString);
                routeDetails.add(routeString);
            }
        }
        return routeDetails;
    }

    /**
     * Posts every queued notification whose two lines are both non-null and non-empty, then marks
     * its alert as notified so that CheckForNotification stops requesting it while the user stays
     * in range. Every entry is removed whether it was posted or not, so the queue is empty
     * afterwards.
     */
    public void notifyUser() {
        if(mPendingNotifications.size() > 0) {
            for(int notificationiterator = 0; notificationiterator < mPendingNotifications.size(); notificationiterator++) {
                NotificationParams notification = mPendingNotifications.get(notificationiterator);
                List<RouteOnMapView> routes = notification.getRoutes();
                List<String> routesDetails = convertRoutesDataToStr(routes);
                // -1 is used when either stop id is missing, and getAlert is then called with it.
                int alertId = -1;
                if(notification.getStopid() != null && notification.getEndStopid() != null)
                    alertId = mStopIdsToAlert.get(notification.getStopid() + ":" + notification.getEndStopid());
                String line1 = notification.getLine1();
                String line2 = notification.getLine2();
                DBManager dbm = new DBManager(this);
                DHAlert alert = null;
                try {
                    alert = dbm.getAlert(alertId);
                } catch (SQLException e) {
                    Log.d("Test", "Exception while logging received alert" + e.getMessage());
                    e.printStackTrace();
                } catch(Exception e) {
                    Log.d("Test", "Exception while logging received alert" + e.getMessage());
                    e.printStackTrace();
                }
                // Both lines must be present, so a trip whose second line was never set is not
                // posted.
                if(line1 != null && line2 != null) {
                    if(!line1.isEmpty() && !line2.isEmpty()) {
                        DashNotificationManager.getInstance(this).addNotification(this,
                                alert.getName(), "Dash!",
                                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)),
                                mNotificationCount++,
                                line1, line2, notification.getStartStation().getStopname(), notification.getEndStation().getStopname(),
                                routesDetails, notification.getAgency(), alert.getAlertId());
                        Log.d("Test", "User is within range sent notification updating flag:" + alert.getName());
                        // Keyed by alert name, so alerts that share a name share the flag.
                        mUserWithinDistance.put(alert.getName(), true);
                    }
                }
                // Removing an entry shifts the later ones down one place; decrementing the index
                // keeps the loop on the entry that moved into this slot.
                mPendingNotifications.remove(notificationiterator--);
            }
        }
    }

    /* An End point for broadcast intents that is
        registered when we invoke LocalBroadcastManager#registerReceiver. */
    public class ActivityDetectionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must hold a DetectedActivity.
            DetectedActivity mostProbableActivity = intent.getParcelableExtra("STRING_EXTRA");

            // The confidence level is an int between 0 and 100.
            String text = "";
            text += "Activity: " + mostProbableActivity.getType() + ", " + "Confidence: " + mostProbableActivity.getConfidence() + "%" + "\n";
            Log.d("NotificationService!", "********** Receiver: " + text);
            int type = mostProbableActivity.getType();

            // STILL, TILTING and UNKNOWN stop updates without restarting them. Foot, running,
            // bicycle and vehicle restart updates with a 30000 ms fastest interval instead of the
            // initial 10000 ms. Other types, such as WALKING, change nothing.
            switch (type) {
                case DetectedActivity.STILL:
                case DetectedActivity.TILTING:
                case DetectedActivity.UNKNOWN: {
                    stopLocationUpdates();
                    break;
                }
                case DetectedActivity.ON_BICYCLE:
                case DetectedActivity.RUNNING:
                case DetectedActivity.ON_FOOT: {
                    Log.d("NotificationService!", "User is slow moving need to change rate: " + type);
                    Log.d("NotificationService!", "Creating new Location request and restarting updates: ");
                    stopLocationUpdates();
                    createLocationRequest(60 * 1000, 30 * 1000, LocationRequest.PRIORITY_HIGH_ACCURACY, 15.24f);
                    startLocationUpdates();
                    break;
                }
                // Uses the same request as the slow-moving case.
                case DetectedActivity.IN_VEHICLE: {
                    stopLocationUpdates();
                    createLocationRequest(60 * 1000, 30 * 1000, LocationRequest.PRIORITY_HIGH_ACCURACY, 15.24f);
                    startLocationUpdates();
                    break;
                }
            }
            Log.d("NotificationService!", "Broadcast Receiver: " + text);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("NotificationService", "onConnected service for notification ..");
        // Updates start only once the client is connected, because requestLocationUpdates needs a
        // connected client.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure both stop updates. Nothing here reconnects; onConnected or an
        // activity broadcast restarts them.
        stopLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        stopLocationUpdates();
    }

    protected void startLocationUpdates() {
        Log.d("NotificationService", "startLocationUpdates service for notification ..");
        // Sends fixes to onLocationChanged using the current settings of mLocationRequest.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        Log.d("NotificationService", "stopLocationUpdates service for notification ..");
        // Skipped when the client is not connected, so a call before connection or after
        // suspension does nothing.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }
}
