/*
 * Base screen giving subclasses a Play services location client and a shared toolbar. The client
 * is built in onCreate with this activity as its listener, connects in onStart and disconnects in
 * onStop. So each time the screen becomes visible, onConnected runs again, keeps the last known
 * location and saves it to the default preferences. Subclasses call super.onCreate, set their own
 * layout, then call initToolBar. Flurry sessions open in onStart and close in onStop.
 */
package com.dorbefen.dash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.utils.UiUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    protected Toolbar toolbar;
    /**
     * Built from the runtime class, so log lines name the concrete subclass, e.g.
     * OfflineMapActivity.
     */
    private String TAG = "Dash!: " + getClass().getName();
    protected TextView tool_title;
    protected ImageView tool_back, tool_setting;
    private Context mContext;
    /**
     * Null until onConnected runs, and stays null when the fused provider has no cached fix.
     */
    private Location mCurrentLocation;

    private GoogleApiClient mGoogleApiClient;
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Built only when no client is set yet; registering this activity for both callbacks
        // routes results to onConnected and onConnectionFailed below.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG, "BASE Activity: on Start: ");
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Base Activity ");

        if (mGoogleApiClient != null) {
            Log.d(TAG, "BASE Activity: on create is google client connected: " + mGoogleApiClient.isConnected());
            // connect() returns at once and finishes in the background, so the following log
            // usually still shows false; the outcome arrives in onConnected or onConnectionFailed.
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
                Log.d(TAG, "on create is google client connected: " + mGoogleApiClient.isConnected());
            }
        }
    }


    @Override
    protected void onStop() {
        Log.d(TAG, "Google client disconnect in onstop");
        super.onStop();

        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        FlurryAgent.onEndSession(this);
    }

    // Initializing the tool bar
    protected void initToolBar(Context mContext, String title, boolean back, boolean setting) {
        toolbar = (Toolbar) findViewById(R.id.dash_tool);
        tool_title = (TextView) findViewById(R.id.tool_title_txt);
        tool_back = (ImageView) findViewById(R.id.tool_back_btn);
        tool_setting = (ImageView) findViewById(R.id.tool_settings_btn);
        setSupportActionBar(toolbar);
        // The custom title TextView carries the text, so the action bar's own title is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        UiUtils.changeTxtViewFont(this, tool_title, "fonts/SF-UI-Text-Bold.otf");
        tool_title.setText(title);
        if (!back) {
            tool_back.setVisibility(View.INVISIBLE);
        }
        if (!setting) {
            tool_setting.setVisibility(View.INVISIBLE);
        }

        tool_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tool_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(BaseActivity.this, SettingsActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Google client connected");
        // getLastLocation returns the cached fix, which may be null; then nothing is saved and
        // earlier stored values stay.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mCurrentLocation != null) {
            Log.d(TAG, "Base Activity: Found current location: latitude:" + mCurrentLocation.getLatitude());
            Log.d(TAG, "Base Activity: Found current location: latitude:" + mCurrentLocation.getLongitude());

            mPrefs = DashApplication.getApp().getDefaultPreferences();
            SharedPreferences.Editor editor = mPrefs.edit();
            // Coordinates are saved as decimal strings, e.g. 40.5 becomes "40.5", under the keys
            // spelled exactly as here; commit writes synchronously.
            editor.putString("userLattitude", String.valueOf(mCurrentLocation.getLatitude()));
            editor.putString("userLongitude", String.valueOf(mCurrentLocation.getLongitude()));
            editor.commit();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Google client connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.d(TAG, "Google client  connection failed");
    }

    /**
     * Returns the fix from the most recent connection, or null before the first onConnected or
     * when none was available.
     */
    public Location getUserLocation() {
        if (mCurrentLocation != null) {
            Log.d(TAG, "Base Activity: Found user location: latitude:" + mCurrentLocation.getLatitude());
            Log.d(TAG, "Base Activity: Found user location: latitude:" + mCurrentLocation.getLongitude());
        }
        return mCurrentLocation;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * onStart and onStop act on whichever client is stored at that moment.
     */
    public void setGoogleApiClient(GoogleApiClient apiClient) {
        this.mGoogleApiClient = apiClient;
    }
}
