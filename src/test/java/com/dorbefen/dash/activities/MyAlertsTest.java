/*
 * Exercises the Dashboard's My alerts list using alerts saved straight through AlertUtils, then
 * reads the shown rows by their titles. Each test saves alerts, builds the Dashboard with
 * dashboard(), and drives a row through choose, which opens the row's bottom sheet and clicks the
 * item with the wanted id. holdRequests blocks the AsyncTask serial executor so a test can delete
 * an alert or open a menu before the replies are let through. The tall screen qualifier lets the
 * list lay out every row, so row() can find each one among the list's children.
 */
package com.dorbefen.dash.activities;

import static com.dorbefen.dash.activities.AlertFlowTest.stop;
import static com.dorbefen.dash.TestServers.fixAt;
import static com.dorbefen.dash.TestServers.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.utils.AlertUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J11 my alerts: the Dashboard's My alerts tab (a screen tall enough to show every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyAlertsTest {

    /**
     * A shown clock time such as 5:03pm or 12:45am: one or two hour digits, two minute digits, and
     * am or pm with no space between.
     */
    private static final String TIME = "\\d{1,2}:\\d{2}(am|pm)";

    private DBManager mDb;

    @Before
    public void setUp() {
        TestServers.start();
        // Every test runs with this agency chosen and the fixed location set by fixAt. mDb reads
        // and deletes alerts directly in the app's database.
        DashApplication.getApp().getDefaultPreferences().edit().putString("agency", "MTA NYCT").commit();
        fixAt(40.7352, -73.9905);
        mDb = new DBManager(RuntimeEnvironment.getApplication());
    }

    /** Saves a train alert as Next on the new alert screen does. */
    private static DHAlert save(String from, String to) throws Exception {
        return AlertUtils.saveAlert(stop(from), stop(to), RuntimeEnvironment.getApplication(), 2, null, -1);
    }

    /**
     * Builds and resumes the Dashboard, then calls settle before returning, so tests read rows
     * only after it.
     */
    private static DashboardActivity dashboard() throws Exception {
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        return dash;
    }

    /** The shown row of the alert with that name. */
    private static View row(DashboardActivity dash, String title) {
        ListView list = (ListView) dash.findViewById(R.id.my_alert_list);
        // Only the list's child views are searched, so the tall screen is needed for every row to
        // be found. Children without a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.alert_title);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing here names the missing title instead of leading to a null pointer later.
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's menu and picks the item. */
    private static void choose(View row, int itemId) {
        // The settings button opens a dialog whose grid holds MenuItem entries, and every entry
        // with the wanted id is clicked. Idling the main looper runs what the click posts before
        // the caller checks the result.
        row.findViewById(R.id.settings_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> items = (AdapterView<?>) sheet.findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myAlertsListsEachAlertWithItsNextTrainDepartures() throws Exception {
        save("Union Sq", "Herald Sq");
        save("Columbus Cir", "Battery Pl");
        DashboardActivity dash = dashboard();

        // The titles used here match the first six characters of each stop name joined by a dash:
        // "Union Sq" and "Herald Sq" give "Union -Herald", and "Columbus Cir" and "Battery Pl"
        // give "Columb-Batter".
        View row = row(dash, "Union -Herald");
        assertEquals("Union Sq", text(row, R.id.start_point));
        assertEquals("Herald Sq", text(row, R.id.end_point));
        assertEquals("Train", text(row, R.id.transit_type));
        assertTrue(text(row, R.id.edt_departure_time_first).matches(TIME));
        assertTrue(text(row, R.id.edt_arrival_time_first).matches(TIME));
        // The second departure is read from the other alert's row, so both rows must have received
        // their times.
        assertTrue(text(row(dash, "Columb-Batter"), R.id.edt_departure_time_second).matches(TIME));
        ViewGroup badges = (ViewGroup) row.findViewById(R.id.route_linear_start);
        assertTrue(badges.getChildCount() > 0);
        for (int i = 0; i < badges.getChildCount(); i++) {   // rail lines only, no M20 bus
            String line = text(badges.getChildAt(i), R.id.tv_route_number);
            assertTrue(line, line.equals("1") || line.equals("HOB-33"));
        }

        // Ticking the row's checkbox puts one map view into map_frag and changes the label to hide
        // map. Ticking it again changes the label back.
        row.findViewById(R.id.checkBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hide map", text(row, R.id.view_map));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.map_frag)).getChildCount());
        row.findViewById(R.id.checkBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("view map", text(row, R.id.view_map));

        // An alert saved after the Dashboard opened appears once onRefresh has run and settle has
        // been called.
        save("Herald Sq", "Columbus Cir");
        dash.onRefresh();    // what pulling the list down calls
        settle();
        assertTrue(text(row(dash, "Herald-Columb"), R.id.edt_departure_time_first).matches(TIME));
    }

    @Test
    public void rowMenuEditsPersonalisesAndCreatesTheReturnTrip() throws Exception {
        DHAlert alert = save("Union Sq", "Herald Sq");
        DashboardActivity dash = dashboard();

        // Personalise opens PersonalizeAlertActivity with the edit flag set.
        choose(row(dash, "Union -Herald"), R.id.per_alert);
        Intent personalize = shadowOf(dash).getNextStartedActivity();
        assertEquals(PersonalizeAlertActivity.class.getName(), personalize.getComponent().getClassName());
        assertTrue(personalize.getBooleanExtra("alertEditFlag", false));

        // The return trip swaps the ends, so the alert from M3 to M4 comes back as editStart M4
        // and editEnd M3. It is tied to the original alert by its id.
        choose(row(dash, "Union -Herald"), R.id.create_return_trip);
        Intent back = shadowOf(dash).getNextStartedActivity();
        assertEquals("M4", back.getStringExtra("editStart"));
        assertEquals("M3", back.getStringExtra("editEnd"));
        assertEquals(alert.getAlertId(), back.getIntExtra("returnTripForAlert", -1));

        // Edit prefills both stop names. Clearing the end, picking another stop and pressing next
        // must keep a single alert, whose end stop becomes M5, rather than saving a second one.
        choose(row(dash, "Union -Herald"), R.id.edit_alert);
        NewAlertsActivity edit = Robolectric.buildActivity(NewAlertsActivity.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("Union Sq", ((TextView) edit.findViewById(R.id.edt_start)).getText().toString());
        assertEquals("Herald Sq", ((TextView) edit.findViewById(R.id.edt_end)).getText().toString());
        edit.findViewById(R.id.iv_clear_end).performClick();
        AlertFlowTest.pick((AutoCompleteTextView) edit.findViewById(R.id.edt_end), "Col", "Columbus Cir");
        settle();
        edit.findViewById(R.id.btn_next).performClick();
        assertTrue(shadowOf(edit).getNextStartedActivity().getBooleanExtra("alertEditFlag", false));
        assertEquals(1, mDb.getAlerts().size());
        assertEquals("M5", mDb.getAlert(alert.getAlertId()).getToStop());
    }

    @Test
    public void deleteThroughTheDialogEmptiesTheListToNoAlert() throws Exception {
        save("Union Sq", "Herald Sq");
        DashboardActivity dash = dashboard();

        // Confirming the delete dialog removes the only alert from the database and swaps the list
        // for the first-alert view.
        choose(row(dash, "Union -Herald"), R.id.delete_alert);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete the alert Union -Herald?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, mDb.getAlerts().size());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.first_alert).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.my_alerts).getVisibility());
    }

    @Test
    public void closingThePersonaliseBarKeepsItClosed() throws Exception {
        save("Union Sq", "Herald Sq");
        DashboardActivity dash = dashboard();
        // The personalise bar starts visible. After its close button it stays invisible, even when
        // onRefresh builds the rows again.
        assertEquals(View.VISIBLE, row(dash, "Union -Herald").findViewById(R.id.frm_personalize).getVisibility());

        row(dash, "Union -Herald").findViewById(R.id.cls_personlize_btn).performClick();
        settle();
        assertEquals(View.INVISIBLE, row(dash, "Union -Herald").findViewById(R.id.frm_personalize).getVisibility());
        dash.onRefresh();
        settle();
        assertEquals(View.INVISIBLE, row(dash, "Union -Herald").findViewById(R.id.frm_personalize).getVisibility());
    }

    /** Minutes after midnight of a shown time such as "5:03pm". */
    private static int minutes(String time) {
        // Drops the am/pm suffix. The hour is taken modulo 12 so that 12 counts as 0, and 720 is
        // added for pm. "5:03pm" gives 5*60+3+720 = 1023, and "12:10am" gives 10.
        String[] hm = time.substring(0, time.length() - 2).split(":");
        return Integer.parseInt(hm[0]) % 12 * 60 + Integer.parseInt(hm[1]) + (time.endsWith("pm") ? 720 : 0);
    }

    @Test
    public void realtimeDelaysShowOnTheRowOfTheirAlert() throws Exception {
        // WMATA's Red Line leaves each end at 5:00 and every 8 minutes; its trips run 3 minutes late
        Application app = RuntimeEnvironment.getApplication();
        // One alert in each direction between the same two stops, so both rows must show the
        // delay.
        AlertUtils.saveAlert(stop("WMATA", "Union Station"), stop("WMATA", "Metro Center"), app, 2, null, -1);
        AlertUtils.saveAlert(stop("WMATA", "Metro Center"), stop("WMATA", "Union Station"), app, 2, null, -1);
        DashboardActivity dash = dashboard();

        for (String title : new String[]{"Union -Metro ", "Metro -Union "}) {
            for (int id : new int[]{R.id.edt_departure_time_first, R.id.edt_departure_time_second}) {
                String departure = text(row(dash, title), id);
                // Subtracting the first departure at 300 minutes (5:00am) and adding 1440 keeps
                // the value positive for times before 5:00. On time, a train every 8 minutes would
                // leave remainder 0, so remainder 3 shows the delay was applied: 5:11am gives
                // (311-300+1440)%8 = 1451%8 = 3.
                assertEquals(title + " " + departure, 3, (minutes(departure) - 300 + 1440) % 8);
            }
        }
    }

    @Test
    public void theAlertsButtonListsAnAlertSavedAfterTheDashboardOpened() throws Exception {
        // The Dashboard opens with no alerts. The alerts button must then load the alert saved
        // afterwards and show the list.
        DashboardActivity dash = dashboard();
        save("Union Sq", "Herald Sq");
        dash.findViewById(R.id.alert_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.my_alerts).getVisibility());
        assertEquals("Herald Sq", text(row(dash, "Union -Herald"), R.id.end_point));
    }

    /** Holds the app's requests (one serial executor) until the latch is let go. */
    private static CountDownLatch holdRequests() {
        // One waiting task on the serial executor keeps every later task on it queued behind it.
        // The 30-second limit frees the executor even if a test never counts down, and an
        // interrupt is rethrown unchecked.
        final CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return latch;
    }

    @Test
    public void repliesOfADeletedAlertAreDroppedAndAnAlertSavedAfterTheLastDeleteShows() throws Exception {
        DHAlert gone = save("Union Sq", "Herald Sq");
        save("Columbus Cir", "Battery Pl");
        CountDownLatch requests = holdRequests();
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Deletion happens while the requests are still held. After release, the remaining alert's
        // row must still get its departure times.
        mDb.deleteAlert(gone.getAlertId());   // before the rows' Directions replies come
        requests.countDown();
        settle();
        assertTrue(text(row(dash, "Columb-Batter"), R.id.edt_departure_time_first).matches(TIME));

        // Deleting the last alert, then saving a new one and pressing the alerts button, must show
        // the new alert with its times.
        choose(row(dash, "Columb-Batter"), R.id.delete_alert);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save("Herald Sq", "Columbus Cir");
        dash.findViewById(R.id.alert_btn).performClick();
        settle();
        assertTrue(text(row(dash, "Herald-Columb"), R.id.edt_departure_time_first).matches(TIME));
    }

    @Test
    public void tappingADepartureShowsItsMapInTheRowAndHidingRemovesIt() throws Exception {
        save("Union Sq", "Herald Sq");
        DashboardActivity dash = dashboard();
        View row = row(dash, "Union -Herald");
        ViewGroup map = (ViewGroup) row.findViewById(R.id.map_frag);

        // Tapping a departure time opens the map as well: the row's map frame gets one child and
        // the fragment with reservedNamedId is added. Unticking the checkbox removes both.
        row.findViewById(R.id.edt_departure_time_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hide map", text(row, R.id.view_map));
        assertEquals(1, map.getChildCount());
        assertTrue(dash.getFragmentManager().findFragmentById(R.id.reservedNamedId).isAdded());

        row.findViewById(R.id.checkBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, map.getChildCount());
        assertTrue(dash.getFragmentManager().findFragmentById(R.id.reservedNamedId) == null);
    }

    @Test
    public void rowMenuActsOnItsOwnAlertWhenRepliesRebuildTheRows() throws Exception {
        save("Union Sq", "Herald Sq");
        save("Columbus Cir", "Battery Pl");
        CountDownLatch requests = holdRequests();
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The menu is opened while the requests are held, and the replies then rebuild every row.
        // The already open sheet's delete must still name the alert whose row opened it.
        row(dash, "Columb-Batter").findViewById(R.id.settings_btn).performClick();
        AdapterView<?> items = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        requests.countDown();
        settle();   // the Directions replies come and every row is built again
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == R.id.delete_alert) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are you sure you want to delete the alert Columb-Batter?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
