/*
 * Shows a dashboard with two panels: the user's saved alerts and a map of nearby transit. Alerts
 * are read from the database into a list adapter at creation and reloaded on swipe refresh, and an
 * alert_id intent extra marks one of them as selected. The nearby panel starts once the map is
 * ready. Location updates then drive onLocationChanged, which centres the map, looks up an agency
 * if none is saved, and asks for stops inside the visible region, filtered by route types kept in
 * shared preferences under "RouteTypes". Tapping a stop marker fetches that stop's next
 * departures, and a Timer repeats the request each minute while the departures list is shown. The
 * map must be set by onMapReady before any stop lookup runs, and the saved "agency" and
 * "RouteTypes" values link the filter buttons, onResume and the web calls.
 */
package com.dorbefen.dash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.adapters.AlertsListAdapter;
import com.dorbefen.dash.adapters.NearByTransitListAdapter;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.models.MyAlertModel;
import com.dorbefen.dash.models.NearByTransitModel;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.dto.DepartureTableRow;
import com.dorbefen.dash.rest.dto.GetNextDeparturesOP;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.util.WSCallback;
import com.dorbefen.dash.rest.util.WSCallbackForAgency;
import com.dorbefen.dash.rest.util.WSCallbackNextDepartures;
import com.dorbefen.dash.services.NotificationPreprocessor;
import com.dorbefen.dash.utils.DialogUtility;
import com.dorbefen.dash.utils.MyAlertUtils;
import com.dorbefen.dash.utils.SharedPrefUtils;
import com.dorbefen.dash.utils.UiUtils;
import com.dorbefen.dash.wsresult.GetNearestTransitAgency;
import com.dorbefen.dash.wsresult.GetNextDepartures;
import com.dorbefen.dash.wsresult.GetStopsWithinBounds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the listener for stop and departure web calls, camera moves,
 * map readiness, marker taps, location updates and pull-to-refresh, so all of these results land
 * in the methods below and share its fields.
 */
public class DashboardActivity extends BaseActivity implements WSCallback, GoogleMap.OnCameraChangeListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        WSCallbackNextDepartures, LocationListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Alerts read from the database in onCreate; whether this list is empty decides if the
     * notification service is started or stopped.
     */
    List<DHAlert> alerts;
    private ArrayList<NearByTransitModel> nearByTransitModelArrayList;
    /**
     * Models built with the activity context; this list backs the alert adapter and is the one
     * searched by openAlert.
     */
    private ArrayList<MyAlertModel> myAlertModels;
    /**
     * A second model list built from the same alerts; it only decides whether the empty-state
     * panel or the alert list is shown.
     */
    private ArrayList<MyAlertModel> myAlertModelsList;
    private View mNoalert;
    private View mAlerts;
    private View mNearByTransit;
    private SharedPreferences mPrefs;
    private FloatingActionButton mAddAlertBtn;
    private TextView mCreateAlert;
    private TextView mFindStation;
    private TextView mPalert;
    private TextView mDashtxt;
    private Button mCrAlertbtn;
    private Button mAlertbtn;
    private Button mNearbtn;
    private AlertsListAdapter mListAdapter;
    private ListView mListView;
    private Context mContext;
    private Button mNearByTrain, mNearByBus, mNearByStop;
    private NearByTransitListAdapter mAdapter;
    private ListView mNearByList;

    private ImageButton mOfflineBtn;

    private View mLoadingView;
    private View mLoadingMyAlert;
    TextView loadingMsg;
    private RelativeLayout mRelativeList;
    private RelativeLayout mLSErrorToolbar;
    private LinearLayout mLinearLayout;
    private ImageView ivNavigation;

    /**
     * Agency code from preferences, where an empty string means none is saved yet. It starts null
     * and is first read in onResume, and the filter methods and onCameraChange call isEmpty on it.
     */
    private String mAgency;


    /**
     * Set to 2 together with the train route types and to 1 together with the bus route types.
     */
    private int mSelectedFilter = 2;
    /**
     * Route types sent with each stop request: {0, 1, 2} is the train set and {3} the bus set.
     * callGetStopsWithinBounds overwrites this array from the saved "RouteTypes" string before
     * each request.
     */
    private int[] mRouteTypes = new int[]{0, 1, 2};
    /**
     * Each of these flags starts false or true and is only flipped once, except that a failed
     * nearest-agency lookup clears its flag. So the no-agency dialog, the nearest-agency lookup
     * that answers and the offline dialog happen at most once per activity instance.
     */
    private boolean mAgencyDoalogShown = false;
    private boolean mGetStopsResponseFlag = true;
    private boolean mClosestAgencyCalled = false;

    /**
     * Last stop list from GetStopsWithinBounds, replaced on each non-null response; getStopFromid
     * searches it to map a tapped marker back to its stop. onCreate starts it as an empty list, so
     * the search loop never runs over null.
     */
    private List<AutoSearchOP> stopsWithinBoundsResult = null;

    /**
     * Drives the once-a-minute departure refresh. onMarkerClick is the only place that creates
     * one, and it cancels the previous timer first, so at most one refresh schedule runs at a
     * time.
     */
    private Timer myTimer = null;
    /**
     * Stop whose departures are shown; the timer task reads it again on each tick.
     */
    private AutoSearchOP mSelectedStop;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the Timer
     * thread run where views may be touched.
     */
    final Handler myHandler = new Handler();
    private GoogleMap mGoogleMap;
    private LocationManager lm;
    /**
     * Null until onMapReady picks a provider.
     */
    private String bestProvider;
    private Location mLastLocation;
    /**
     * True only while the nearby panel is the chosen one; onResume fetches stops only when it is
     * set.
     */
    private boolean mNearByTransitSelected = false;


    /**
     * Agencies served only by trains: for these the mode filter is hidden and the route types stay
     * {0, 1, 2}.
     */
    private String mOnlyTrainAgencies[] = new String[]{"BART", "PATH", "NJ_RAIL", "LIRR"};
    /**
     * Agencies served only by buses: for these the filter is hidden and the route types are {3}.
     */
    private String mOnlyBusAgencies[] = new String[]{"NJ_BUS"};
    /**
     * Read from the "coach_mark" preference on each nearby click; false opens the coach-mark
     * screen.
     */
    private boolean mCoachMarkSeen;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


        UiUtils.changeStatusbarColor(this, R.color.toolbarBg);
        initToolBar(this, "Dash!", false, true);

        mContext = this;
        mNoalert = findViewById(R.id.first_alert);
        mAlerts = findViewById(R.id.my_alerts);
        mAddAlertBtn = (FloatingActionButton) findViewById(R.id.fab);
        mCreateAlert = (TextView) findViewById(R.id.new_alert_title);
        mFindStation = (TextView) findViewById(R.id.fStation);
        mPalert = (TextView) findViewById(R.id.pAlert);
        mDashtxt = (TextView) findViewById(R.id.dashText);

        stopsWithinBoundsResult = new ArrayList<AutoSearchOP>();


        mCreateAlert = (TextView) findViewById(R.id.new_alert_title);
        mFindStation = (TextView) findViewById(R.id.fStation);
        mPalert = (TextView) findViewById(R.id.pAlert);
        mDashtxt = (TextView) findViewById(R.id.dashText);
        mCrAlertbtn = (Button) findViewById(R.id.create_alert_btn);
        // The button's font is loaded straight from the app assets; the text views get theirs
        // through UiUtils further down.
        mCrAlertbtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Semibold.otf"));
        mAlertbtn = (Button) findViewById(R.id.alert_btn);
        mNearbtn = (Button) findViewById(R.id.nearby_btn);
        mNoalert = findViewById(R.id.first_alert);
        mNearByTransit = findViewById(R.id.near_by_transit);
        // The nearby panel's views are looked up inside mNearByTransit's own subtree, not from the
        // activity root.
        mNearByList = (ListView) mNearByTransit.findViewById(R.id.list_stops);
        mNearByStop = (Button) mNearByTransit.findViewById(R.id.btn_stop);
        ivNavigation = (ImageView) mNearByTransit.findViewById(R.id.iv_navigation);

        mNearByTrain = (Button) mNearByTransit.findViewById(R.id.btn_train);
        mNearByBus = (Button) mNearByTransit.findViewById(R.id.btn_bus);
        mLoadingView = mNearByTransit.findViewById(R.id.loading_Near_by_status);
        mRelativeList = (RelativeLayout) mNearByTransit.findViewById(R.id.list_rel);
        mOfflineBtn = (ImageButton) mNearByTransit.findViewById(R.id.offline_map_btn);
        mLinearLayout = (LinearLayout) findViewById(R.id.button_layout);

        mLoadingMyAlert = mAlerts.findViewById(R.id.loading_status1);
        // Kept in lm and used for the provider checks, the last known location and the registering
        // and removal of updates.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLSErrorToolbar = (RelativeLayout) findViewById(R.id.ls_layout);
        DBManager dbm = new DBManager(getApplicationContext());
        alerts = dbm.getAlerts();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orangeStatusBarSplash);
        swipeRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView) findViewById(R.id.my_alert_list);
        TextView empty = new TextView(this);
        empty.setHeight(getResources().getDimensionPixelSize(R.dimen.item_height2));
        // A blank, non-selectable footer of height item_height2 is added, so the list ends with
        // that much empty space below the last alert.
        mListView.addFooterView(empty, null, false);
        myAlertModels = MyAlertUtils.getMyAlertList(mContext, alerts);
        myAlertModelsList = MyAlertUtils.getMyAlertList(getApplicationContext(), alerts);
        // With no alerts, the first-alert prompt shows and the add button is hidden; otherwise the
        // list is bound to a new adapter over myAlertModels. In both cases the nearby panel starts
        // hidden.
        if (myAlertModelsList == null || myAlertModelsList.size() == 0) {
            mNoalert.setVisibility(View.VISIBLE);
            mAlerts.setVisibility(View.INVISIBLE);
            mAddAlertBtn.setVisibility(View.INVISIBLE);
            mNearByTransit.setVisibility(View.INVISIBLE);
            mNearByTransitSelected = false;
        } else {
            mNoalert.setVisibility(View.INVISIBLE);
            mAlerts.setVisibility(View.VISIBLE);
            mNearByTransit.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setRefreshing(true);
            mNearByTransitSelected = false;

            mListAdapter = new AlertsListAdapter(this, myAlertModels, mListView, this);
            mListView.setAdapter(mListAdapter);
            swipeRefreshLayout.setRefreshing(false);
        }


        swipeRefreshLayout.setRefreshing(false);


        //Set Font for Texts
        UiUtils.changeTxtViewFont(this, mCreateAlert, "fonts/SF-UI-Text-Semibold.otf");
        UiUtils.changeTxtViewFont(this, mFindStation, "fonts/SF-UI-Text-Regular.otf");
        UiUtils.changeTxtViewFont(this, mPalert, "fonts/SF-UI-Text-Regular.otf");
        UiUtils.changeTxtViewFont(this, mDashtxt, "fonts/SF-UI-Text-Regular.otf");

        // The alert_id extra defaults to -1 when absent; openAlert then selects nothing.
        int alertid = getIntent().getIntExtra("alert_id", -1);

        Log.d("Test", "---- *****  Alert id after flags: " + alertid);
        openAlert(alertid);


        /**
         * Start the notification preprocessor service when alerts exist, otherwise stop it
         */
        if (!(alerts == null || alerts.size() <= 0)) {
            Log.d("Test", "Starting service");
            // isInstanceCreated guards both branches, so the service is only started when it is
            // not running and only stopped when it is.
            if (!NotificationPreprocessor.isInstanceCreated()) {
                Intent intentNotification = new Intent(this, NotificationPreprocessor.class);
                startService(intentNotification);
            }

        } else {
            if (NotificationPreprocessor.isInstanceCreated()) {
                Intent intentNotification = new Intent(this, NotificationPreprocessor.class);
                stopService(intentNotification);
            }
        }


        // The default preferences hold "agency" and "RouteTypes", which the filters, onResume and
        // the stop requests all share.
        mPrefs = DashApplication.getApp().getDefaultPreferences();
        mNearByStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the stop button toggles the departures list and flips its arrow icon to
                // match.
                if (mRelativeList.getVisibility() == View.GONE) {
                    mNearByStop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_near_btn_down, 0);
                    mRelativeList.setVisibility(View.VISIBLE);

                } else {
                    mRelativeList.setVisibility(View.GONE);
                    mNearByStop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_near_btn_up, 0);
                }
            }
        });
        ivNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Test", "On reset: navigation");
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Re-centres on the last known location from bestProvider by replaying it through
                // onLocationChanged, which clears the map, redraws the position and fetches stops
                // again. With no provider or no cached fix, nothing happens.
                Location currentLocation = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
                if (currentLocation != null) {
                    Log.d("Test", "Calling on LocationChange");
                    onLocationChanged(currentLocation);
                }
            }
        });

        mLSErrorToolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system location settings screen when the location-off banner is
                // tapped; onResume checks the providers again on return.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

            }
        });


        mOfflineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the offline map stops the departure refresh and resets the stop
                // button before the new activity starts.
                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;
                mNearByStop.setText("Select a stop");
                mPrefs.edit();
                Intent mIntent = new Intent(DashboardActivity.this, OfflineMapActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing copy of the
                // target and brings it forward, instead of stacking a second one.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                mRelativeList.setVisibility(View.GONE);

            }
        });

        mCrAlertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both create buttons open NewAlertsActivity; only the floating button adds
                // FLAG_ACTIVITY_CLEAR_TOP.
                Intent intent = new Intent(DashboardActivity.this, NewAlertsActivity.class);
                startActivity(intent);


            }
        });
        mAddAlertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, NewAlertsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Uses the same -1 default as onCreate; the new intent's alert is selected in the existing
        // list without rebuilding it.
        int alertid = intent.getIntExtra("alert_id", -1);
        openAlert(alertid);
    }


    public View getNoalert() {
        return mNoalert;
    }

    public void setNoalert(View noalert) {
        this.mNoalert = noalert;
    }

    public View getAlerts() {
        return mAlerts;
    }

    public void setAlerts(View alerts) {
        this.mAlerts = alerts;
    }

    /**
     * Activity onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        // The analytics session opened here is closed in onStop, and one event is logged on each
        // start.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("My alerts, nearby transit");

    }


    @Override
    protected void onStop() {
        Log.d("TAG", "Google client disconnect in onstop");
        super.onStop();

        FlurryAgent.onEndSession(this);
        // Location updates are removed here as well; onPause has already done so before onStop.
        if (lm != null)
            lm.removeUpdates(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further runs on its thread, so no more departure refreshes
        // are posted once the activity is destroyed.
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
    }

    /**
     * Set bus view
     */
    private void enableBusView() {
        // Bus-only agencies keep their current settings. Otherwise the bus filter is chosen, saved
        // and used for a new stop request.
        List<String> onlyBusAgencies = new ArrayList<String>(Arrays.asList(mOnlyBusAgencies));
        if (onlyBusAgencies.contains(mAgency)) {
            // If only Bus agency don't show filter
            Log.d("Dash!", "Enable train view: Only bus agency hence not showing filter");
        } else {
            SharedPreferences.Editor editor = mPrefs.edit();

            // Builds the CSV that callGetStopsWithinBounds reads back: {3} becomes "3,".
            StringBuilder routeTypesCsv = new StringBuilder();
            mSelectedFilter = 1;
            mRouteTypes = new int[]{3};
            routeTypesCsv.setLength(0);
            for (int i = 0; i < mRouteTypes.length; i++) {
                routeTypesCsv.append(mRouteTypes[i]).append(",");
            }
            editor.putString("RouteTypes", routeTypesCsv.toString());
            editor.commit();

            // mAgency must be non-null here, and an empty agency skips the request.
            if (!mAgency.isEmpty()) {
                // Call GetStopsWithinBounds
                callGetStopsWithinBounds();
            }
        }
    }

    /**
     * Set train view
     */
    public void enableTrainView() {
        // Mirror of enableBusView for trains: unless the agency is train-only, route types {0, 1,
        // 2} are saved as "0,1,2," and stops are fetched again.
        List<String> onlyTrainAgencies = new ArrayList<String>(Arrays.asList(mOnlyTrainAgencies));
        if (onlyTrainAgencies.contains(mAgency)) {
            // If only train agency don't show filter
            Log.d("Dash!", "Enable train view: Only train agency hence not showing filter");
        } else {
            SharedPreferences.Editor editor = mPrefs.edit();

            StringBuilder routeTypesCsv = new StringBuilder();
            mSelectedFilter = 2;
            mRouteTypes = new int[]{0, 1, 2};
            routeTypesCsv.setLength(0);
            for (int i = 0; i < mRouteTypes.length; i++) {
                routeTypesCsv.append(mRouteTypes[i]).append(",");
            }
            editor.putString("RouteTypes", routeTypesCsv.toString());
            editor.commit();

            if (!mAgency.isEmpty()) {
                // Call GetStopsWithinBounds
                callGetStopsWithinBounds();
            }
        }
    }

    /**
     * Call GetStopsWithinBounds service
     */
    public void callGetStopsWithinBounds() {

        // The agency and route types are re-read from preferences on every call, so a change from
        // a filter button or from onResume applies to the next request.
        mAgency = mPrefs.getString("agency", "");

        String savedString = mPrefs.getString("RouteTypes", "");

        // Get stored route types
        if (!"".equals(savedString)) {
            // For example, "0,1,2," splits into 0, 1 and 2, because StringTokenizer returns no
            // empty token for the trailing comma. A non-numeric token makes parseInt throw
            // NumberFormatException, and an empty saved string keeps mRouteTypes as it is.
            StringTokenizer st = new StringTokenizer(savedString, ",");
            ArrayList<Integer> result = new ArrayList<Integer>();

            while (st.hasMoreTokens()) {
                result.add(Integer.parseInt(st.nextToken()));
            }
            int[] temp = new int[result.size()];
            for (int i = 0; i < result.size(); i++) {
                temp[i] = result.get(i).intValue();
            }
            mRouteTypes = temp;
        }

        // Needs mGoogleMap set by onMapReady. The nearLeft and farRight corners of the visible
        // area are sent as the search bounds; on a map that is neither rotated nor tilted, these
        // are the south-west and north-east corners.
        VisibleRegion visibleRegion = mGoogleMap.getProjection().getVisibleRegion();
        LatLng nearLeft = visibleRegion.nearLeft;
        LatLng farRight = visibleRegion.farRight;

        Log.d("TAG", "NL : " + nearLeft + " FR : " + farRight);


        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The request is made only when both the GPS and the network providers are enabled;
        // otherwise no stops are fetched and no stop markers appear.
        if (gps_enabled && network_enabled) {
            // Coordinates are passed as decimal strings and the route types as the int array; the
            // result comes back through onResponse.
            new GetStopsWithinBounds(getApplicationContext(), this.mAgency, String.valueOf(nearLeft.latitude),
                    String.valueOf(nearLeft.longitude), String.valueOf(farRight.latitude),
                    String.valueOf(farRight.longitude), mRouteTypes, this

            ).execute();

        }

    }

    /**
     * Show or hide the loading view of the nearby transit panel
     */
    private void enableDisableLoading(boolean showProgress) {

        if (showProgress) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void enableDisableLoadingMyAlert(boolean showProgress) {

        if (showProgress) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Resets the nearby panel to the train filter. It stops the refresh timer, clears the stop
     * button, hides the departures, saves the train route types and fetches stops, then replays
     * the last known location. The train button's click handler repeats the same steps.
     */
    public void enableTrain() {

        mNearByTrain.setBackgroundResource(R.drawable.ic_train_select);
        mNearByBus.setBackgroundResource(R.drawable.ic_bus);
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
        mNearByStop.setText("Select a stop");
        mNearByStop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRelativeList.setVisibility(View.GONE);
        mNearByStop.setEnabled(true);
        enableTrainView();
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // onLocationChanged clears the map and fetches stops once more after moving the camera to
        // the fix.
        Location currentLocation = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
        if (currentLocation != null) {
            Log.d("Test", "Calling on LocationChange");
            onLocationChanged(currentLocation);
        }
    }


    /**
     * Receives GetStopsWithinBounds results. A non-null result is cast to a list of AutoSearchOP
     * and replaces the stored stops; null is treated as a failed call.
     */
    @Override
    public void onResponse(Object result) {

        Log.d("TAG", "GetStopsWithinBounds callback:");


        if (result != null) {

            stopsWithinBoundsResult = (List<AutoSearchOP>) result;

            if (stopsWithinBoundsResult != null && stopsWithinBoundsResult.size() > 0) {
                for (int i = 0; i < stopsWithinBoundsResult.size(); i++) {

                    // The Location only carries the stop's coordinates into addMarker. The
                    // latitude and longitude strings must parse as doubles, or parseDouble throws.
                    Location location = new Location(bestProvider);
                    location.setLatitude(Double.parseDouble(stopsWithinBoundsResult.get(i).getStop_lat()));
                    location.setLongitude(Double.parseDouble(stopsWithinBoundsResult.get(i).getStop_lon()));

                    List<Route> routes = stopsWithinBoundsResult.get(i).getRoutes();
                    if (routes != null) {
                        // One marker is added per route, at the stop's position and with the
                        // stop_id as snippet. A stop with three routes therefore gets three
                        // markers at one point, and a stop whose route list is null or empty gets
                        // none.
                        for (int j = 0; j < routes.size(); j++) {
                            Route r = routes.get(j);
                            r.getRoute_type();
                            HashMap<String, String> stopDetails = new HashMap<String, String>();
                            stopDetails.put("stop_id", stopsWithinBoundsResult.get(i).getStop_id());
                            addMarker(location, stopsWithinBoundsResult.get(i).getStop_name(), stopDetails, R.drawable.ic_station);
                        }
                    }
                }
            }
        } else {
            // When there is no network, the error dialog appears once, because
            // mGetStopsResponseFlag stays false afterwards; the agency lookup's failure path
            // shares this flag.
            if (mGetStopsResponseFlag) {
                // Check if device has internet connectivity
                if (DialogUtility.isNetworkAvailable(this)) {
                    // Device is online
                    Log.d("TAG", "Network is available");
                } else {
                    // Device is offline, notify user
                    Log.d("TAG", "Network is NOT  available");
                    DialogUtility.showErrorDialog(this,
                            "You don't have internet connection");
                    mGetStopsResponseFlag = false;
                }
            }
        }

    }

    @Override
    public void onFailure(Exception t) {

    }


    /**
     * Each camera move, whether from the moveCamera in onLocationChanged or from a pan or zoom by
     * the user, requests stops for the new visible area when an agency is saved.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (!mAgency.isEmpty()) {
            // Call GetStopsWithinBounds
            callGetStopsWithinBounds();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.d("Dash!", "On map ready .....");
        // Map layout
        this.mGoogleMap = googleMap;
        // Camera moves and marker taps on this map both go to this activity.
        mGoogleMap.setOnCameraChangeListener(this);
        mGoogleMap.setOnMarkerClickListener(this);

        // Location services
        Criteria criteria = new Criteria();
        // The criteria ask for a low-power, fine-accuracy provider that reports speed and is free
        // of cost; passing true to getBestProvider limits the choice to enabled providers.
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);


        // The provider chosen here is reused by the train, bus and navigation handlers for
        // getLastKnownLocation. It is null while all providers are off, and then so is the location.
        bestProvider = lm.getBestProvider(criteria, true);
        Location location = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
        // Both providers are registered. The network one reports at most every 1000 ms and GPS
        // every 30000 ms, each only after at least 10 m of movement.
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);

        // A cached fix draws the map at once, instead of waiting for the first update.
        if (location != null) {
            onLocationChanged(location);
        } else {
            Log.d("Dash!", "Location can not be found for now");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // consume the event
        boolean consumed = false;
        // The spinner shows at once; onResponseNextDepartures hides it when the departures come
        // back.
        enableDisableLoading(true);
        marker.showInfoWindow();
        // Stop markers carry their stop_id as snippet. The position marker has none, so a tap on
        // it only hides the spinner and returns false.
        String stopid = marker.getSnippet();
        if (stopid != null) {
            mSelectedStop = getStopFromid(stopid);
            if (mSelectedStop != null) {
                Log.d("NEARBY", "calling 1st time.....");
                // Departures are requested at the stop's coordinates with the current time in
                // whole seconds, since dividing the milliseconds by 1000 drops the remainder.
                new GetNextDepartures(this, mAgency, mSelectedStop.getStop_lat(), mSelectedStop.getStop_lon(),
                        System.currentTimeMillis() / 1000,
                        this).execute();

                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;
                myTimer = new Timer();
                // A delay of 0 and a period of 60000 ms make the task fire at once and then once a
                // minute, until cancel is called on this timer.
                myTimer.schedule(new TimerTask() {


                    @Override
                    public void run() {
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick hops to the main thread and requests again only while
                                // a stop is set and the departures list is visible.
                                if (mSelectedStop != null && mRelativeList.getVisibility() == View.VISIBLE) {
                                    Log.d("NEARBY", "In thread: updating after 1 min: ");
                                    // Async call to fetch next stops and create adapter
                                    new GetNextDepartures(DashboardActivity.this, mAgency, mSelectedStop.getStop_lat(), mSelectedStop.getStop_lon(),
                                            System.currentTimeMillis() / 1000,
                                            DashboardActivity.this).execute();
                                }

                            }

                        });
                    }
                }, 0, 60000);
                // Returning true here takes the tap, so the map's default marker handling is
                // skipped once a stop has been found.
                consumed = true;
            }
        } else {
            enableDisableLoading(false);
        }
        // if false, also opens the Info window
        return consumed;
    }

    /**
     * Returns the stop with the given id from the last stops result.
     *
     * @param stopID stop id
     * @return the matching stop, or null
     */
    public AutoSearchOP getStopFromid(String stopID) {
        // Compares the id case-insensitively against each stop and keeps the last match, so with
        // duplicate ids the later stop wins. A null or empty id returns null without matching
        // anything.
        AutoSearchOP stop = null;
        for (int i = 0; i < stopsWithinBoundsResult.size(); i++) {
            if (!(stopID == null || stopID.length() == 0)) {
                if (stopID.equalsIgnoreCase(stopsWithinBoundsResult.get(i).getStop_id())) {
                    stop = stopsWithinBoundsResult.get(i);
                }
            }
        }
        return stop;
    }

    @Override
    public void onResponseNextDepartures(Object result) {
        // The spinner is hidden first, even when the result is null and nothing else changes.
        enableDisableLoading(false);

        if (result != null) {
            List<GetNextDeparturesOP> departures = (List<GetNextDeparturesOP>) result;
            List<DepartureTableRow> table = new ArrayList<DepartureTableRow>();

            if (departures != null && departures.size() > 0) {
                // Only the first six entries are looked at: ten departures give six rows at most,
                // four give four.
                int limit = departures.size();
                if (limit >= 6) {
                    limit = 6;
                }
                for (int i = 0; i < limit; i++) {
                    // Null entries and entries without a route_id produce no row.
                    if (!(departures.get(i) == null)) {
                        DepartureTableRow row = new DepartureTableRow();
                        Route route = new Route();


                        // The route fields are copied into a fresh Route, so each row carries its
                        // own id, short name, colours and type for the adapter.
                        route.setRoute_id(departures.get(i).getRoute_id());
                        route.setRoute_short_name(departures.get(i).getRoute_short_name());
                        route.setRoute_color(departures.get(i).getRoute_color());
                        route.setRoute_type(departures.get(i).getRoute_type());
                        route.setRoute_text_color(departures.get(i).getRoute_text_color());


                        String departureTime = departures.get(i).getDeparture_time();
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
                        Calendar temp_cal = null;
                        // If there is no time or parsing fails, temp_cal stays null and the log line
                        // is skipped. Calendar.before(null) returns false, so the row below is still
                        // added.
                        try {
                            if (departureTime != null) {
                                temp_cal = stringToCalendar(departureTime);
                                Log.i("TAG", "Temp_cal time =" + dateFormat.format(temp_cal.getTime()));
                            }
                        } catch (ParseException e) {

                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        if (departures.get(i).getRoute_id() != null) {
                            // The row is kept when the current time is not before the parsed
                            // departure calendar.
                            if (!cal.before(temp_cal)) {
                                row.setRoute(route);
                                row.setDestination(departures.get(i).getTrip_headsign());
                                if (departures.get(i).getDeparture_time() != null) {
                                    Log.i("TAG", "Departures time =" + departures.get(i).getDeparture_time());
                                    // The wait time is the raw departure string; no difference
                                    // from the current time is computed here.
                                    row.setWaitTime(departures.get(i).getDeparture_time());
                                }


                                table.add(row);
                            }
                        }
                    }

                }

                // The table may be empty when every entry was skipped, and the list then shows no
                // rows. The stop button shows the stop name in title case with a down arrow.
                if (mSelectedStop != null) {
                    String stopNameCC = toCamelCase(mSelectedStop.getStop_name());
                    mNearByStop.setText(stopNameCC);
                    mNearByStop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_near_btn_down, 0);
                    mNearByStop.setEnabled(true);
                    mAdapter = new NearByTransitListAdapter(this, table);
                    mNearByList.setAdapter(mAdapter);
                    mRelativeList.setVisibility(View.VISIBLE);
                }

            } else {
                // Reached when the list is null or empty. This branch reads mSelectedStop's name,
                // so it expects a stop to be selected.
                mNearByStop.setText("No departures from " + mSelectedStop.getStop_name());
                mNearByStop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRelativeList.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onFailureNextDepartures(Exception t) {

    }

    /**
     * For example, "GRAND CENTRAL" splits into "GRAND" and "CENTRAL", which become "Grand " and
     * "Central ", giving "Grand Central " with a trailing space.
     */
    String toCamelCase(String s) {
        String[] parts = s.split(" ");
        String camelCaseString = "";
        for (String part : parts) {
            camelCaseString = camelCaseString + toProperCase(part);
        }
        return camelCaseString;
    }

    String toProperCase(String s) {
        // Each part must be non-empty, since substring(0, 1) throws on an empty string; splitting
        // on " " yields an empty part wherever two spaces meet.
        return s.substring(0, 1).toUpperCase() +
                s.substring(1).toLowerCase() + " ";
    }

    /**
     * Only the hour, minute and second come from the string, and the other calendar fields keep
     * SimpleDateFormat's parse defaults. The "hh" pattern reads the hour on the 12-hour clock, and
     * text that does not match throws ParseException.
     */
    public static Calendar stringToCalendar(String strDate) throws java.text.ParseException {
        String FORMAT_DATETIME = "hh:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
        Date date = sdf.parse(strDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    /**
     * Adds one marker. The snippet holds the stop_id only when one is given and is non-empty,
     * which is how onMarkerClick tells stop markers from the position marker.
     */
    private void addMarker(Location location, String title, HashMap<String, String> stopDetails, int image) {
        MarkerOptions mp = new MarkerOptions();
        mp.position(new LatLng(location.getLatitude(), location.getLongitude()));
        mp.title(title);
        if (stopDetails != null) {
            if (!"".equals(stopDetails.get("stop_id"))) {
                mp.snippet(stopDetails.get("stop_id"));
            }
        }
        mp.icon(BitmapDescriptorFactory.fromResource(image));
        mGoogleMap.addMarker(mp);
    }

    /**
     * Activity onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Returning with the nearby panel open clears the map and reapplies the train filter,
        // which also drops the selected stop.
        if (mNearByTransit.getVisibility() == View.VISIBLE) {
            mGoogleMap.clear();
            enableTrain();
        }

        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, the location-settings banner shows and the offline-map button
        // is hidden; with either one on, the reverse happens.
        if (!gps_enabled && !network_enabled) {
            mLSErrorToolbar.setVisibility(View.VISIBLE);
            mOfflineBtn.setVisibility(View.GONE);
        } else {
            mLSErrorToolbar.setVisibility(View.GONE);
            mOfflineBtn.setVisibility(View.VISIBLE);
        }
        // Only the network provider is registered here, at 30000 ms and 10 m; GPS updates are
        // registered in onMapReady.
        if (lm != null)
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 10, this);

        // This check runs before mAgency is reloaded below, so it sees the value from the previous
        // read; callGetStopsWithinBounds reads the agency itself anyway.
        if (!"".equals(this.mAgency)) {
            // Call GetStopsWithinBounds
            Log.d("Dash!", "Nearby selected: " + mNearByTransitSelected);
            if (mNearByTransitSelected) {
                callGetStopsWithinBounds();
            }
        }

        mAgency = mPrefs.getString("agency", "");
        SharedPreferences.Editor editor = mPrefs.edit();
        mAgency = mPrefs.getString("agency", "");
        List<String> onlyTrainAgencies = new ArrayList<String>(Arrays.asList(mOnlyTrainAgencies));
        List<String> onlyBusAgencies = new ArrayList<String>(Arrays.asList(mOnlyBusAgencies));

        // Train-only and bus-only agencies hide the filter and save their fixed route types. Any
        // other agency shows the filter with train selected and saves "0,1,2,", replacing whatever
        // filter was chosen before the pause.
        if (onlyTrainAgencies.contains(mAgency)) {
            // If only train agency don't show filter
            Log.d("Dash!", "Agency is only Train: " + mAgency);
            mLinearLayout.setVisibility(View.INVISIBLE);
            StringBuilder routeTypesCsv = new StringBuilder();
            mSelectedFilter = 2;
            mRouteTypes = new int[]{0, 1, 2};
            routeTypesCsv.setLength(0);
            for (int i = 0; i < mRouteTypes.length; i++) {
                routeTypesCsv.append(mRouteTypes[i]).append(",");
            }
            editor.putString("RouteTypes", routeTypesCsv.toString());
            editor.commit();
        } else if (onlyBusAgencies.contains(mAgency)) {
            // If only Bus agency don't show filter
            Log.d("Dash!", "Agency is only Bus: " + mAgency);
            mLinearLayout.setVisibility(View.INVISIBLE);
            StringBuilder routeTypesCsv = new StringBuilder();
            mSelectedFilter = 1;
            mRouteTypes = new int[]{3};
            routeTypesCsv.setLength(0);
            for (int i = 0; i < mRouteTypes.length; i++) {
                routeTypesCsv.append(mRouteTypes[i]).append(",");
            }
            editor.putString("RouteTypes", routeTypesCsv.toString());
            editor.commit();
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
            // Show the mode filters
            mNearByTrain.setBackgroundResource(R.drawable.ic_train_select);
            mNearByBus.setBackgroundResource(R.drawable.ic_bus);
            mRouteTypes = new int[]{0, 1, 2};

            StringBuilder routeTypesCsv = new StringBuilder();
            routeTypesCsv.setLength(0);
            for (int i = 0; i < mRouteTypes.length; i++) {
                routeTypesCsv.append(mRouteTypes[i]).append(",");
            }
            editor.putString("RouteTypes", routeTypesCsv.toString());
            editor.commit();
        }

        // Switching to the alerts panel stops the departure refresh and picks the panel by the
        // fresh alerts from the database, which the adapter gets too; it is made here if the
        // dashboard opened with no alert.
        mAlertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;
                mRelativeList.setVisibility(View.GONE);
                mNearByStop.setText("Select a stop");

                mNearbtn.setBackgroundResource(R.drawable.ic_inactive_nearby_btn);
                mAlertbtn.setBackgroundResource(R.drawable.ic_my_alerts_btn);

                //update the alerts list after coming from creation
                DBManager dbm = new DBManager(getApplicationContext());
                List<DHAlert> tempalerts = dbm.getAlerts();
                myAlertModelsList = MyAlertUtils.getMyAlertList(getApplicationContext(), tempalerts);
                if (mListAdapter != null) {
                    mListAdapter.setList(tempalerts);
                } else if (myAlertModelsList != null) {
                    onRefresh();
                }
                if (myAlertModelsList == null || myAlertModelsList.size() == 0) {
                    mNoalert.setVisibility(View.VISIBLE);
                    mAlerts.setVisibility(View.GONE);
                } else {
                    mAlerts.setVisibility(View.VISIBLE);
                    mNoalert.setVisibility(View.GONE);
                }
                mNearByTransit.setVisibility(View.GONE);
                mNearByTransitSelected = false;

            }
        });
        mNearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                SupportMapFragment supportmapfragment = (SupportMapFragment) fm.findFragmentById(R.id.map_near_by);
                // Each click asks the map fragment again, so onMapReady runs afterwards, sets
                // mGoogleMap and registers location updates anew.
                supportmapfragment.getMapAsync(DashboardActivity.this);
                // The coach-mark screen opens on every click until the "coach_mark" preference is
                // true.
                mCoachMarkSeen = SharedPrefUtils.getSharedPreferencesBoolean(DashboardActivity.this, "coach_mark", false);

                mNearbtn.setBackgroundResource(R.drawable.ic_nearby_btn);
                mAlertbtn.setBackgroundResource(R.drawable.ic_inactive_my_alerts_btn);
                mNearByTransitSelected = true;
                mNoalert.setVisibility(View.GONE);
                mAlerts.setVisibility(View.GONE);
                mNearByTransit.setVisibility(View.VISIBLE);
                if (!mCoachMarkSeen) {
                    Intent i = new Intent(DashboardActivity.this, NearByTransitCoachMarkActivity.class);
                    startActivity(i);
                }

                // On the first click the map is not set yet, so stops come through onMapReady's
                // location path instead.
                if (mGoogleMap != null) {
                    enableTrain();
                }


            }
        });
        mNearByTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same reset as enableTrain, done inline.
                mNearByTrain.setBackgroundResource(R.drawable.ic_train_select);
                mNearByBus.setBackgroundResource(R.drawable.ic_bus);
                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;

                mNearByStop.setText("Select a stop");
                mNearByStop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRelativeList.setVisibility(View.GONE);
                mNearByStop.setEnabled(true);
                enableTrainView();
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Location currentLocation = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
                if (currentLocation != null) {
                    Log.d("Test", "Calling on LocationChange");
                    onLocationChanged(currentLocation);
                }
            }
        });
        mNearByBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bus filter: stops the refresh, resets the stop button, saves route types {3}
                // through enableBusView, then replays the last known location.
                mNearByTrain.setBackgroundResource(R.drawable.ic_train);
                mNearByBus.setBackgroundResource(R.drawable.ic_bus_select);
                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;

                mRelativeList.setVisibility(View.GONE);
                mNearByStop.setText("Select a stop");
                mNearByStop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRelativeList.setVisibility(View.GONE);
                mNearByStop.setEnabled(true);
                enableBusView();
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Location currentLocation = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
                if (currentLocation != null) {
                    Log.d("Test", "Calling on LocationChange");
                    onLocationChanged(currentLocation);
                }
            }

        });
    }

    /**
     * Called when location changes
     *
     * @param location
     */


    @Override
    public void onLocationChanged(Location location) {

        // Updates that arrive before onMapReady are ignored. clear() removes every marker and
        // circle, including the stop markers, which are drawn again by the stop request at the
        // end.
        if (mGoogleMap != null) {

            mGoogleMap.clear();
            // Get default agency from shared preferences
            mAgency = mPrefs.getString("agency", "");
            // The nearest-agency lookup runs only when no agency is saved, and only once per
            // activity instance because mClosestAgencyCalled is set right after it is started. Only
            // a failed lookup clears it.
            if (mAgency.isEmpty() && !mAgencyDoalogShown && !mClosestAgencyCalled) {
                enableDisableLoading(true);

                // Looks up agencies near the fix; a non-null result is cast to an array of agency
                // codes.
                new GetNearestTransitAgency(getApplicationContext(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), 2, new WSCallbackForAgency() {
                    @Override
                    public void onResponseAgency(Object result) {
                        enableDisableLoading(false);


                        if (result != null) {
                            final String agencies[] = (String[]) result;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Several agencies open a chooser screen listing them, exactly
                                    // one is saved as the agency, and none hides the offline
                                    // button and shows the no-metro dialog once.
                                    if (agencies.length > 1) {
                                        // More than one agency select one from list
                                        Intent mIntent = new Intent(DashboardActivity.this, TransitAuthActivity.class);

                                        mIntent.putExtra("agencies", agencies);
                                        mIntent.putExtra("fromNewAlert", true);
                                        startActivity(mIntent);
                                    } else if (agencies.length == 1) { // Number of agencies is only 1
                                        // Store agency in shared preferences
                                        SharedPreferences.Editor editor = mPrefs.edit();
                                        editor.putString("agency", agencies[0]);
                                        editor.commit();
                                        Log.d("TAG", "Agency stored: " + mPrefs.getString("agency", ""));
                                        mAgency = agencies[0];
                                    } else { // No agency found
                                        mOfflineBtn.setVisibility(View.GONE);
                                        if (!mAgencyDoalogShown) {
                                            DialogUtility.showAgencyDialog(DashboardActivity.this,
                                                    "You are more than 2 mi. from a metro stop", "No Metro Nearby!");
                                            mAgencyDoalogShown = true;
                                        }
                                    }
                                }
                            });

                        } else {
                            // A failed lookup is made again at the next location change.
                            mClosestAgencyCalled = false;
                            if (mGetStopsResponseFlag) {
                                // Check if device has internet connectivity
                                if (DialogUtility.isNetworkAvailable(mContext)) {
                                    // Device is online
                                    Log.d("TAG", "Network is available");
                                } else {
                                    // Device is offline, notify user
                                    Log.d("TAG", "Network is NOT  available");
                                    DialogUtility.showErrorDialog(mContext,
                                            "You don't have internet connection");
                                    mGetStopsResponseFlag = false;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailureAgency(Exception t) {

                    }
                }).execute();
                mClosestAgencyCalled = true;
            }
            // Draws the position marker, a 200 m circle around it, and a camera at zoom 15 centred
            // on the fix.
            addMarker(location, "My Position", null, R.drawable.ic_current_location);
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            CircleOptions circleOptions = new CircleOptions()
                    .center(latlng)   //set center
                    .radius(200.0)   //set radius in meters
                    .strokeWidth(1)  //0 for no stroke
                    .strokeColor(Color.BLUE)
                    .fillColor(Color.parseColor("#500084d3"));

            // Add the circle to the map
            mGoogleMap.addCircle(circleOptions);

            // moveCamera also fires onCameraChange, which requests stops too when an agency is
            // set.
            mGoogleMap.moveCamera
                    (CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0F));


            // With no agency saved yet, this request is skipped.
            if (!mAgency.isEmpty()) {
                // Call GetStopsWithinBounds
                callGetStopsWithinBounds();
            }


        }
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onPause() {
        // Updates from both providers are removed while paused; onResume re-registers only the
        // network provider.
        super.onPause();
        mPrefs.edit();
        // Stop location services
        if (lm != null)
            lm.removeUpdates(this);

    }

    /**
     * Switches to the empty-state panel once the alert list has run out.
     */
    public void changeNoAlertLayout() {

        Log.d("Dash!", "Alert list became  empty");
        mNoalert.setVisibility(View.VISIBLE);
        mAlerts.setVisibility(View.GONE);

    }

    /**
     * Rebuilds the alert list from the database with a new adapter. The spinner is set and cleared
     * within this one call, and the alert button also calls this method when no adapter exists
     * yet.
     */
    @Override
    public void onRefresh() {

        swipeRefreshLayout.setRefreshing(true);

        DBManager dbm = new DBManager(this);
        List<DHAlert> alertsRecent = dbm.getAlerts();
        myAlertModels = MyAlertUtils.getMyAlertList(mContext, alertsRecent);
        mListAdapter = new AlertsListAdapter(this, myAlertModels, mListView, this);
        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Walks the adapter's models and marks each one whose alert id equals alertid as selected,
     * then jumps and scrolls the list to it; with several matches, the last one ends in view. Null
     * models or no match change nothing.
     */
    public void openAlert(int alertid) {
        {

            if (myAlertModels != null) {
                for (int i = 0; i < myAlertModels.size(); i++) {
                    // -1 means the intent carried no alert id, so nothing is selected.
                    if (alertid != -1 && alertid == myAlertModels.get(i).getAlert().getAlertId()) {
                        myAlertModels.get(i).setIsSelected(true);
                        mListView.setSelection(i);
                        mListView.smoothScrollToPosition(i);


                    }
                }
            }

        }

    }
}
