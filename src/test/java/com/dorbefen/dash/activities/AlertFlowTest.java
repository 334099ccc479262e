/*
 * Drives the alert screens end to end under Robolectric against the local web and directions
 * servers. It covers choosing stops in NewAlertsActivity, setting the name, days, hours and
 * distance in PersonalizeAlertActivity, and the ConfirmationActivity that comes after. Each test
 * starts from setUp's agency preference and location fix, and reads what was saved back through
 * DBManager. Stops are entered as a user would, by typing and choosing a suggestion with keys, or
 * the personalize intent is built by saving an alert through AlertUtils. Asynchronous work is
 * drained with settle() or by idling the main looper, so the assertions see finished results.
 */
package com.dorbefen.dash.activities;

import static com.dorbefen.dash.TestServers.fixAt;
import static com.dorbefen.dash.TestServers.settle;
import static com.dorbefen.dash.activities.NearbyTest.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.rest.dto.AutoSearchIP;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.services.NotificationPreprocessor;
import com.dorbefen.dash.utils.AlertUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** J8 new alert, J9 personalise alert, J10 confirmation. */
@RunWith(RobolectricTestRunner.class)
public class AlertFlowTest {

    /**
     * Database handle used only to read back what the screens stored.
     */
    private DBManager mDb;

    @Before
    public void setUp() {
        // start() forces TestServers' static set-up, so the request roots point at the local
        // servers before any screen is built.
        TestServers.start();
        // The agency preference is the same agency id that stop() sends, so searches made by the
        // screens and by the helpers look in the same data.
        DashApplication.getApp().getDefaultPreferences().edit().putString("agency", "MTA NYCT").commit();
        // Each test begins with a location fix and both providers on; the location-off test turns
        // them off itself.
        fixAt(40.7352, -73.9905);
        mDb = new DBManager(RuntimeEnvironment.getApplication());
    }

    /** Types into a stop field and picks the named stop from the suggestions /autoSearchStopDetails gave. */
    static void pick(AutoCompleteTextView field, String typed, String stopName) throws Exception {
        // Focus comes first so the key events below reach this field and it can show its
        // suggestions.
        field.requestFocus();
        field.setText(typed);
        // Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so the search result reaches the adapter; if the stop never appears, the index stays -1,
        // no down key is sent and only Enter is pressed.
        for (int i = 0; i < 500 && suggestion(field, stopName) < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // the keyboard's down arrow moves to the stop, Enter picks it
        for (int i = 0; i <= suggestion(field, stopName); i++) {
            // The loop runs index plus one times because the first down press selects row 0; a
            // stop at index 2 takes three presses.
            press(field, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(field, KeyEvent.KEYCODE_ENTER);
    }

    /**
     * Returns the first adapter position whose stop name equals stopName exactly, or -1; every
     * item is cast to AutoSearchOP, so the field's adapter must hold those.
     */
    private static int suggestion(AutoCompleteTextView field, String stopName) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (stopName.equals(((AutoSearchOP) field.getAdapter().getItem(i)).getStop_name())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends a full down-and-up pair, then idles the main looper so that whatever the key posted
     * runs before the next press.
     */
    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines drawn on the map (the stand-in keeps them). */
    private static List<?> polylines(GoogleMap map) throws Exception {
        // The lines are read from the private mPolylines field by reflection; if the field is
        // absent, getDeclaredField throws NoSuchFieldException and the test fails.
        Field field = GoogleMap.class.getDeclaredField("mPolylines");
        field.setAccessible(true);
        return (List<?>) field.get(map);
    }

    /**
     * Settles after setup so that any requests the screen started while opening have ended before
     * the caller picks stops.
     */
    private NewAlertsActivity openNewAlert(Intent intent) throws Exception {
        NewAlertsActivity newAlert = Robolectric.buildActivity(NewAlertsActivity.class, intent).setup().get();
        settle();
        return newAlert;
    }

    /** A stop as /autoSearchStopDetails gives it. */
    public static AutoSearchOP stop(String name) throws Exception {
        return stop("MTA NYCT", name);
    }

    /**
     * Route types 0, 1 and 2 are sent with every search, and agency is passed through as given.
     */
    static AutoSearchOP stop(String agency, String name) throws Exception {
        AutoSearchIP search = new AutoSearchIP();
        search.setAgency_id(agency);
        search.setRoute_types(new int[]{0, 1, 2});
        search.setSearch(name);
        return WebserviceClient.getServices(RuntimeEnvironment.getApplication()).searchStopsDetails(search).get(0);
    }

    /** What Next starts for a new train alert between the two stops. */
    private Intent personalizeIntent(String from, String to) throws Exception {
        // Saves the alert directly with type 2, the type a trip saved by Next gets in the
        // dashboard test, then carries the alert's id and generated name in the extras the
        // personalize screen reads.
        DHAlert alert = AlertUtils.saveAlert(stop(from), stop(to), RuntimeEnvironment.getApplication(), 2, null, -1);
        return new Intent(RuntimeEnvironment.getApplication(), PersonalizeAlertActivity.class)
                .putExtra("alert_id", alert.getAlertId()).putExtra("alertName", alert.getName());
    }

    /**
     * Clicks Apply and returns the activity it started, or null when the screen refused, as with a
     * bad name or the no-day question.
     */
    private static Intent apply(Activity personalize) {
        personalize.findViewById(R.id.apply_btn).performClick();
        return shadowOf(personalize).getNextStartedActivity();
    }

    @Test
    public void newAlertFromTheDashboardSavesTheTripAndOpensPersonalize() throws Exception {
        Activity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dash.findViewById(R.id.create_alert_btn).performClick();
        // The intent started by the dashboard's create button is used as is to build the new-alert
        // screen.
        NewAlertsActivity newAlert = openNewAlert(shadowOf(dash).getNextStartedActivity());

        // start by tapping the Union Sq marker, end from the list
        MapFragment fragment = (MapFragment) newAlert.getFragmentManager().findFragmentById(R.id.map);
        // The tap at 40.7350, -73.9910, close to the location fix, must fill the start field with
        // Union Sq.
        tapMap(fragment.getView(), fragment.getMap(), 40.7350, -73.9910);
        assertEquals("Union Sq", ((TextView) newAlert.findViewById(R.id.edt_start)).getText().toString());
        pick((AutoCompleteTextView) newAlert.findViewById(R.id.edt_end), "Her", "Herald Sq");
        // Settling after both stops lets the directions request finish, so at least one route line
        // is on the map.
        settle();
        assertFalse(polylines(fragment.getMap()).isEmpty());

        newAlert.findViewById(R.id.btn_next).performClick();
        Intent personalize = shadowOf(newAlert).getNextStartedActivity();
        assertEquals(PersonalizeAlertActivity.class.getName(), personalize.getComponent().getClassName());
        // The stored stops are the ids M3 and M4, not the stop names.
        DHAlert alert = mDb.getAlert(personalize.getIntExtra("alert_id", -1));
        assertEquals("M3", alert.getFromStop());
        assertEquals("M4", alert.getToStop());
        assertEquals(2, alert.getType());
        // The expected names match each stop name cut to six characters and joined by '-': "Union
        // Sq" gives "Union " and "Herald Sq" gives "Herald", hence the space before the hyphen.
        assertEquals("Union -Herald", personalize.getStringExtra("alertName"));
        // Saving the trip also stores the routes for the end stop, and the first of these must be
        // route 1.
        assertEquals("1", mDb.getRoutes("M4").get(0).getRouteId());
    }

    /**
     * Covers both refusals of Next and checks that a refused trip adds nothing: after one accepted
     * trip, exactly one alert is stored.
     */
    @Test
    public void nextRefusesTheSameStopTwiceAndATripAlreadySaved() throws Exception {
        NewAlertsActivity newAlert = openNewAlert(new Intent());
        AutoCompleteTextView start = (AutoCompleteTextView) newAlert.findViewById(R.id.edt_start);
        AutoCompleteTextView end = (AutoCompleteTextView) newAlert.findViewById(R.id.edt_end);

        // no trip from a stop to itself: Directions gives ZERO_RESULTS
        pick(start, "Uni", "Union Sq");
        pick(end, "Uni", "Union Sq");
        settle();
        newAlert.findViewById(R.id.btn_next).performClick();
        assertEquals("Start and end station should not be same.", ShadowToast.getTextOfLatestToast());

        pick(end, "Col", "Columbus Cir");
        settle();
        newAlert.findViewById(R.id.btn_next).performClick();
        // With a different end stop, Next starts the next screen; as the dashboard test shows,
        // this is the point where the trip is saved.
        assertTrue(shadowOf(newAlert).getNextStartedActivity() != null);

        // A fresh screen with the same pair of stops must be refused as a duplicate, start nothing
        // and leave the count at one.
        NewAlertsActivity again = openNewAlert(new Intent());
        pick((AutoCompleteTextView) again.findViewById(R.id.edt_start), "Uni", "Union Sq");
        pick((AutoCompleteTextView) again.findViewById(R.id.edt_end), "Col", "Columbus Cir");
        settle();
        again.findViewById(R.id.btn_next).performClick();
        assertEquals("Alert for same start and end station already exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, mDb.getAlerts().size());
    }

    @Test
    public void personalizeSavesNameDaysTimeRangeAndDistanceAndEditShowsThem() throws Exception {
        Intent intent = personalizeIntent("Union Sq", "Herald Sq");
        Activity personalize = Robolectric.buildActivity(PersonalizeAlertActivity.class, intent).setup().get();
        // Before any edit, the name field shows the name passed in the intent.
        assertEquals("Union -Herald", ((EditText) personalize.findViewById(R.id.alertName)).getText().toString());

        ((EditText) personalize.findViewById(R.id.alertName)).setText("To work");
        personalize.findViewById(R.id.check_all_week).performClick();   // Mon to Fri
        personalize.findViewById(R.id.chkState5).performClick();        // not Friday
        personalize.findViewById(R.id.check_all_day).performClick();
        personalize.findViewById(R.id.timePicker1).findViewById(R.id.hour_up).performClick();  // 8:00 am
        ((SeekBar) personalize.findViewById(R.id.seekBar1)).setProgress(3);                    // 5 blocks
        // Apply both saves and starts the confirmation screen; the saved values are then read back
        // by the id from the intent.
        Intent confirmation = apply(personalize);
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());

        int id = intent.getIntExtra("alert_id", -1);
        DHAlert alert = mDb.getAlert(id);
        assertEquals("To work", alert.getName());
        // Monday and Thursday stay set from the week box, Friday was cleared, Sunday was never
        // part of it, and clearing one weekday turns the all-week flag off.
        assertTrue(alert.isMonday() && alert.isThusday() && !alert.isFriday() && !alert.isSunday() && !alert.isAllWeek());
        // Times are stored as H:MM on a 24-hour clock; one hour_up press took the start to 8:00,
        // while the end stays at 22:00.
        assertEquals("8:00", alert.getFromtime());
        assertEquals("22:00", alert.getTotime());
        assertFalse(alert.isAllDay());
        // Seek bar progress 3 is stored as distance 5, and when the alert is edited, distance 5
        // shows again as progress 3.
        assertEquals(5, alert.getDistance());

        // opened again for editing (the row menu's "personalise"), Apply keeps the stored values
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PersonalizeAlertActivity.class)
                .putExtra("alert_id", id).putExtra("alertName", "To work").putExtra("alertEditFlag", true);
        // With alertEditFlag set, the screen must load the stored values rather than the defaults;
        // this is checked before Apply is pressed with no changes.
        Activity again = Robolectric.buildActivity(PersonalizeAlertActivity.class, edit).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.chkState1)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.chkState5)).isChecked());
        // The hour display shows the 12-hour value, so 8:00 shows as 8.
        assertEquals("8", ((TextView) again.findViewById(R.id.timePicker1).findViewById(R.id.hour_display)).getText().toString());
        assertEquals(3, ((SeekBar) again.findViewById(R.id.seekBar1)).getProgress());
        apply(again);
        // Applying the edit unchanged must leave the name, days, start time and distance as they
        // were stored.
        DHAlert kept = mDb.getAlert(id);
        assertEquals("To work", kept.getName());
        assertTrue(kept.isMonday() && !kept.isFriday() && !kept.isAllDay());
        assertEquals("8:00", kept.getFromtime());
        assertEquals(5, kept.getDistance());
    }

    @Test
    public void alertNameMustBe3To20CharactersAndUnique() throws Exception {
        // Saves another alert first, with the generated name "Columb-Batter", which is then typed
        // below to trip the uniqueness check; the returned intent is not needed.
        personalizeIntent("Columbus Cir", "Battery Pl");
        Activity personalize = Robolectric.buildActivity(PersonalizeAlertActivity.class,
                personalizeIntent("Union Sq", "Herald Sq")).setup().get();
        EditText name = (EditText) personalize.findViewById(R.id.alertName);

        for (String refused : new String[]{"ab", "abcdefghijklmnopqrstu", "Columb-Batter"}) {
            name.setText(refused);
            // A refused name starts no activity, so apply returns null, and all three refusals
            // show the same toast.
            assertNull(apply(personalize));
            assertEquals("Alert name should be 3 - 20 chars and unique", ShadowToast.getTextOfLatestToast());
        }
        name.setText("abcdefghijklmnopqrst");
        assertTrue(apply(personalize) != null);
    }

    @Test
    public void noDaySelectedAsksFirstAndOkSavesTheAlertWithoutDays() throws Exception {
        Intent intent = personalizeIntent("Union Sq", "Herald Sq");
        Activity personalize = Robolectric.buildActivity(PersonalizeAlertActivity.class, intent).setup().get();
        // The all-week box selects Monday to Friday, so unticking those five leaves no day chosen.
        personalize.findViewById(R.id.check_all_week).performClick();
        for (int day : new int[]{R.id.chkState1, R.id.chkState2, R.id.chkState3, R.id.chkState4, R.id.chkState5}) {
            personalize.findViewById(day).performClick();
        }
        // With no day chosen, Apply opens a question dialog instead of moving on.
        assertNull(apply(personalize));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only after the positive button is pressed and the looper idles is the alert saved with
        // no day and the confirmation started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConfirmationActivity.class.getName(),
                shadowOf(personalize).getNextStartedActivity().getComponent().getClassName());
        DHAlert alert = mDb.getAlert(intent.getIntExtra("alert_id", -1));
        assertFalse(alert.isMonday() || alert.isAllWeek());
    }

    @Test
    public void helpOpensAndClosesAndSkipSavesTheDefaults() throws Exception {
        Intent intent = personalizeIntent("Union Sq", "Herald Sq");
        Activity personalize = Robolectric.buildActivity(PersonalizeAlertActivity.class, intent).setup().get();

        personalize.findViewById(R.id.tool_help_btn).performClick();
        // The help is the latest dialog shown, and its close button must dismiss it.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.cls_dialog_btn).performClick();
        assertFalse(help.isShowing());

        // Skip saves the defaults instead of the user's choices: all week including Sunday, all
        // day, and distance 4.
        personalize.findViewById(R.id.btn_skip).performClick();
        assertEquals(ConfirmationActivity.class.getName(),
                shadowOf(personalize).getNextStartedActivity().getComponent().getClassName());
        DHAlert alert = mDb.getAlert(intent.getIntExtra("alert_id", -1));
        assertTrue(alert.isAllWeek() && alert.isAllDay() && alert.isSunday());
        assertEquals(4, alert.getDistance());
    }

    @Test
    public void confirmationOffersTheReturnTripThenGoesHome() throws Exception {
        // Follows a trip and its return: the first confirmation offers the return with the stops
        // swapped, and the return's confirmation offers only Home.
        Activity personalize = Robolectric.buildActivity(PersonalizeAlertActivity.class,
                personalizeIntent("Union Sq", "Herald Sq")).setup().get();
        Activity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, apply(personalize)).setup().get();
        // The station text is the start stop's name followed by " station.".
        assertEquals("Union Sq station.", ((TextView) confirmation.findViewById(R.id.station_text)).getText().toString());

        confirmation.findViewById(R.id.return_btn).performClick();
        NewAlertsActivity newAlert = openNewAlert(shadowOf(confirmation).getNextStartedActivity());
        // The return screen opens with start and end swapped, so Next is pressed without picking
        // stops.
        assertEquals("Herald Sq", ((TextView) newAlert.findViewById(R.id.edt_start)).getText().toString());
        assertEquals("Union Sq", ((TextView) newAlert.findViewById(R.id.edt_end)).getText().toString());
        newAlert.findViewById(R.id.btn_next).performClick();

        Activity personalizeBack = Robolectric.buildActivity(PersonalizeAlertActivity.class,
                shadowOf(newAlert).getNextStartedActivity()).setup().get();
        personalizeBack.findViewById(R.id.btn_skip).performClick();
        Activity home = Robolectric.buildActivity(ConfirmationActivity.class,
                shadowOf(personalizeBack).getNextStartedActivity()).setup().get();
        // On the return trip's confirmation, the return button is gone and the other button reads
        // Home and leads to the dashboard.
        assertEquals(View.GONE, home.findViewById(R.id.return_btn).getVisibility());
        assertEquals("Home", ((TextView) home.findViewById(R.id.may_be_later)).getText().toString());
        home.findViewById(R.id.may_be_later).performClick();
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Two alerts are stored and the first points to the second as its return; the second
        // starts at M4, the first one's end stop.
        List<DHAlert> alerts = mDb.getAlerts();
        assertEquals(2, alerts.size());
        assertEquals(alerts.get(1).getAlertId(), alerts.get(0).getReturnAlertId());
        assertEquals("M4", alerts.get(1).getFromStop());
    }

    @Test
    public void confirmationStartsTheFencesAgainWhileTheyRun() {
        // Builds the fence service so it is running when the confirmation screen opens, and clears
        // the record of service starts so that only later starts count.
        ServiceController<NotificationPreprocessor> fences = Robolectric.buildService(NotificationPreprocessor.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(ConfirmationActivity.class).setup();
        fences.destroy();   // as the stop that the screen asked for ends the running one
        Intent started = shadowOf(app).getNextStartedService();
        // The screen must have started the service again; the null check turns "nothing started"
        // into an assertion failure instead of a NullPointerException.
        assertEquals(NotificationPreprocessor.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void newAlertOpensWithLocationOffAndTakesStopsOnceItIsOnAgain() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        // Both providers are turned off before the screen exists, so it opens in its location-off
        // state.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<NewAlertsActivity> controller = Robolectric.buildActivity(NewAlertsActivity.class).setup();
        NewAlertsActivity newAlert = controller.get();
        // ls_layout is visible while both providers are off and must be gone once they are back
        // on.
        assertEquals(View.VISIBLE, newAlert.findViewById(R.id.ls_layout).getVisibility());
        newAlert.findViewById(R.id.iv_navigation).performClick();

        // the user turns location on in the settings and comes back
        controller.pause();
        // fixAt runs while the screen is paused and turns both providers on with a fix, so resume
        // finds location on.
        fixAt(40.7352, -73.9905);
        controller.resume();
        assertEquals(View.GONE, newAlert.findViewById(R.id.ls_layout).getVisibility());
        AutoCompleteTextView start = (AutoCompleteTextView) newAlert.findViewById(R.id.edt_start);
        // Once location is back, the start field is enabled and focusable again, which pick then
        // relies on.
        assertTrue(start.isEnabled() && start.isFocusableInTouchMode());
        pick(start, "Uni", "Union Sq");
        assertEquals("Union Sq", start.getText().toString());
    }

    @Test
    public void aNoonRangeIsShownAsPmWhenEditedAndKeptOnApply() throws Exception {
        Intent intent = personalizeIntent("Union Sq", "Herald Sq");
        Activity personalize = Robolectric.buildActivity(PersonalizeAlertActivity.class, intent).setup().get();
        personalize.findViewById(R.id.check_all_day).performClick();
        // From the 7:00 start, five hour_up presses reach 12:00.
        for (int i = 0; i < 5; i++) {
            personalize.findViewById(R.id.timePicker1).findViewById(R.id.hour_up).performClick();    // 12:00
        }
        // From the 22:00 end, ten hour_down presses reach 12:00, and the single min_up press below
        // makes it 12:01.
        for (int i = 0; i < 10; i++) {
            personalize.findViewById(R.id.timePicker2).findViewById(R.id.hour_down).performClick();  // 12:00
        }
        personalize.findViewById(R.id.timePicker2).findViewById(R.id.min_up).performClick();         // 12:01
        apply(personalize);
        int id = intent.getIntExtra("alert_id", -1);
        assertEquals("12:00", mDb.getAlert(id).getFromtime());
        assertEquals("12:01", mDb.getAlert(id).getTotime());

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PersonalizeAlertActivity.class)
                .putExtra("alert_id", id).putExtra("alertName", "Union -Herald").putExtra("alertEditFlag", true);
        Activity again = Robolectric.buildActivity(PersonalizeAlertActivity.class, edit).setup().get();
        // Both pickers must show hour 12 marked pm, not am.
        for (int picker : new int[]{R.id.timePicker1, R.id.timePicker2}) {
            assertEquals("12", ((TextView) again.findViewById(picker).findViewById(R.id.hour_display)).getText().toString());
            assertEquals("pm", ((TextView) again.findViewById(picker).findViewById(R.id.am_pm)).getText().toString());
        }
        // Applying the edit unchanged must store the same 24-hour values.
        apply(again);
        assertEquals("12:00", mDb.getAlert(id).getFromtime());
        assertEquals("12:01", mDb.getAlert(id).getTotime());
    }
}
