/*
 * Robolectric tests of alert notifications and their restart at boot. Saved alerts get fences from
 * the NotificationPreprocessor service; a simulated GPS fix entering a fence starts
 * NotificationSender, whose intent is handled directly. Its AsyncTasks run on a paused executor
 * until none are queued, and the posted notifications are read from the shadow
 * NotificationManager. Some tests move the default time zone so that now falls at a known hour;
 * tearDown restores it and destroys the fence service.
 */
package com.dorbefen.dash.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.Service.NotificationUpdateService;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.activities.DashboardActivity;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.rest.dto.AutoSearchIP;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.utils.AlertUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Alert notifications (J12) and their restart at boot (J13): the fences of the saved alerts, a fix
 * through LocationManager, NotificationSender asking the stand-in servers, the notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertNotificationTest {

    /**
     * Alert types passed through AlertUtils.saveAlert.
     */
    private static final int BUS = 1;
    private static final int RAIL = 2;
    /**
     * 0 lies outside Calendar's day numbers 1 to 7, so it can mean every day.
     */
    private static final int ALL_WEEK = 0;
    /** "h:mma-h:mma", a departure line. */
    private static final String LINE = "\\d{1,2}:\\d\\d[ap]m-\\d{1,2}:\\d\\d[ap]m";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final LocationManager mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    /** Runs the app's AsyncTasks when told to. */
    private final PausedExecutorService mTasks = new PausedExecutorService();
    /**
     * The default zone at construction, restored in tearDown after tests that change it.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    /**
     * Kept so tearDown can destroy the service a test started.
     */
    private ServiceController<NotificationPreprocessor> mFences;

    @Before
    public void setUp() {
        TestServers.start();
        // App AsyncTasks go to mTasks and run only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(mTasks);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (mFences != null) {
            mFences.destroy();
        }
        TimeZone.setDefault(mZone);
    }

    @Test
    public void enteringAnAlertsFencePostsItsNotificationWhoseTapOpensTheAlert() throws Exception {
        DHAlert alert = saveAlert("MTA NYCT", "Columbus Cir", "Union Sq", RAIL, ALL_WEEK, null, null);
        // The second alert starts at Herald Sq, so a fix at Columbus Cir enters only the first
        // alert's fence and one notification is posted.
        saveAlert("MTA NYCT", "Herald Sq", "Columbus Cir", RAIL, ALL_WEEK, null, null);
        startFences();

        enter(40.7681, -73.9821);
        handleFenceTransition();

        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        assertEquals("Dash!", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        String[] text = text(posted.get(0));
        assertEquals(alert.getName(), text[0]);
        assertEquals("Columbus Cir - Union Sq", text[1]);
        assertTrue(text[2], text[2].matches(LINE));
        assertTrue(text[3], text[3].matches(LINE));

        // The notification also starts NotificationUpdateService with a "/notification" path,
        // carrying the first departure line.
        Intent watch = shadowOf(mApp).getNextStartedService();
        assertEquals(NotificationUpdateService.class.getName(), watch.getComponent().getClassName());
        assertEquals("/notification", watch.getData().getPath());
        assertEquals(text[2], watch.getStringExtra(NotificationUpdateService.NOTIFICATION_DEPARTURE_ONE));

        // Sending the content intent opens the Dashboard for the alert's id.
        posted.get(0).contentIntent.send();
        Intent tap = shadowOf(mApp).getNextStartedActivity();
        assertEquals(alert.getAlertId(), tap.getIntExtra("alert_id", -1));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, tap).setup().get();
        // My alerts lists the last saved alert first
        assertEquals(1, shadowOf((ListView) dashboard.findViewById(R.id.my_alert_list)).getSmoothScrolledPosition());
    }

    @Test
    public void bootStartsTheFencesWhenAlertsAreSaved() throws Exception {
        boot();
        // With no alerts saved, boot starts nothing.
        assertNull(shadowOf(mApp).getNextStartedService());

        // the fences ran earlier in this process and were stopped
        Robolectric.buildService(NotificationPreprocessor.class).create().destroy();
        saveAlert("MTA NYCT", "Columbus Cir", "Union Sq", RAIL, ALL_WEEK, null, null);
        // With one alert saved, boot starts NotificationPreprocessor.
        boot();

        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(NotificationPreprocessor.class.getName(), started.getComponent().getClassName());
        mFences = Robolectric.buildService(NotificationPreprocessor.class, started).create().startCommand(0, 1);
        enter(40.7700, -73.9821); // 220 m from Columbus Cir: outside its fence of 2 blocks (152 m)
        // A fix outside the fence starts nothing; a fix inside it starts NotificationSender.
        assertNull(shadowOf(mApp).getNextStartedService());
        enter(40.7681, -73.9821);
        assertEquals(NotificationSender.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onlyAnAlertOfTodayWhoseWindowHoldsNowIsNotified() throws Exception {
        // a zone where it is now 12:xx, so that windows an hour or two from now stay within the day
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offset 12 minus the UTC hour puts local time at 12; for example, UTC 20:xx gives GMT-8,
        // and 20 - 8 = 12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The day after today in Calendar's 1 to 7 numbering: Saturday (7) gives 7 % 7 + 1 = 1,
        // Sunday.
        int tomorrow = today % 7 + 1;

        // Only the first alert is for today with a window around now; the second's window starts
        // in an hour, and the third is for tomorrow.
        DHAlert inside = saveAlert("MTA NYCT", "Columbus Cir", "Herald Sq", RAIL, today, time(-60), time(60));
        saveAlert("MTA NYCT", "Columbus Cir", "Union Sq", RAIL, today, time(60), time(120));
        saveAlert("MTA NYCT", "Columbus Cir", "Canal St", RAIL, tomorrow, time(-60), time(60));
        startFences();

        enter(40.7681, -73.9821);
        handleFenceTransition();

        assertEquals(1, posted().size());
        assertEquals(inside.getName(), text(posted().get(0))[0]);
    }

    @Test
    public void aWindowAcrossMidnightHoldsAfterMidnightUntilItsEnd() throws Exception {
        // a zone where it is now 1:xx
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // (37 - h) % 24 - 12 puts local time at 1; for example, UTC 0:xx gives 13 - 12 = +1, and
        // UTC 20:xx gives 17 - 12 = +5, so 20 + 5 = 25, or 1:xx.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (37 - utcHour) % 24 - 12)));

        // At 1:xx, a 22:00 to 2:00 window still holds, while 22:00 to 0:30 has already ended.
        DHAlert open = saveAlert("MTA NYCT", "Broadway & 14 St", "Broadway & 34 St", BUS, ALL_WEEK, "22:00", "2:00");
        saveAlert("MTA NYCT", "Broadway & 14 St", "Broadway & Rector St", BUS, ALL_WEEK, "22:00", "0:30");
        startFences();

        enter(40.7345, -73.9935);
        handleFenceTransition();

        assertEquals(1, posted().size());
        assertEquals(open.getName(), text(posted().get(0))[0]);
    }

    @Test
    public void railAlertOfAnAgencyWithRealtimeShowsTheDelayedDeparture() throws Exception {
        saveAlert("WMATA", "Union Station", "Gallery Pl", RAIL, ALL_WEEK, null, null);
        startFences();

        enter(38.8977, -77.0063);
        handleFenceTransition();

        // RED leaves Union Station every 8 minutes from 5:00am and is at Gallery Pl 5 minutes
        // later; the realtime feed has every RED trip 3 minutes late
        String[] first = text(posted().get(0))[2].split("-");
        // Departures are 3 minutes past the 8-minute grid from 5:00am; for example, 5:11am is 311
        // minutes, and 311 - 300 = 11, which mod 8 is 3.
        assertEquals(3, (minutes(first[0]) - 5 * 60) % 8);
        // Arrival is 5 minutes later, with wrap at midnight: 11:58pm is 1438, and 1438 + 5 = 1443,
        // which mod 1440 is 3, or 12:03am.
        assertEquals((minutes(first[0]) + 5) % (24 * 60), minutes(first[1]));
    }

    @Test
    public void busAlertNearSubwayLinesIsNotifiedWithTwoBusDepartures() throws Exception {
        // subway 1 and PATH also link the two ends and may leave first: the bus trips are kept
        saveAlert("MTA NYCT", "Broadway & 14 St", "Broadway & 34 St", BUS, ALL_WEEK, null, null);
        startFences();

        enter(40.7345, -73.9935);
        handleFenceTransition();

        String[] text = text(posted().get(0));
        assertTrue(text[2], text[2].matches(LINE));
        assertTrue(text[3], text[3].matches(LINE));
        Intent watch = shadowOf(mApp).getNextStartedService();
        // Both route extras hold the same route entry, so both departures shown are trips of the
        // bus route.
        assertEquals("M20:#00AEEF:#FFFFFF;", watch.getStringExtra(NotificationUpdateService.NOTIFICATION_ROUTE_LINES_1));
        assertEquals("M20:#00AEEF:#FFFFFF;", watch.getStringExtra(NotificationUpdateService.NOTIFICATION_ROUTE_LINES_2));
    }

    @Test
    public void twoAlertsEnteredAtOnceAreBothNotified() throws Exception {
        // subway 1 at Herald Sq waits for its realtime reply, PATH (no realtime) at 33 St does not
        DHAlert subway = saveAlert("MTA NYCT", "Herald Sq", "Columbus Cir", RAIL, ALL_WEEK, null, null);
        DHAlert path = saveAlert("PATH", "33 St", "Hoboken", RAIL, ALL_WEEK, null, null);
        startFences();

        // A single fix lies in both alerts' fences; the names are compared as a set because the
        // order of posting is not fixed.
        enter(40.7495, -73.9881);
        handleFenceTransition();

        Set<String> names = new HashSet<String>();
        for (Notification notification : posted()) {
            names.add(text(notification)[0]);
        }
        assertEquals(new HashSet<String>(Arrays.asList(subway.getName(), path.getName())), names);
    }

    /**
     * Saves the alert as New alert (AlertUtils.saveAlert with the searched stops and their routes)
     * and Personalise (DBManager.updateAlert, distance 2 blocks) do; day is ALL_WEEK or a
     * Calendar day, no times means all day.
     */
    private DHAlert saveAlert(String agency, String from, String to, int type, int day, String fromTime,
                              String toTime) throws Exception {
        // The stops come from a live search, so they carry whatever details the search returns.
        DHAlert alert = AlertUtils.saveAlert(stop(agency, from), stop(agency, to), mApp, type, null, -1);
        boolean allWeek = day == ALL_WEEK;
        boolean allDay = fromTime == null;
        // With all day, the times saved are 7:00 to 22:00; the distance is 2 blocks, and the last
        // two flags tell whether every day and all day are set.
        return new DBManager(mApp).updateAlert(alert.getAlertId(), alert.getName(),
                allWeek || day == Calendar.MONDAY, allWeek || day == Calendar.TUESDAY,
                allWeek || day == Calendar.WEDNESDAY, allWeek || day == Calendar.THURSDAY,
                allWeek || day == Calendar.FRIDAY, allWeek || day == Calendar.SATURDAY,
                allWeek || day == Calendar.SUNDAY, allDay ? "7:00" : fromTime, allDay ? "22:00" : toTime, 2,
                allWeek, allDay);
    }

    private AutoSearchOP stop(String agency, String name) throws Exception {
        AutoSearchIP search = new AutoSearchIP();
        search.setAgency_id(agency);
        search.setSearch(name);
        // Takes the first result of the search for the name.
        return WebserviceClient.getServices(mApp).searchStopsDetails(search).get(0);
    }

    /** "H:mm" of now plus the minutes. */
    private static String time(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        // Hours are not padded and minutes are: 9:05 plus 60 gives "10:05".
        return time.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", time.get(Calendar.MINUTE));
    }

    /** Minutes after midnight of "h:mma". */
    private static int minutes(String time) {
        String[] hm = time.substring(0, time.length() - 2).split(":");
        // Drops the am/pm suffix, maps hour 12 to 0 and adds 720 for pm: "12:03am" gives 3, and
        // "1:15pm" gives 60 + 15 + 720 = 795.
        return Integer.parseInt(hm[0]) % 12 * 60 + Integer.parseInt(hm[1]) + (time.endsWith("pm") ? 12 * 60 : 0);
    }

    private void startFences() {
        // Creating the service and sending it a start command registers the fences of the alerts
        // saved so far, so alerts must be saved before this call.
        mFences = Robolectric.buildService(NotificationPreprocessor.class).create().startCommand(0, 1);
    }

    private void boot() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enter(double latitude, double longitude) {
        // A GPS fix stamped with the current time, delivered before the main looper is idled so
        // the app's location callbacks have run on return.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(mLocationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Handles the intent that the fence's PendingIntent started NotificationSender with, as
     * Android would, and runs the requests it makes to their end.
     */
    private void handleFenceTransition() {
        // The fence transition's PendingIntent started NotificationSender; the intent is taken
        // from the application's started-service queue.
        Intent transition = shadowOf(mApp).getNextStartedService();
        assertEquals(NotificationSender.class.getName(), transition.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationSender.class, transition).create().handleIntent();
        // Each run can post results that queue more tasks, so running all tasks and idling repeats
        // until nothing is queued.
        do {
            mTasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (mTasks.hasQueuedTasks());
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The lines of the notification: alert name, stations, two departures. */
    private static String[] text(Notification notification) {
        // The big text holds one line each for the alert name, the stations and the two
        // departures.
        return notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().split("\n");
    }
}
