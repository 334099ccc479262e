/*
 * Drives the Dashboard's Nearby tab: map taps on stops, the bus filter, the navigation button, the
 * once-only coach mark, the timer thread for the minute refresh, and the wait-time text of
 * NearByTransitListAdapter. setUp pins the default time zone to New York and tearDown restores it,
 * since the last test formats clock times in the default zone. The tests set the agency and a
 * fixed location first. tapMap and mapOf reach the map through its projection and its async
 * callback, and timers finds the refresh thread by its name.
 */
package com.dorbefen.dash.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dorbefen.dash.TestServers.fixAt;
import static com.dorbefen.dash.TestServers.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.adapters.NearByTransitListAdapter;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.rest.dto.GetNextDeparturesOP;
import com.dorbefen.dash.rest.dto.DepartureTableRow;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.utils.SharedPrefUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** J6 nearby transit: the Dashboard's Nearby tab. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * The default zone from before the test, put back in tearDown so later tests in the same JVM
     * are not affected.
     */
    private TimeZone mZone;

    @Before
    public void setUp() {
        TestServers.start();
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    /** Taps the map view at the point where the map shows (lat, lon). */
    static void tapMap(View mapView, GoogleMap map, double lat, double lon) {
        // The projection turns the coordinate into view pixels. A down and an up at the same point
        // and time form a tap, and idling the main looper runs the map's click handling.
        Point p = map.getProjection().toScreenLocation(new LatLng(lat, lon));
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearbyTabShowsTheDeparturesOfATappedStop() throws Exception {
        DashApplication.getApp().getDefaultPreferences().edit().putString("agency", "MTA NYCT").commit();
        fixAt(40.7352, -73.9905);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        FragmentActivity dash = controller.get();

        dash.findViewById(R.id.nearby_btn).performClick();
        settle();
        // The Dashboard is paused while the coach mark activity is on top of it, and resumed after
        // got it.
        controller.pause();   // under the translucent coach mark
        Intent coach = shadowOf(dash).getNextStartedActivity();
        assertEquals(NearByTransitCoachMarkActivity.class.getName(), coach.getComponent().getClassName());
        Activity coachMark = Robolectric.buildActivity(NearByTransitCoachMarkActivity.class, coach).setup().get();
        coachMark.findViewById(R.id.got_it_btn).performClick();
        // Got it stores coach_mark as true and finishes the coach mark, so the next nearby tap
        // starts no activity.
        assertTrue(SharedPrefUtils.getSharedPreferencesBoolean(dash, "coach_mark", false));
        assertTrue(coachMark.isFinishing());
        controller.resume();
        settle();
        dash.findViewById(R.id.nearby_btn).performClick();   // no coach mark after the first time
        assertNull(shadowOf(dash).getNextStartedActivity());
        settle();

        SupportMapFragment fragment = (SupportMapFragment) dash.getSupportFragmentManager().findFragmentById(R.id.map_near_by);
        GoogleMap map = mapOf(fragment);

        // Union Sq (M3), served by the subway "1"
        tapMap(fragment.getView(), map, 40.7350, -73.9910);
        settle();

        Button stop = (Button) dash.findViewById(R.id.btn_stop);
        // The stop names are shown with a trailing space.
        assertEquals("Union Sq ", stop.getText().toString());
        View row = firstDeparture(dash);
        String headsign = ((TextView) row.findViewById(R.id.tv_destination)).getText().toString();
        assertTrue(headsign, headsign.equals("Columbus Cir ") || headsign.equals("Battery Pl "));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_route_number)).getText().toString());
        String wait = ((TextView) row.findViewById(R.id.tv_departureOne)).getText().toString();
        // The reply's timing is not fixed, so the wait may be Arriving Now or a count of min(s) or
        // hr(s).
        assertTrue(wait, wait.matches("Arriving\\s*Now|.*\\d+\\s*(min|mins|hr|hrs)\\s*"));

        // the bus filter: Broadway & 14 St (B3), served by the M20
        dash.findViewById(R.id.btn_bus).performClick();
        // With the bus filter on, tapping a bus stop lists that stop's bus route.
        settle();
        tapMap(fragment.getView(), map, 40.7345, -73.9935);
        settle();
        assertEquals("Broadway & 14 St ", stop.getText().toString());
        assertEquals("M20", ((TextView) firstDeparture(dash).findViewById(R.id.tv_route_number)).getText().toString());

        // after the map was moved away, the navigation button centres it on my position again
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.7040, -74.0140), 15));
        dash.findViewById(R.id.iv_navigation).performClick();
        Point me = map.getProjection().toScreenLocation(new LatLng(40.7352, -73.9905));
        assertEquals(fragment.getView().getWidth() / 2, me.x);
        assertEquals(fragment.getView().getHeight() / 2, me.y);
        dash.findViewById(R.id.alert_btn).performClick();   // leaving the tab stops the minute refresh
    }

    private static View firstDeparture(Activity dash) {
        ListView list = (ListView) dash.findViewById(R.id.list_stops);
        assertTrue(list.getAdapter().getCount() > 0);
        // Row 0 is built straight from the adapter with no recycled view, so this does not depend
        // on the list having laid out its children. The assert fails first on an empty list.
        return list.getAdapter().getView(0, null, list);
    }

    private static GoogleMap mapOf(SupportMapFragment fragment) {
        // A one-element array lets the anonymous callback hand back the map. Idling the main
        // looper delivers the callback, and map[0] stays null if it has not run by then.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static Set<Thread> timers() {
        // java.util.Timer names its threads with the Timer- prefix. Comparing the sets from before
        // and after a tap isolates the thread the tap started.
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void aDepartureWithoutATimeIsListedAndClosingEndsTheMinuteRefresh() throws Exception {
        DashApplication.getApp().getDefaultPreferences().edit().putString("agency", "MTA NYCT").commit();
        // The coach mark is marked as seen up front, so the nearby tab opens without it.
        SharedPrefUtils.putSharedPreferencesBoolean(RuntimeEnvironment.getApplication(), "coach_mark", true);
        fixAt(40.7352, -73.9905);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dash = controller.get();
        dash.findViewById(R.id.nearby_btn).performClick();
        settle();
        SupportMapFragment fragment = (SupportMapFragment) dash.getSupportFragmentManager().findFragmentById(R.id.map_near_by);
        GoogleMap map = mapOf(fragment);
        Set<Thread> before = timers();
        tapMap(fragment.getView(), map, 40.7350, -73.9910);
        settle();
        Set<Thread> started = timers();
        started.removeAll(before);
        // The tap must start exactly one new timer thread.
        assertEquals(1, started.size());

        // a stop time with no departure, as a timetable may give for a stop that is no timepoint
        dash.onResponseNextDepartures(Collections.singletonList(new Gson().fromJson("{route_id: '1', route_short_name: '1',"
                + " route_color: 'EE352E', route_text_color: 'FFFFFF', route_type: 1, trip_headsign: 'Battery Pl'}", GetNextDeparturesOP.class)));
        // The reply goes straight to onResponseNextDepartures without the servers. Gson reads the
        // unquoted keys, and the row with no departure time must still be listed with its route.
        assertEquals("1", ((TextView) firstDeparture(dash).findViewById(R.id.tv_route_number)).getText().toString());

        // Destroying the Dashboard must end the timer thread. join waits up to 5 seconds before
        // the alive check.
        controller.pause().stop().destroy();
        for (Thread timer : started) {
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void waitTimesShowHoursWithTheirMinutesInAnyLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // a comma as the decimal separator
        try {
            List<DepartureTableRow> table = new ArrayList<DepartureTableRow>();
            for (int seconds : new int[]{5430, 3690, 630}) {   // 1.5 hours, 1 hour 1.5 minutes and 10.5 minutes away
                DepartureTableRow row = new DepartureTableRow();
                row.setRoute(new Route());
                // Each wait is written as the HH:mm:ss clock time that many seconds from now, in
                // the default zone. The adapter must show 5430 s as 1hr30mins, 3690 s as 1hr01mins
                // with the minutes zero-padded, and 630 s as 10mins with the seconds dropped.
                row.setWaitTime(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000L)));
                table.add(row);
            }
            NearByTransitListAdapter adapter = new NearByTransitListAdapter(RuntimeEnvironment.getApplication(), table);
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            String[] waits = new String[3];
            for (int i = 0; i < 3; i++) {
                // Whitespace is stripped so that only the numbers and units are compared.
                waits[i] = ((TextView) adapter.getView(i, null, parent).findViewById(R.id.tv_departureOne)).getText().toString().replaceAll("\\s", "");
            }
            assertEquals("1hr30mins", waits[0]);
            assertEquals("1hr01mins", waits[1]);
            assertEquals("10mins", waits[2]);
        } finally {
            // Restores the locale so that later tests are not affected.
            Locale.setDefault(locale);
        }
    }
}
