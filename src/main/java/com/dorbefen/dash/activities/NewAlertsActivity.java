/*
 * Lets the user choose a start and an end transit stop, either by tapping map markers or through
 * autocomplete, and saves the pair as an alert. Location fixes center the map and then start one
 * of two web calls: a stop query for the visible region, answered in onResponse, which draws
 * station markers, or a single nearest-agency lookup, answered in onResponseAgency. Once both
 * stops are set, renderRouteOnMap requests directions, onResponseGoogleApi draws the path, the
 * save panel slides up and the camera listener is detached. The route-type filter is kept in the
 * "RouteTypes" preference as a comma-terminated list, which callGetStopsWithinBounds reads back,
 * and the agency is kept in the "agency" preference.
 */
package com.dorbefen.dash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorbefen.dash.R;
import com.dorbefen.dash.adapters.AutoCompleteListAdapter;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.manager.DashManager;
import com.dorbefen.dash.rest.dto.AlertDetailsFromGoogle;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.dto.GoogleResponse;
import com.dorbefen.dash.rest.dto.GoogleRoute;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.util.GoogleDirectionApiHandler;
import com.dorbefen.dash.rest.util.WSCallback;
import com.dorbefen.dash.rest.util.WSCallbackForAgency;
import com.dorbefen.dash.rest.util.WSCallbackForGoogleApi;
import com.dorbefen.dash.utils.AlertUtils;
import com.dorbefen.dash.utils.DialogUtility;
import com.dorbefen.dash.utils.GoogleResponseManager;
import com.dorbefen.dash.utils.Utils;
import com.dorbefen.dash.widgets.StyleableAutoCompleteTextView;
import com.dorbefen.dash.widgets.StyleableButton;
import com.dorbefen.dash.widgets.StyleableTextView;
import com.dorbefen.dash.wsresult.GetNearestTransitAgency;
import com.dorbefen.dash.wsresult.GetStopsWithinBounds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Registers itself as the map, marker, location and click listener and as the callback for all
 * three web calls, so every asynchronous result arrives in one of this class's on... methods and
 * acts on the shared fields below.
 */
public class NewAlertsActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,GoogleMap.OnCameraChangeListener,LocationListener,WSCallbackForAgency,WSCallback,View.OnClickListener,WSCallbackForGoogleApi{

	private GoogleMap mGoogleMap;
	private String Tag = "Dash!: New Alert";
	/**
	 * Segments of the most recently drawn route; each drawing pass in onResponseGoogleApi replaces
	 * the list with a new one.
	 */
	private  List<Polyline> mLastRoute;
	private DashManager mDashManager;
	private StyleableTextView routNumber;
	private LocationManager lm;
	/**
	 * Chosen once in onCreate from the Criteria and null when no matching provider is enabled, in
	 * which case last-known lookups are skipped; it is also the provider label on Location objects
	 * built from stop coordinates.
	 */
	private String bestProvider;
	private LayoutInflater mInflater;
	/**
	 * Coordinates of the chosen start and end stops; renderRouteOnMap draws the endpoint markers
	 * and fits the camera only when both are non-null.
	 */
	private Location mStartLocation, mEndLocation;
	private SharedPreferences mPrefs;
	/**
	 * Agency key from the "agency" preference; the empty string means none is known yet, which
	 * blocks the stop query and lets onLocationChanged start the nearest-agency lookup.
	 */
	private String mAgency;
	private FrameLayout savePopup;
	/**
	 * mAgencyDoalogShown lets the no-metro dialog appear only once, mGetStopsResponseFlag lets the
	 * no-internet dialog appear only once across all three callbacks, and mClosestAgencyCalled
	 * makes the nearest-agency request run at most once per activity instance.
	 */
	private boolean mAgencyDoalogShown = false,mGetStopsResponseFlag=true,mClosestAgencyCalled = false;
	private View mLoadingView;
	private Button mCancelButton,mNextButton;
	/**
	 * Route types sent with the stop query; the default {0,1,2} is the same set enableTrainView
	 * writes, matching the default mSelectedFilter of 2.
	 */
	private int[] mRouteTypes = {0,1,2};
	
	private StyleableButton mTrainBtn,mBusBtn;
	private ImageView mBackIv,mNavigationIv;
	
	private ImageView ivClearEnd,ivClearStart;

	private RelativeLayout mLSErrorToolbar;
	
	/**
	 * Stops from the latest GetStopsWithinBounds response; getStopFromid resolves tapped markers
	 * only against this list, so a stop that is not in the latest region is not found.
	 */
	private List<AutoSearchOP> stopsWithinBoundsResult = null;
	//AutoCompleteTextView
	private StyleableAutoCompleteTextView mEdtStart,mEdtEnd;
	private AutoCompleteListAdapter mAdapter;
	private LinearLayout routeLinearStart,routeLinearEnd;
	/**
	 * Both being non-null is the condition for drawing a route in renderRouteOnMap and for saving
	 * in the btn_next case.
	 */
	private AutoSearchOP mSelectedStartStop,mSelectedEndStop;
	private String mMarkerStartStop,mMarkerEndStop;
	/**
	 * Loaded when the intent carries alertToDelete; null means a new alert is created, and
	 * saveAlert receives the value either way.
	 */
	private DHAlert mAlertToEdit=null;
	private boolean nextTapSetsEnd=false;
	/**
	 * 1 for the bus filter and 2 for the train filter; it is passed to saveAlert and to the
	 * directions parser in onResponseGoogleApi.
	 */
	private int mSelectedFilter = 2;
	/**
	 * -1 means no return trip; otherwise it is the id, read from the intent, of the alert whose
	 * return trip is being set up.
	 */
	private int mReturnTripAlertId =-1; 
	private LinearLayout mLinearLayout;
	/**
	 * For these agencies onResume hides the filter buttons and forces the route types;
	 * enableTrainView and enableBusView return early when the agency is in the matching list.
	 */
	private String[] mOnlyTrainAgencies = {"BART", "PATH", "NJ_RAIL", "LIRR"};
	private String[] mOnlyBusAgencies = {"NJ_BUS"};
	
	/**
	 * Wires views and listeners and starts location updates. Then, if the intent names a start and
	 * an end stop, it preloads them to edit an alert or set up a return trip. That block needs the
	 * fields, the route chip containers and the filter buttons that are set up earlier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_alert);

		mLoadingView = findViewById(R.id.loading_status);

		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mGoogleMap = ((MapFragment) this.getFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		
		mPrefs = DashApplication.getApp().getDefaultPreferences();

		mLSErrorToolbar = (RelativeLayout) findViewById(R.id.ls_layout);
		mLSErrorToolbar.setOnClickListener(this);
		
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		mGoogleMap.setOnCameraChangeListener(this);
		mGoogleMap.setOnMarkerClickListener(this);
		mGoogleMap.setOnMapClickListener(this);

		mCancelButton = (Button)findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(this);
		
		mNextButton = (Button)findViewById(R.id.btn_next);
		mNextButton.setOnClickListener(this);
		
		savePopup = (FrameLayout)findViewById(R.id.dropView_container);
		
		// Moves the save panel 1000 px down so it starts hidden; renderRouteOnMap brings it back
		// to 0 when a route is ready.
		savePopup.animate().translationY(1000f).setDuration(400).start();
		
		mTrainBtn = (StyleableButton)findViewById(R.id.btn_train);
		mBusBtn = (StyleableButton)findViewById(R.id.btn_bus);
		mBackIv = (ImageView)findViewById(R.id.iv_back);
		mNavigationIv = (ImageView)findViewById(R.id.iv_navigation);

		mTrainBtn.setOnClickListener(this);
		mBusBtn.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
		mNavigationIv.setOnClickListener(this);
	
		mLinearLayout = (LinearLayout) findViewById(R.id.button_layout);
		
		//Preparing for location based changes
		Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(true);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
	
		// With enabledOnly set to true, getBestProvider returns null when no matching provider is
		// on, and the ternary then avoids calling getLastKnownLocation with null.
		bestProvider = lm.getBestProvider(criteria, true);
		Location location = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
		
		// Network fixes come at most every 1000 ms and GPS fixes at most every 30000 ms, both
		// after 10 m of movement. Each fix goes to onLocationChanged, which ignores it once a stop
		// is chosen.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);

		// Passing the last known fix through onLocationChanged centers the map right away instead
		// of waiting for the first update.
		if(location != null){
			onLocationChanged(location);
		}else
			Log.d(Tag, "Location can not be found for now");

		//Initialize the autocomplete list
		stopsWithinBoundsResult = new ArrayList<AutoSearchOP>();
		mDashManager= DashManager.getInstance(NewAlertsActivity.this);
		
		//Initialize mDashManager before AutoComoplete test View
		mAdapter=new AutoCompleteListAdapter(this,mRouteTypes);
		routeLinearStart=(LinearLayout) findViewById(R.id.route_linear_start);
		routeLinearEnd=(LinearLayout) findViewById(R.id.route_linear_end);
		
		mEdtStart=(StyleableAutoCompleteTextView)findViewById(R.id.edt_start);
		mEdtEnd=(StyleableAutoCompleteTextView)findViewById(R.id.edt_end);

		//clear icons
		ivClearStart=(ImageView) findViewById(R.id.iv_clear_start);
		ivClearEnd=(ImageView) findViewById(R.id.iv_clear_end);

		mEdtStart.setAdapter(mAdapter);
		mEdtEnd.setAdapter(mAdapter);

		// Suggestions start after 3 typed characters. Code that fills a field with a stop name
		// raises the threshold to 100 after setText, so no dropdown opens over it, and the
		// watchers reset it to 3 on the next edit.
		mEdtStart.setThreshold(3);
		mEdtEnd.setThreshold(3);
		
		ivClearStart.setOnClickListener(this);
		ivClearEnd.setOnClickListener(this);
		
		mEdtStart.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mEdtStart.setThreshold(3);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field also removes the route chips that setRoutesForSearchedStop
				// added for the previous stop.
				if(s.length()<=0){
					routeLinearStart.removeAllViews();
				}
			}
		});

		mEdtEnd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mEdtEnd.setThreshold(3);	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()<=0){
					routeLinearEnd.removeAllViews();
				}
			}
		});

		mEdtStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets the start from a suggestion and sets nextTapSetsEnd so the next marker tap
				// fills the end. If the end is already chosen, the map is cleared first, so the
				// station markers go before the start marker and the route are drawn.
				AutoSearchOP item = (AutoSearchOP) parent.getItemAtPosition(position);
				mSelectedStartStop=item;
				mMarkerStartStop=item.getStop_id();

				routeLinearStart.removeAllViews();
				setRoutesForSearchedStop(true,item);
				mEdtStart.setText(item.getStop_name());

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdtEnd.getWindowToken(), 0);

				nextTapSetsEnd=true;

				// Stop coordinates arrive as strings; parseDouble throws NumberFormatException on
				// a malformed value, and nothing here catches it.
				mStartLocation = new Location(bestProvider);
				HashMap<String, String> startStopDetails = new HashMap<String, String>();

				if(mSelectedStartStop!=null && mSelectedEndStop!=null){
					mGoogleMap.clear();
				}

				if(mSelectedStartStop!=null){
					startStopDetails.put("stop_id", mSelectedStartStop.getStop_id());
					mStartLocation.setLatitude(Double.parseDouble(mSelectedStartStop.getStop_lat()));
					mStartLocation.setLongitude(Double.parseDouble(mSelectedStartStop.getStop_lon()));
					addMarker(mStartLocation, mSelectedStartStop.getStop_name(), startStopDetails,R.drawable.ic_start_point);
					// Zoom 15 centers on the chosen start; if the end is also set,
					// renderRouteOnMap below registers a camera fit to both stops.
					mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(item.getStop_lat()), Double.valueOf(item.getStop_lon())), 15));
				}

				//Draw route between start& end
				if(mSelectedEndStop!=null){
					HashMap<String, String> endStopDetails = new HashMap<String, String>();
					endStopDetails.put("stop_id", mSelectedEndStop.getStop_id());

					renderRouteOnMap(startStopDetails, endStopDetails);
				}
			}
		});

		mEdtEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets the end and resets nextTapSetsEnd to false. The map is cleared every time,
				// and the end marker is drawn only through renderRouteOnMap, which needs a chosen
				// start.
				AutoSearchOP item = (AutoSearchOP) parent.getItemAtPosition(position);
				mSelectedEndStop=item;
				mMarkerEndStop=item.getStop_id();

				routeLinearEnd.removeAllViews();
				setRoutesForSearchedStop(false,item);
				mEdtEnd.setText(item.getStop_name());

				nextTapSetsEnd=false;
				mGoogleMap.clear();

				HashMap<String, String> endStopDetails = new HashMap<String, String>();			
				mEndLocation = new Location(bestProvider);

				if(mSelectedEndStop!=null){
					endStopDetails.put("stop_id", mSelectedEndStop.getStop_id());
					mEndLocation.setLatitude(Double.parseDouble(mSelectedEndStop.getStop_lat()));
					mEndLocation.setLongitude(Double.parseDouble(mSelectedEndStop.getStop_lon()));
				}
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdtEnd.getWindowToken(), 0);

				if(mSelectedStartStop!=null){
					HashMap<String, String> startStopDetails = new HashMap<String, String>();
					startStopDetails.put("stop_id", mSelectedStartStop.getStop_id());

					renderRouteOnMap(startStopDetails, endStopDetails);
				}
			}
		});
		
		// editStart and editEnd are stop ids; alertToDelete and returnTripForAlert are alert ids,
		// with -1 meaning absent. Preloading runs only when both stop ids are non-empty.
		String startStopid = getIntent().getStringExtra("editStart");
		String endStopid = getIntent().getStringExtra("editEnd");
		int alertidToDelete = getIntent().getIntExtra("alertToDelete", -1);
		mReturnTripAlertId = getIntent().getIntExtra("returnTripForAlert", -1);
		if(startStopid != null && endStopid!=null && startStopid.length() > 0 && endStopid.length()>0)
		 {	     	 
	     	//Start Point
	         DBManager dbhandle = new DBManager(getApplicationContext());

			 try {
				 // Both stops come from the local database and are converted to the AutoSearchOP
				 // type that the autocomplete and markers use, so the rest of the flow handles
				 // them the same way.
				 DHStop startPointDB = dbhandle.getStop(startStopid);
				 DHStop endPointDB = dbhandle.getStop(endStopid);

				 AutoSearchOP startPoint = Utils.convertStopDBToView(startPointDB,getApplicationContext());
				 AutoSearchOP endPoint = Utils.convertStopDBToView(endPointDB,getApplicationContext());

				 	HashMap<String, String> startStopDetails = new HashMap<String, String>();
					HashMap<String, String> endStopDetails = new HashMap<String, String>();

					if(startPoint!=null){
						mEdtStart.setText(startPoint.getStop_name());
						mEdtStart.setThreshold(100);
						routeLinearStart.removeAllViews();
						setRoutesForSearchedStop(true,startPoint);

						mSelectedStartStop=startPoint;
						if(mSelectedStartStop!=null){
							startStopDetails.put("stop_id", mSelectedStartStop.getStop_id());

							mStartLocation = new Location(bestProvider);
							mStartLocation.setLatitude(Double.valueOf(mSelectedStartStop.getStop_lat()));
							mStartLocation.setLongitude(Double.valueOf(mSelectedStartStop.getStop_lon()));
						}	
					}

					if(endPoint!=null){
						mEdtEnd.setText(endPoint.getStop_name());
						routeLinearEnd.removeAllViews();
						mEdtEnd.setThreshold(100);
						setRoutesForSearchedStop(false,endPoint);

						mSelectedEndStop=endPoint;

						if(mSelectedEndStop!=null){
							endStopDetails.put("stop_id", mSelectedEndStop.getStop_id());
							mEndLocation = new Location(bestProvider);
							mEndLocation.setLatitude(Double.valueOf(mSelectedEndStop.getStop_lat()));
							mEndLocation.setLongitude(Double.valueOf(mSelectedEndStop.getStop_lon()));

						}

						DBManager db = new DBManager(getApplicationContext());
						// Alert type 1 selects the bus filter and type 2 the train filter before
						// the route is requested, so the asynchronous directions parser sees the
						// matching mSelectedFilter.
						if(alertidToDelete != -1)
						{
							mAlertToEdit = db.getAlert(alertidToDelete);
							if(mAlertToEdit.getType() == 1)
							{
								enableBusView();
							}
							else if(mAlertToEdit.getType() == 2)
							{
								enableTrainView();
							}

							renderRouteOnMap(startStopDetails, endStopDetails);
							// The stops are already known, so the save panel slides into view at
							// once.
							savePopup.animate().translationY(0f).setDuration(600).start();

						}
						else
							mAlertToEdit = null; 

						// A return trip takes the filter from the original alert's type; its stops
						// are the ones named by editStart and editEnd.
						if(mReturnTripAlertId != -1)
						{
							DHAlert returnTripAlert = dbhandle.getAlert(mReturnTripAlertId);
							long type = returnTripAlert.getType();

							if(type == 1){
								enableBusView();
							}
							else if(type == 2){
								enableTrainView();
							}

							renderRouteOnMap(startStopDetails, endStopDetails);
							savePopup.animate().translationY(0f).setDuration(600).start();
						} 
					}
			 }
			 catch (SQLException e) {
					Log.d("Dash!","Exception while editing alert from my alert "+e.getMessage());
					e.printStackTrace();
			 } 
			 catch(Exception e)
			 {
				 Log.d("Dash!","Exception while editing alert from my alert "+e.getMessage());
				 e.printStackTrace();
			 }
		}	     
	 		// With neither provider enabled, the banner that opens location settings is shown and
	 		// both fields become unfocusable; onResume repeats this check with setEnabled each
	 		// time the screen returns.
	 		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if(!gps_enabled && !network_enabled)
			{
				Log.d("Test", "GPS trcker cant get location");
				mLSErrorToolbar.setVisibility(View.VISIBLE);
				mEdtStart.setFocusable(false);
				mEdtEnd.setFocusable(false);
			}
			else
			{
				mLSErrorToolbar.setVisibility(View.GONE);
				mEdtStart.setFocusable(true);
				mEdtEnd.setFocusable(true);
			}
	   
	};

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session runs from onStart until onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// Log an event for tracking
		    FlurryAgent.logEvent("New Alert Setup");
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		//clear out PREF for RouteTypes
		SharedPreferences.Editor editor=mPrefs.edit();
		editor.putString("RouteTypes","");
		editor.commit();
		
		if(lm!=null)
			lm.removeUpdates(NewAlertsActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
			SharedPreferences.Editor editor=mPrefs.edit();
			// The agency is read again from preferences on every resume instead of relying on
			// mAgency.
			mAgency = mPrefs.getString("agency", "");
			
			List<String> onlyTrainAgencies = new ArrayList<String>(Arrays.asList(mOnlyTrainAgencies));
			List<String> onlyBusAgencies = new ArrayList<String>(Arrays.asList(mOnlyBusAgencies));
			
			// Single-mode agencies hide the train and bus buttons and force the filter: train-only
			// gives mSelectedFilter 2 with types {0,1,2}, stored as "0,1,2,"; bus-only gives 1
			// with {3}, stored as "3,". The trailing comma does no harm because StringTokenizer
			// skips empty tokens when callGetStopsWithinBounds parses the list.
			if(onlyTrainAgencies.contains(mAgency))
			{
				Log.d(Tag, "Agency is only Train: "+mAgency);
				mLinearLayout.setVisibility(View.INVISIBLE);
				 StringBuilder routeTypesCsv = new StringBuilder();
				 mSelectedFilter = 2;
                 mRouteTypes = new int[]{0,1,2};
                 routeTypesCsv.setLength(0);
			     for(int i = 0; i < mRouteTypes.length; i++) 
			     {
                       routeTypesCsv.append(mRouteTypes[i]).append(",");
                 }
			     editor.putString("RouteTypes",routeTypesCsv.toString());
			     editor.commit();
			}
			else if(onlyBusAgencies.contains(mAgency))
			{
				Log.d(Tag, "Agency is only Bus: "+mAgency);
				mLinearLayout.setVisibility(View.INVISIBLE);
				 StringBuilder routeTypesCsv = new StringBuilder();
				 mSelectedFilter = 1;
                 mRouteTypes = new int[]{3};
                 routeTypesCsv.setLength(0);
			     for(int i = 0; i < mRouteTypes.length; i++) 
			     {
                       routeTypesCsv.append(mRouteTypes[i]).append(",");
                 }
			     editor.putString("RouteTypes",routeTypesCsv.toString());
			     editor.commit();
			}
			else
				mLinearLayout.setVisibility(View.VISIBLE);
			
			// Disables both fields while no provider is on and enables them otherwise, so coming
			// back from location settings restores input.
			boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if(!gps_enabled && !network_enabled)
			{
				
				mLSErrorToolbar.setVisibility(View.VISIBLE);
				mEdtStart.setEnabled(false);
				mEdtEnd.setEnabled(false);
			}
			else
			{
				mLSErrorToolbar.setVisibility(View.GONE);
				// Location is on again: the fields disabled here or in onCreate take input again.
				mEdtStart.setEnabled(true);
				mEdtEnd.setEnabled(true);
				mEdtStart.setFocusableInTouchMode(true);
				mEdtEnd.setFocusableInTouchMode(true);
			}
			
			// Only network updates are requested again here, at most every 30000 ms after 10 m of
			// movement.
			if(lm!=null)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 10, this);
			
			// With no stop chosen, the screen re-centers on the last fix, refreshes the stops and
			// reattaches the camera listener, which renderRouteOnMap may have removed.
			if(mSelectedStartStop==null && mSelectedEndStop==null)
			{
				Location location = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;

				if(location != null){
					onLocationChanged(location);
				}
			
				Log.d("Dash!", "ON Resume: calling getstopwithin bounds: ");
				callGetStopsWithinBounds();
			
				mGoogleMap.setOnCameraChangeListener(this);
			}	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);

		if(lm!=null)
			lm.removeUpdates(NewAlertsActivity.this);
	}

	@Override
	public void onMapClick(LatLng point) {

		// A tap on empty map only dismisses the keyboard; stops are chosen through marker taps or
		// suggestions.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdtEnd.getWindowToken(), 0);

	}
	
	/*
	 * OnDestroy lm.removeUpdate;
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(lm!=null)
			lm.removeUpdates(NewAlertsActivity.this);
		lm=null;
		
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Every pan or zoom queries the stops again for the new visible region. renderRouteOnMap
		// detaches this listener once a route is drawn, and the clear, filter, navigation and
		// cancel buttons reattach it.
		Log.d("Dash!", "On Camera change calling getStopsWithinBounds: "+mAgency);
		callGetStopsWithinBounds();		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Only stop markers carry a snippet, which holds the stop id. The My Position marker is
		// added without one, so a tap on it returns false and the map's default marker handling
		// runs.
		HashMap<String, String> startStopDetails = new HashMap<String, String>();
		HashMap<String, String> endStopDetails = new HashMap<String, String>();
		//Add relevat start & end points
		if(marker.getSnippet()!=null){

			// nextTapSetsEnd picks which end a marker tap fills: false sets the start and flips to
			// true, true sets the end and flips back. The clear buttons set it so the next tap
			// refills the cleared end.
			if(nextTapSetsEnd==false){
				routeLinearStart.removeAllViews();
				mMarkerStartStop = marker.getSnippet();
				// getStopFromid searches only the latest stop query result; if the id is missing
				// it returns null, the field still shows the marker title, and no start marker is
				// drawn.
				mSelectedStartStop = getStopFromid(mMarkerStartStop);
				setRoutesForSearchedStop(true, mSelectedStartStop);
				mEdtStart.setText(marker.getTitle());
				nextTapSetsEnd=true;
				mEdtStart.setThreshold(100);
				// Hides the tapped station marker; the start icon is then added at the same
				// position.
				marker.setVisible(false);
				if(mSelectedStartStop!=null){
					startStopDetails.put("stop_id", mSelectedStartStop.getStop_id());
					mStartLocation = new Location(bestProvider);
					mStartLocation.setLatitude(Double.valueOf(mSelectedStartStop.getStop_lat()));
					mStartLocation.setLongitude(Double.valueOf(mSelectedStartStop.getStop_lon()));
					addMarker(mStartLocation, mSelectedStartStop.getStop_name(), startStopDetails,R.drawable.ic_start_point);
					mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(mSelectedStartStop.getStop_lat()), Double.valueOf(mSelectedStartStop.getStop_lon())), 15));
				}
			}
			else {
				routeLinearEnd.removeAllViews();
				mMarkerEndStop = marker.getSnippet();
				mSelectedEndStop = getStopFromid(mMarkerEndStop);
				setRoutesForSearchedStop(false, mSelectedEndStop);
				mEdtEnd.setText(marker.getTitle());
				nextTapSetsEnd=false;
				// Clearing here removes every station marker, so only the end marker is added back
				// in this branch.
				mGoogleMap.clear();

				if(mSelectedEndStop!=null){
					endStopDetails.put("stop_id", mSelectedEndStop.getStop_id());
					mEndLocation = new Location(bestProvider);
					mEndLocation.setLatitude(Double.valueOf(mSelectedEndStop.getStop_lat()));
					mEndLocation.setLongitude(Double.valueOf(mSelectedEndStop.getStop_lon()));
					addMarker(mEndLocation, mSelectedEndStop.getStop_name(), endStopDetails,R.drawable.ic_end_point);
					mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(mSelectedEndStop.getStop_lat()), Double.valueOf(mSelectedEndStop.getStop_lon())), 15));
				}

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdtEnd.getWindowToken(), 0);
				mEdtEnd.setThreshold(100);
			}

			// With both ends chosen, the map is cleared so renderRouteOnMap redraws only the route
			// and its two endpoint markers, each with its stop id.
			if(mSelectedStartStop!=null && mSelectedEndStop!=null){
				mGoogleMap.clear();
				startStopDetails.put("stop_id", mSelectedStartStop.getStop_id());
				endStopDetails.put("stop_id", mSelectedEndStop.getStop_id());
			}

			// renderRouteOnMap does nothing until both stops are set, so after a first tap only
			// the start marker and the camera move take effect.
			renderRouteOnMap(startStopDetails, endStopDetails);

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Builds the stop query from the agency preference, the route-type filter and the visible map
	 * region. A non-empty RouteTypes preference replaces mRouteTypes; for example "3," parses to
	 * {3}. The query runs only when both the GPS and network providers are enabled and an agency
	 * is known, and its result arrives in onResponse.
	 */
	public void callGetStopsWithinBounds(){

		Log.d("Dash!", "Calling getStopWithinBounds");
		mAgency  = mPrefs.getString("agency", "");

		String savedString=mPrefs.getString("RouteTypes","");

		if(!"".equals(savedString)){
			//parse string to int array
			StringTokenizer st = new StringTokenizer(savedString,",");

			ArrayList<Integer> result = new ArrayList<Integer>();

			while (st.hasMoreTokens()) {
				result.add(Integer.parseInt(st.nextToken()));
			}

			int temp[]=new int[result.size()];

			for(int i = 0; i < result.size(); i++) {
				temp[i] = result.get(i);
			}
			mRouteTypes=temp;
		}

		Log.d("Dash!", "Calling getStopWithinBounds routetypes: "+mRouteTypes);

		// nearLeft and farRight are opposite corners of the visible area and are sent as latitude
		// and longitude strings.
		VisibleRegion vr = mGoogleMap.getProjection().getVisibleRegion();
		LatLng nearLeft = vr.nearLeft;
		LatLng farRight = vr.farRight;

		Log.d(Tag, "NL : "+nearLeft+" FR : "+farRight);
		
		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if(gps_enabled && network_enabled)
		{
			if(!"".equals(mAgency))
				new GetStopsWithinBounds(getApplicationContext(),mAgency, String.valueOf(nearLeft.latitude),String.valueOf(nearLeft.longitude),String.valueOf(farRight.latitude),String.valueOf(farRight.longitude),mRouteTypes,this).execute();
		}
	}

	@Override
	public void onResponseAgency(Object result) {
		enableDisableLoading(false);
		if(result!=null){
			final String[] agencies = (String[]) result;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					SharedPreferences.Editor editor=mPrefs.edit();
					// With several agencies, TransitAuthActivity is started with the list and
					// fromNewAlert set; exactly one is stored as the agency; an empty array shows
					// the no-metro dialog at most once.
					if (agencies.length > 1) {
						Intent mIntent = new Intent(NewAlertsActivity.this,TransitAuthActivity.class);
						mIntent.putExtra("agencies", agencies);
						mIntent.putExtra("fromNewAlert", true);
						startActivity(mIntent);
					}
					else if(agencies.length == 1)
					{
						editor.putString("agency", agencies[0]);
						editor.commit();
						Log.d(Tag, "Agency stored: "+mPrefs.getString("agency", ""));
						// The stops are not queried here; the next camera change, or the next
						// location fix while no stop is chosen, calls callGetStopsWithinBounds,
						// which rereads this preference.
						mAgency = agencies[0];
					}
					else
					{
						if(mAgencyDoalogShown == false)
						{
							//To show the dialog 
							DialogUtility.showAgencyDialog(NewAlertsActivity.this,"You are more than 2 mi. from a metro stop", "No Metro Nearby!");
							mAgencyDoalogShown = true;
						}
					}
				}
			});
		}else{
			// A null result may mean there is no connection: the error dialog appears only when
			// the network is unavailable, and clearing the flag keeps it from appearing again in
			// any of the three callbacks.
			if(mGetStopsResponseFlag){
				if(DialogUtility.isNetworkAvailable(NewAlertsActivity.this)){
					Log.d(Tag, "Network is available");
				}else{
					Log.d(Tag, "Network is NOT  available");
					DialogUtility.showErrorDialog(NewAlertsActivity.this,"You don't have internet connection");
					mGetStopsResponseFlag = false;
		}
	}
	}
	}

	@Override
	public void onFailureAgency(Exception e) {
	}

	/**
	 * The snippet is set to the stop id and is what onMarkerClick uses to tell stop markers from
	 * others; a null map or an empty id leaves the snippet unset.
	 */
	private void addMarker(Location location, String title,HashMap<String, String> stopDetails,int image) {
		MarkerOptions mp = new MarkerOptions();
		mp.position(new LatLng(location.getLatitude(), location.getLongitude()));
		mp.title(title);

		if(stopDetails!=null && !"".equals(stopDetails.get("stop_id"))){
			mp.snippet(stopDetails.get("stop_id"));
		}

		mp.icon(BitmapDescriptorFactory.fromResource(image));

		mGoogleMap.addMarker(mp);	
	}

	private void enableDisableLoading(boolean showProgress){
		if(showProgress == true)
			mLoadingView.setVisibility(View.VISIBLE);
		else
			mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onResponse(Object result) {
		Log.d(Tag, "GetStopsWithinBounds callback:");
		
		if(result!=null){
			stopsWithinBoundsResult = (List<AutoSearchOP>) result;

			for(int i=0;i<stopsWithinBoundsResult.size();i++){

				//Create location object
				Location location = new Location(bestProvider);
				location.setLatitude(Double.parseDouble(stopsWithinBoundsResult.get(i).getStop_lat()));
				location.setLongitude(Double.parseDouble(stopsWithinBoundsResult.get(i).getStop_lon()));

				List<Route> routes = stopsWithinBoundsResult.get(i).getRoutes();

				if(routes!=null){
					for(int j=0; j<routes.size();j++){
						Route r = routes.get(j);
						int routeType = r.getRoute_type();

						HashMap<String, String> stopDetails = new HashMap<String, String>();
						stopDetails.put("stop_id", stopsWithinBoundsResult.get(i).getStop_id());

						addMarker(location, stopsWithinBoundsResult.get(i).getStop_name(),stopDetails, R.drawable.ic_station);
					}
				}
			}
		}
		else{
			if(mGetStopsResponseFlag){
				if(DialogUtility.isNetworkAvailable(NewAlertsActivity.this)){
					Log.d(Tag, "Network is available");
				}else{
					Log.d(Tag, "Network is NOT  available");
					DialogUtility.showErrorDialog(NewAlertsActivity.this,"You don't have internet connection");
					mGetStopsResponseFlag = false;
		}
	}
	}
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ls_layout:
			// Opens the system location settings; onResume checks the providers again on return.
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		break;
			
		case R.id.iv_back:
			// Goes back to DashboardActivity with CLEAR_TOP, which closes the activities above it,
			// and finishes this one.
			intent = new Intent(this, DashboardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		
		case R.id.iv_clear_start:
			
			// Clearing the start sets nextTapSetsEnd to false, so the next marker tap chooses a new
			// start. The end marker, if any, is drawn again after the map clear.
			mSelectedStartStop = null;
			mStartLocation = null;
			mEdtStart.setText("");
			nextTapSetsEnd = false;
			mGoogleMap.clear();
			
			// One end is now missing, so the save panel slides back down until renderRouteOnMap
			// shows it again.
			savePopup.animate().translationY(1000f).setDuration(400).start();
			
			if(!"".equals(mAgency))
				callGetStopsWithinBounds();
			
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mEdtStart.getWindowToken(), 0);
		    
		    mEdtEnd.setCursorVisible(false);
			mEdtStart.setCursorVisible(true);
			
			if(mSelectedEndStop!=null){
				HashMap<String, String> endStopDetails = new HashMap<String, String>();
				endStopDetails.put("stop_id", mSelectedEndStop.getStop_id());
				addMarker(mEndLocation, mSelectedEndStop.getStop_name(), endStopDetails,R.drawable.ic_end_point);
			}

			// Reattached because renderRouteOnMap removed it when the route was drawn, so panning
			// refreshes stations again.
			mGoogleMap.setOnCameraChangeListener(this);
			
			break;
		case R.id.iv_clear_end:
			
			mSelectedEndStop = null;
			mEndLocation = null;
			mEdtEnd.setText("");
			// Clearing the end sets nextTapSetsEnd to true, so the next marker tap chooses a new
			// end.
			nextTapSetsEnd = true;
			mGoogleMap.clear();
			
			savePopup.animate().translationY(1000f).setDuration(400).start();
			
			if(!"".equals(mAgency))
				callGetStopsWithinBounds();

			mEdtStart.setCursorVisible(false);
			mEdtEnd.setCursorVisible(true);
			
			if(mSelectedStartStop!=null){
				HashMap<String, String> startStopDetails = new HashMap<String, String>();
				startStopDetails.put("stop_id", mSelectedStartStop.getStop_id());
				addMarker(mStartLocation, mSelectedStartStop.getStop_name(), startStopDetails,R.drawable.ic_start_point);
			}
			mGoogleMap.setOnCameraChangeListener(this);
			
			break;
		// Switching the filter starts over: the map is cleared, both stops are dropped and the
		// next tap sets the start. The last known fix then re-centers the map, and
		// onLocationChanged accepts it because no stop is selected any more.
		case R.id.btn_train:
			mGoogleMap.clear();
			enableTrainView();
			mEdtStart.setText("");
			mEdtEnd.setText("");
			mSelectedEndStop=null;
			mSelectedStartStop=null;
			nextTapSetsEnd=false;
			
			savePopup.animate().translationY(1000f).setDuration(400).start();
	
			lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			Location myloc = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
	
			
			if(myloc != null){
				
				Log.d("Test", "Calling on LocationChange");
				onLocationChanged(myloc);
			}
			else{
				Log.d("Test", "No current location found");
			}
			mGoogleMap.setOnCameraChangeListener(this);

			break;
		// Same reset as the train case but with the bus filter; here the selections are cleared
		// before enableBusView queries the stops.
		case R.id.btn_bus:

			mEdtStart.setText("");
			mEdtEnd.setText("");
			mSelectedEndStop=null;
			mSelectedStartStop=null;
			nextTapSetsEnd=false;
			
			savePopup.animate().translationY(1000f).setDuration(400).start();
			
			mGoogleMap.clear();
			enableBusView();
		
			lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			Location currentLoc = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
			
			if(currentLoc != null){
				Log.d("Test", "Calling on LocationChange");
				onLocationChanged(currentLoc);
			}
			else{
				Log.d("Test", "No current location found");
			}
			
			mGoogleMap.setOnCameraChangeListener(this);

			break;
		// Re-centers on the last known fix; onLocationChanged ignores it while any stop is chosen,
		// so this only moves the map before a selection is made.
		case R.id.iv_navigation:
		
			Log.d("Test", "On reset: navigation");
			lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			Location myLocation = bestProvider != null ? lm.getLastKnownLocation(bestProvider) : null;
			
			if(myLocation != null){
				
				Log.d("Test", "Calling on LocationChange");
				onLocationChanged(myLocation);
			}else{
				Log.d("Test", "Current location null");
			}
			
			mGoogleMap.setOnCameraChangeListener(this);
			break;
			
		// Drops the current alert entirely, including the edit and return-trip context, so a later
		// save creates a plain new alert.
		case R.id.btn_cancel:
			savePopup.animate().translationY(1000f).setDuration(400).start();
			mSelectedStartStop = null;
			mSelectedEndStop = null;
			mAlertToEdit=null;
			mReturnTripAlertId=-1;
			mGoogleMap.clear();
			mEdtStart.getText().clear();
			mEdtEnd.getText().clear();
			
			if(!"".equals(mAgency))
				callGetStopsWithinBounds();
			
			mEdtStart.setCursorVisible(true);
			mGoogleMap.setOnCameraChangeListener(this);
			
			break;
			
		case R.id.btn_next:
			// Saving needs both stops and two different stop ids. saveAlert receives the filter,
			// the alert being edited and the return-trip id, and a null result leaves the screen
			// unchanged.
			if(mSelectedStartStop!=null && mSelectedEndStop!=null){
				//Validation to see if start and end are same station show toast and dont proceed
				if(mSelectedStartStop.getStop_id().equals(mSelectedEndStop.getStop_id()))
				{
					 Toast.makeText(getApplicationContext(), "Start and end station should not be same.", Toast.LENGTH_LONG).show();
				}	 			
				else
				{
					DHAlert alert = AlertUtils.saveAlert(mSelectedStartStop,mSelectedEndStop,getApplicationContext(),mSelectedFilter,mAlertToEdit,mReturnTripAlertId);
					if(alert!=null){
						savePopup.animate().translationY(1000f).setDuration(400).start();
						String alertTxt;
						if(mSelectedStartStop != null && mSelectedStartStop.getStop_name() != null)
							alertTxt = "Dash! will display an alert as you approach "+ mSelectedStartStop.getStop_name();
						else
							alertTxt = "Dash! will display an alert as you approach "+ alert.getName();
						
						// PersonalizeAlertActivity receives the saved alert's id and name, plus
						// flags for the edit and return-trip flows.
						Intent mIntent = new Intent(this, PersonalizeAlertActivity.class);
						mIntent.putExtra("alert_id", alert.getAlertId());
						mIntent.putExtra("alertName", alert.getName());
						
						if(mAlertToEdit != null)
							mIntent.putExtra("alertEditFlag", true);
						
						if(mReturnTripAlertId != -1)
							mIntent.putExtra("returnTripFlag", true);
						
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						finish();
					}
				}
			}
			break;	
		}
	}
	
	/**
	 * Adds one chip per route of the stop to the start or end container. Callers clear the
	 * container first; otherwise chips from earlier stops would remain.
	 */
	private void setRoutesForSearchedStop(boolean isStart, AutoSearchOP stop){

		if(stop!=null){
			List<Route> routes=stop.getRoutes();
			if(routes!=null){
				for(int i=0;i<routes.size();i++){
					
					View mView = mInflater.inflate( R.layout.route_layout, null );
					routNumber = (StyleableTextView) mView.findViewById(R.id.tv_route_number);
					// mutate gives this chip its own drawable state, so setting its color does not
					// recolor other chips that share the same background drawable.
					GradientDrawable shapeStart =  (GradientDrawable) routNumber.getBackground().mutate();
					
					routNumber.setVisibility(View.VISIBLE);
					
					Log.d("Dash!!", "Corlor exception debugging: "+routes.get(i).getRoute_text_color());
					
					if(routes.get(i)!=null){
						// Route colors are hex strings without '#', so "1A2B3C" becomes "#1A2B3C".
						// Blank values keep the layout's color, and other malformed values make
						// parseColor throw IllegalArgumentException.
						if(routes.get(i).getRoute_color()!=null && routes.get(i).getRoute_color().trim()!=null &&routes.get(i).getRoute_color().length()>0 && routes.get(i).getRoute_color().trim().length()>0)
							shapeStart.setColor(Color.parseColor("#"+routes.get(i).getRoute_color()));
						
						if(routes.get(i).getRoute_text_color()!=null && routes.get(i).getRoute_text_color().trim()!=null &&routes.get(i).getRoute_text_color().length()>0 && routes.get(i).getRoute_text_color().trim().length()>0)
							routNumber.setTextColor(Color.parseColor("#"+routes.get(i).getRoute_text_color()));					
					}
					
					// The chip shows the route id only for the MTA NYCT agency or for routes of
					// type 3; otherwise the text stays as inflated.
					if(stop.getAgency().equalsIgnoreCase("MTA NYCT"))
						routNumber.setText(routes.get(i).getRoute_id());
					else if(routes.get(i).getRoute_type()==3)
						routNumber.setText(routes.get(i).getRoute_id());
				
					if(isStart){
						routeLinearStart.addView(mView);
					}
					else{
						routeLinearEnd.addView(mView);
					}
				}
			}
		}
	}
	
	/*
	 * Method : getStopFromid() to get the Stop
	 */
	public AutoSearchOP getStopFromid(String stopId){
		// Linear scan that ignores case; if an id occurs twice, the last match wins, and a null or
		// empty id returns null.
		AutoSearchOP stop = null;
		for(int i=0;i<stopsWithinBoundsResult.size();i++){
		if(stopId!=null && stopId.length()!=0 && stopId.equalsIgnoreCase(stopsWithinBoundsResult.get(i).getStop_id())){
			stop=stopsWithinBoundsResult.get(i);
			}	
		}
		return stop;
	}
	
	/*
	 * Method : renderRouteOnMap() to dray/redraw route between location changes
	 */
	
	public void renderRouteOnMap(HashMap<String, String> startStopDetails, HashMap<String, String> endStopDetails){
		// Does nothing unless both stops are chosen. The directions request is asynchronous, so
		// the route lines arrive later in onResponseGoogleApi, after the markers added here. The
		// camera fit uses 100 px of padding and runs from the map-loaded callback.
		if(mSelectedStartStop!=null && mSelectedEndStop!=null){
			drawRoute(mSelectedStartStop, mSelectedEndStop);

			if(mStartLocation!=null && mEndLocation!=null){
				addMarker(mStartLocation, mSelectedStartStop.getStop_name(), startStopDetails,R.drawable.ic_start_point);
				addMarker(mEndLocation, mSelectedEndStop.getStop_name(), endStopDetails,R.drawable.ic_end_point);

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(new LatLng(mStartLocation.getLatitude(),mStartLocation.getLongitude()));
				builder.include(new LatLng(mEndLocation.getLatitude(),mEndLocation.getLongitude()));
				final LatLngBounds bounds = builder.build();
				
				mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				    @Override
				    public void onMapLoaded() {
				    	mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
				    }
				});
		
			}

			savePopup.animate().translationY(0f).setDuration(600).start();

			// Detaching the camera listener keeps camera moves, the fit above included, from
			// starting stop queries that would add station markers around the drawn route.
			mGoogleMap.setOnCameraChangeListener(null);
		}
	}
	
	/**
	 * Sends the stop coordinates as "lat,lon" strings, such as "40.75,-73.99"; the handler reports
	 * back through onResponseGoogleApi.
	 */
	private void drawRoute(AutoSearchOP startStop,AutoSearchOP endStop){

		String origin = "";
		String destination = "";

		if(startStop!=null)
			origin = startStop.getStop_lat()+","+startStop.getStop_lon();
		if(endStop!=null)
			destination = endStop.getStop_lat()+","+endStop.getStop_lon();

		if(origin!=null && destination!=null && origin.length()>0 && destination.length()>0)
			new GoogleDirectionApiHandler(getApplicationContext(), origin, destination,this).execute();
	}

	/**
	 * Parses the directions response with the current filter and sorts the routes by departure
	 * time. It then collects step polylines keyed by their encoded string, with "mode:color"
	 * values, and WALKING steps get a fixed blue. The loop stops after index 2. If nothing was
	 * collected, the overview polyline of the first Google route is drawn instead.
	 */
	@Override
	public void onResponseGoogleApi(Object result,String stopid,String toStopid) {
		
		GoogleResponse response = (GoogleResponse) result;	
		if(response!=null){
			/*Parsing response*/
		GoogleResponseManager responseMgr = new GoogleResponseManager(response);
		
		AlertDetailsFromGoogle alertDetails = responseMgr.parse4AlertDetails(mSelectedFilter);
		alertDetails = responseMgr.sortRoutesByDepartureTime(alertDetails);
		
		/*Parsing ends*/
		
		HashMap<String, String> mapRoutes = null;
		
		// display the max 3 routes
		if(alertDetails.getRoutes() != null && alertDetails.getRoutes().size() > 0)
		{
			for(int i = 0; i < alertDetails.getRoutes().size(); i++)
			{
				if(alertDetails.getRoutes().get(i) != null)
				{
					mapRoutes = new HashMap<String, String>();
				
				if(alertDetails.getRoutes().get(i).getStepsinRoute() != null)
				{
					for(int j = 0; j < alertDetails.getRoutes().get(i).getStepsinRoute().size(); j++)
					{
						
					    if(alertDetails.getRoutes().get(i).getStepsinRoute().get(j) != null)
					    {
					    	   
					    	   String points = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getPolyline();
					    	   String mode = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getTravelMode();
					    	   String color = "";
					    	 
					    	   if("WALKING".equals(mode))
				    		   {
				    			   color = "#00BFFF";
				    		   }
					    	   else if(alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getStepLine() != null)
				    		   {
				    			   color = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getStepLine().getLineColor();
				    		   }
					    	   
					    	   // Keying by the encoded polyline means identical step geometries
					    	   // collapse into one entry.
					    	   mapRoutes.put(points, mode+":"+color);	    			 									    						   
					    }
					}
				}
				  if(i==2){
					  break;
				  }

				}
			}
		}
		
		if(mapRoutes != null)
		{
			for (Map.Entry<String, String> entry : mapRoutes.entrySet()) 
			{
                 String points = entry.getKey();
                 String mode = entry.getValue();
                 String travelMode ="";
                 String lineColor = "";
                 
                 // "TRANSIT:#123456" splits into two tokens. A step without a color gives
                 // "TRANSIT:", which splits into one token because trailing empty strings are
                 // dropped, so both values stay empty.
                 String[] tokens = mode.split(":");
                 if(tokens != null && tokens.length > 1)
                 {
                	 travelMode = tokens[0];
                	 lineColor = tokens[1];
                 }
                 //Draw route on map
                 List<LatLng> list = mDashManager.decodePoly(points);
     			

     			this.mLastRoute = new ArrayList<Polyline>();
     			for (int i = 0; i < list.size() - 1; i++) {
     				LatLng src = list.get(i);
     				LatLng dest = list.get(i + 1);
     				Polyline line = mGoogleMap.addPolyline(new PolylineOptions()
     					.add(new LatLng(src.latitude,
     							src.longitude),
     							new LatLng(dest.latitude,
     							dest.longitude)).width(10).geodesic(true));
     		
     			mLastRoute.add(line);
     			line.setColor(Color.parseColor("#037aff"));
     			line.setVisible(true);
     			}
     			
                 
             }
		}
		else
		{
			 List<GoogleRoute> routes=response.getGoogleRoutes();
			
			 if(routes!=null && !routes.isEmpty()){
				 // Fallback when no step details were collected: draws the overview polyline of
				 // the first route in the same color.
				 String points = routes.get(0).getOverviewPolyline().getPoints();
		
				 List<LatLng> list = mDashManager.decodePoly(points);

					this.mLastRoute = new ArrayList<Polyline>();
					for (int i = 0; i < list.size() - 1; i++) {
						LatLng src = list.get(i);
						LatLng dest = list.get(i + 1);
						Polyline line = mGoogleMap.addPolyline(new PolylineOptions()
							.add(new LatLng(src.latitude,
									src.longitude),
									new LatLng(dest.latitude,
									dest.longitude)).width(10).color(Color.parseColor("#037aff")).geodesic(true));
					mLastRoute.add(line);
					line.setColor(Color.parseColor("#037aff"));
					line.setVisible(true);
				    }
			 }
		}
	
		} 
		
		// This connectivity check runs after every directions callback, a null response included,
		// and shows the dialog at most once through the shared flag.
		if(mGetStopsResponseFlag){
			if(DialogUtility.isNetworkAvailable(NewAlertsActivity.this)){
				Log.d("Test", "Network is available");
			}else{
				Log.d("Test", "Network is NOT  available");
				DialogUtility.showErrorDialog(NewAlertsActivity.this,"You don't have internet connection");
				mGetStopsResponseFlag = false;
		}
	}
	}

	@Override
	public void onFailureGoogleApi(Exception e) {
		
	}
	
	/*
	 * Method : enableBusView to change the filter to bus on click of bus icon on map
	 */
	private void enableBusView(){

		// Sets the bus filter, with mSelectedFilter 1 and types {3} stored as "3,", switches the
		// button highlights and refreshes the stops. Bus-only agencies return early because
		// onResume has already forced this filter and hidden the buttons.
		List<String> onlyBusAgencies = new ArrayList<String>(Arrays.asList(mOnlyBusAgencies));
		if(onlyBusAgencies.contains(mAgency)){
			Log.d("Dash!", "Enable train view: Only bus agency hence not showing filter");
			return;
		}
		
		SharedPreferences.Editor editor=mPrefs.edit();
		 StringBuilder routeTypesCsv = new StringBuilder();
		 mSelectedFilter = 1;
		 mBusBtn.setBackgroundResource(R.drawable.ic_bus_select);
		 mTrainBtn.setBackgroundResource(R.drawable.ic_train);
		 mRouteTypes = new int[]{3};
		 routeTypesCsv.setLength(0);
		 for(int i = 0; i < mRouteTypes.length; i++) {
             routeTypesCsv.append(mRouteTypes[i]).append(",");
         }
		editor.putString("RouteTypes",routeTypesCsv.toString());
		editor.commit();

		if(!"".equals(mAgency))
			callGetStopsWithinBounds();
	}
	
	/*
	 * Method : enableTrainView to change the filter to train on click of train icon on map
	 */
	
	private void enableTrainView(){
		
		// Sets the train filter, with mSelectedFilter 2 and types {0,1,2} stored as "0,1,2,",
		// switches the button highlights and refreshes the stops. Train-only agencies return early
		// because onResume has already forced this filter.
		List<String> onlyTrainAgencies = new ArrayList<String>(Arrays.asList(mOnlyTrainAgencies));
		if(onlyTrainAgencies.contains(mAgency)){
			Log.d("Dash!", "Enable train view: Only train agency hence not showing filter");
			return;
		}
		 
		SharedPreferences.Editor editor=mPrefs.edit();
		 StringBuilder routeTypesCsv = new StringBuilder();
		 mSelectedFilter = 2;
		 mBusBtn.setBackgroundResource(R.drawable.ic_bus);
		 mTrainBtn.setBackgroundResource(R.drawable.ic_train_select);
		 mRouteTypes = new int[]{0,1,2};
		 routeTypesCsv.setLength(0);
		 for(int i = 0; i < mRouteTypes.length; i++) {
             routeTypesCsv.append(mRouteTypes[i]).append(",");
         }

		editor.putString("RouteTypes",routeTypesCsv.toString());
		editor.commit();

		if(!"".equals(mAgency))
			callGetStopsWithinBounds();
		
	}
	
	/**
	 * Follows the user only while no stop is chosen. It redraws the My Position marker with a 200
	 * m circle at zoom 15, then queries stops for the stored agency, or, when none is stored,
	 * starts the nearest-agency lookup once with the loading view shown.
	 */
	@Override
	public void onLocationChanged(Location location) {	
		//Update to current location only if source and destination is not selected
		if(mSelectedStartStop==null && mSelectedEndStop==null){

			//Clear exisiting markers and rotes
			mGoogleMap.clear();

			mAgency = mPrefs.getString("agency", "");

			// Added with null details, so the marker has no snippet and onMarkerClick ignores taps
			// on it.
			addMarker(location,"My Position",null,R.drawable.ic_current_location);
			LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
			CircleOptions circleOptions = new CircleOptions().center(latlng).radius(200)
															.strokeWidth(1).strokeColor(Color.BLUE)
															.fillColor(Color.parseColor("#500084d3"));
			mGoogleMap.addCircle(circleOptions);															
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));


			//getClosestAgency
			if(!mAgency.isEmpty())
			{
				Log.d("Dash!", "From On LocationChange calling getwithinbounds");
				callGetStopsWithinBounds();
			}

			if(mAgency.isEmpty() && mAgencyDoalogShown == false && mClosestAgencyCalled == false)
			{
				enableDisableLoading(true);
				new GetNearestTransitAgency(getApplicationContext(), String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()),2,NewAlertsActivity.this).execute();
				mClosestAgencyCalled = true;
			}
		}
	}
	/**
	 * Provider status changes are not handled here; onResume and onCreate check whether the
	 * providers are enabled instead.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
