/*
 * Robolectric tests of finding the transit agencies around the device's location, both through the
 * agency list's find button and from the first location fix that the Dashboard's Nearby tab and
 * the New alert screen receive. Each test starts TestServers, enables both location providers and
 * feeds fixes through the shadow LocationManager. It calls TestServers.settle() after each step
 * that leads to requests, so replies are in before it asserts. Several agencies near the fix start
 * TransitAuthActivity with their names in the "agencies" extra, one agency is saved under "agency"
 * in the default preferences, and none brings up the no-metro dialog.
 */
package com.dorbefen.dash.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.models.TransitAuthModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J5 nearest agency: TransitAuth's find button, and the first fix on the Dashboard and the New alert screen. */
@RunWith(RobolectricTestRunner.class)
public class NearestAgencyTest {

    /** PATH's Hoboken stop: PATH and MTA NYCT within 2 miles. */
    private static final double[] HOBOKEN = {40.7353, -74.0290};
    /** Union Station: WMATA only. */
    private static final double[] UNION_STATION = {38.8977, -77.0063};
    /** Jamaica Bay: no stop of the data within 2 miles. */
    private static final double[] NO_METRO = {40.60, -73.80};

    /**
     * The app's default preferences, where the chosen "agency", "CityName" and "cityId" end up;
     * tests read them, and clear them when they repeat a check on a second screen.
     */
    private SharedPreferences mPrefs;
    /**
     * Shadow of the system LocationManager, used to switch providers on or off and to deliver
     * simulated fixes.
     */
    private ShadowLocationManager mLocation;

    @Before
    public void setUp() {
        // Started before any activity is built, since the screens under test make requests soon
        // after they are set up.
        TestServers.start();
        mPrefs = DashApplication.getApp().getDefaultPreferences();
        mLocation = shadowOf((LocationManager) DashApplication.getApp().getSystemService(Context.LOCATION_SERVICE));
        // Both providers start enabled; the find-button test turns them off later to reach the
        // location-services toast.
        mLocation.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mLocation.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Builds a network-provider fix at the given latitude and longitude, simulates it, then idles
     * the main looper so the app's location listeners have run before the caller goes on.
     */
    private void fix(double[] at) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(at[0]);
        location.setLongitude(at[1]);
        location.setAccuracy(20);
        // Wall time and elapsed realtime are both set to now so the fix carries current
        // timestamps.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        mLocation.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Dashboard's Nearby tab on first use: its map gets ready, the coach mark comes over it and is dismissed. */
    private static ActivityController<DashboardActivity> dashboardNearby() {
        // Clicking Nearby and idling lets the map's ready callbacks run; on first use this starts
        // the coach mark, which is asserted before going on.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        controller.get().findViewById(R.id.nearby_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent coachMark = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NearByTransitCoachMarkActivity.class.getName(), coachMark.getComponent().getClassName());
        // Pausing and resuming stands for the user coming back from the coach mark, so the
        // Dashboard is resumed when the next fix arrives.
        return controller.pause().resume();
    }

    /** The New alert screen as the Dashboard's create button opens it. */
    private static ActivityController<NewAlertsActivity> newAlert() {
        // The Dashboard is paused after the create click, as when the user leaves it, and the New
        // alert screen is built from the intent that the click started.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.create_alert_btn).performClick();
        dashboard.pause();
        return Robolectric.buildActivity(NewAlertsActivity.class, shadowOf(dashboard.get()).getNextStartedActivity()).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void findButtonListsTheAgenciesNearTheFix() throws Exception {
        // The fix comes before the screens are built, so a location is already known when the find
        // button is pressed.
        fix(HOBOKEN);
        Activity cities = Robolectric.buildActivity(SelectTransitCity.class).setup().get();
        TestServers.settle();
        // Row 1 opens the agency list for a city other than the fix's, as the "Washington" label
        // shows, so a later "New York" label must come from the find button.
        shadowOf((ListView) cities.findViewById(R.id.listView_cities)).performItemClick(1);
        TestServers.settle();
        Activity agencies = Robolectric.buildActivity(TransitAuthActivity.class,
                shadowOf(cities).getNextStartedActivity()).setup().get();
        assertEquals("Washington", text(agencies, R.id.curCitytxt));

        agencies.findViewById(R.id.find_auth_btn).performClick();
        // Settled twice so that requests started from the first replies finish as well before the
        // list and label are read.
        TestServers.settle();
        TestServers.settle();
        ListView list = (ListView) agencies.findViewById(R.id.listView_settings);
        // At the Hoboken fix the list holds exactly two agencies, in this order.
        assertEquals(2, list.getCount());
        assertEquals("PATH", ((TransitAuthModel) list.getItemAtPosition(0)).getTransitName());
        assertEquals("MTA NYCT", ((TransitAuthModel) list.getItemAtPosition(1)).getTransitName());
        assertEquals("New York", text(agencies, R.id.curCitytxt));

        // With both providers off, the find button shows the toast instead of searching.
        mLocation.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mLocation.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        agencies.findViewById(R.id.find_auth_btn).performClick();
        assertEquals("Turn On Location Services to Allow Dash! to Determine your Location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstFixWithSeveralAgenciesOpensTheirList() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboardNearby();
        fix(HOBOKEN);
        TestServers.settle();
        // No tap happens here: the fix alone makes the Dashboard start the agency list.
        Intent next = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(TransitAuthActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"PATH", "MTA NYCT"}, next.getStringArrayExtra("agencies"));

        Activity agencies = Robolectric.buildActivity(TransitAuthActivity.class, next).setup().get();
        TestServers.settle();
        assertEquals("New York", text(agencies, R.id.curCitytxt));
        // A list opened from a fix hides the find button.
        assertEquals(View.GONE, agencies.findViewById(R.id.find_auth_btn).getVisibility());
        // Tapping row 0 saves that agency and the city of the fix, then finishes the list.
        shadowOf((ListView) agencies.findViewById(R.id.listView_settings)).performItemClick(0);
        assertEquals("PATH", mPrefs.getString("agency", ""));
        assertEquals("New York", mPrefs.getString("CityName", ""));
        assertTrue(agencies.isFinishing());
        dashboard.pause();

        // Clearing the preferences makes the next fix count as a first fix again, this time on the
        // New alert screen.
        mPrefs.edit().clear().commit();
        Activity newAlert = newAlert().get();
        fix(HOBOKEN);
        TestServers.settle();
        next = shadowOf(newAlert).getNextStartedActivity();
        assertEquals(TransitAuthActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"PATH", "MTA NYCT"}, next.getStringArrayExtra("agencies"));
    }

    @Test
    public void firstFixWithOneAgencySavesIt() throws Exception {
        ActivityController<NewAlertsActivity> newAlert = newAlert();
        fix(UNION_STATION);
        // With only one agency near Union Station, it is saved directly and no list is started.
        TestServers.settle();
        assertEquals("WMATA", mPrefs.getString("agency", ""));
        newAlert.pause();

        mPrefs.edit().clear().commit();
        dashboardNearby();
        fix(UNION_STATION);
        TestServers.settle();
        assertEquals("WMATA", mPrefs.getString("agency", ""));
    }

    @Test
    public void noAgencyWithinTheRadiusShowsTheDialog() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboardNearby();
        fix(NO_METRO);
        TestServers.settle();
        // The dialog shows on both screens, and no agency is saved.
        assertNoMetroDialog();
        dashboard.pause();

        newAlert();
        fix(NO_METRO);
        TestServers.settle();
        assertNoMetroDialog();
        assertEquals("", mPrefs.getString("agency", ""));
    }

    @Test
    public void agencyTappedAfterTheCityLookupSavesThatCitysNameAndId() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboardNearby();
        fix(HOBOKEN);
        TestServers.settle();
        Activity agencies = Robolectric.buildActivity(TransitAuthActivity.class,
                shadowOf(dashboard.get()).getNextStartedActivity()).setup().get();
        TestServers.settle();
        // Row 1 is tapped after the city lookup has settled, so the saved city name and id (1 for
        // New York here) come from that lookup.
        shadowOf((ListView) agencies.findViewById(R.id.listView_settings)).performItemClick(1);
        assertEquals("MTA NYCT", mPrefs.getString("agency", ""));
        assertEquals("New York", mPrefs.getString("CityName", ""));
        assertEquals(1, mPrefs.getInt("cityId", -1));
    }

    @Test
    public void findButtonBeforeTheFirstFixAsksForLocation() throws Exception {
        // Built without any fix ever given, the screen shows the same toast even though both
        // providers are enabled.
        Activity agencies = Robolectric.buildActivity(TransitAuthActivity.class).setup().get();
        agencies.findViewById(R.id.find_auth_btn).performClick();
        assertEquals("Turn On Location Services to Allow Dash! to Determine your Location", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Dismisses the dialog after checking it, so a dialog from a later step is the one
     * getLatestAlertDialog returns.
     */
    private static void assertNoMetroDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Metro Nearby!", shadowOf(dialog).getTitle().toString());
        assertEquals("You are more than 2 mi. from a metro stop", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    @Test
    public void aLookupThatFailedIsAskedAgainAtTheNextFix() throws Exception {
        // With the web services stopped, the lookup for the first fix fails; the finally block
        // starts them again so the retry can succeed.
        TestServers.WEBSERVICES.stop();
        try {
            dashboardNearby();
            fix(UNION_STATION);
            TestServers.settle();
        } finally {
            TestServers.WEBSERVICES.start();
        }
        // Moving the clock past the interval lets the next fix be handled as a new update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));   // the Dashboard's update interval
        // The second fix is 0.002 degrees of latitude north, about 220 m, so it differs from the
        // first while staying near the one agency.
        fix(new double[]{UNION_STATION[0] + 0.002, UNION_STATION[1]});
        TestServers.settle();
        assertEquals("WMATA", mPrefs.getString("agency", ""));
    }
}
