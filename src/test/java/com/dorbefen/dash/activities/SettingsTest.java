/*
 * Robolectric tests of the settings screen, opened from the Dashboard's gear. Rows are clicked by
 * position: 0 starts the quick-tour video, 1 and 2 wrap mail intents in choosers, 3 opens a rating
 * dialog and 4 opens a web link. The city label comes from the saved city, or from a lookup of the
 * saved agency, or asks the user to select. Helpers return the next started intent so each tap's
 * result can be checked.
 */
package com.dorbefen.dash.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.app.DashApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 settings menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Default preferences, seeded before the screen opens so the city label and the feedback
     * subject have values to show.
     */
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        TestServers.start();
        mPrefs = DashApplication.getApp().getDefaultPreferences();
    }

    /** Opens the settings the way a user does: the Dashboard's toolbar gear. */
    private static Activity openSettings() {
        // Goes through the Dashboard so that settings gets the same intent the gear click starts.
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.tool_settings_btn).performClick();
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    /**
     * Returns the intent the row started, or null when the row only opens a dialog, as row 3 does.
     */
    private static Intent clickRow(Activity settings, int position) {
        shadowOf((ListView) settings.findViewById(R.id.settings_list)).performItemClick(position);
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The wrapped intent of a chooser. */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent is the one the user's chosen app would get, so its action and extras
        // are what the tests check.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void menuFromTheGearShowsVersionCityAndStartsEachRow() {
        mPrefs.edit().putString("CityName", "New York").putString("agency", "MTA NYCT").commit();
        Activity settings = openSettings();
        assertEquals("Dash! 1.0", text(settings, R.id.version_text));
        assertEquals("New York", text(settings, R.id.curCitytxt));

        Intent video = clickRow(settings, 0);
        assertEquals("settings_activity", video.getStringExtra("settings"));
        // The video row finishes the settings screen as it starts the player.
        assertTrue(settings.isFinishing());
        Activity player = Robolectric.buildActivity(QuickTourVideoActivity.class, video).setup().get();
        // Completion is triggered by calling the player's listener directly; the
        // "settings_activity" extra makes it return to settings, unlike the start flow's
        // "dashboard_activity".
        shadowOf((VideoView) player.findViewById(R.id.quickTourVideo)).getOnCompletionListener().onCompletion(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // Reopened because the video row finished the previous instance.
        settings = openSettings();
        Intent ceo = chosen(clickRow(settings, 1));
        assertEquals(Intent.ACTION_SEND, ceo.getAction());
        assertEquals("contact@transit-app.example", ceo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].trim());
        Intent feedback = chosen(clickRow(settings, 2));
        assertEquals("support@transit-app.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback for MTA NYCT Dash! Version 1.0", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // Row 4 starts a plain VIEW intent, not a chooser.
        Intent like = clickRow(settings, 4);
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals("https://www.facebook.com/example", like.getDataString());

        settings.findViewById(R.id.switchCitybtn).performClick();
        assertEquals(SelectTransitCity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogMailsLowRatingsAndOpensTheStoreForHighOnes() {
        Activity settings = openSettings();
        assertNull(clickRow(settings, 3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = (RatingBar) dialog.findViewById(R.id.ratingBar);
        EditText comments = (EditText) dialog.findViewById(R.id.feed_text);
        View submit = dialog.findViewById(R.id.rate_submit_btn);

        // Submitting with no rating shows a toast and keeps the dialog open.
        submit.performClick();
        assertEquals("Please rate us.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A low rating shows the comment field; submitting mails the rating in the subject and the
        // comment as the body, then closes the dialog.
        stars.setRating(2);
        assertEquals(View.VISIBLE, comments.getVisibility());
        comments.setText("More trains");
        submit.performClick();
        Intent mail = chosen(shadowOf(settings).getNextStartedActivity());
        assertEquals("Dash! v1.0 Rated 2", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More trains", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());

        clickRow(settings, 3);
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        assertEquals(View.GONE, dialog.findViewById(R.id.feed_text).getVisibility());
        dialog.findViewById(R.id.rate_submit_btn).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.dorbefen.dash", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cityLabelComesFromTheSavedAgencyOrAsksToSelect() throws Exception {
        mPrefs.edit().putString("agency", "WMATA").commit();
        Activity settings = openSettings();
        // AsyncTask.execute runs on the serial executor, so this countdown runs only after the
        // screen's earlier background requests; await then waits up to 30 s for them.
        CountDownLatch requestsDone = new CountDownLatch(1);
        AsyncTask.execute(requestsDone::countDown);
        requestsDone.await(30, TimeUnit.SECONDS);
        // Idling runs what the finished requests posted to the main thread, including the label
        // update.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Washington", text(settings, R.id.curCitytxt));
        assertEquals("Washington", mPrefs.getString("CityName", ""));
        // The lookup saves both the city name and its id, 2 for this city.
        assertEquals(2, mPrefs.getInt("cityId", -1));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switchCitybtn).getVisibility());

        // With nothing saved, the label asks for a selection and the switch-city button is hidden.
        mPrefs.edit().clear().commit();
        settings = openSettings();
        assertEquals("Select City & Agency", text(settings, R.id.curCitytxt));
        assertEquals(View.GONE, settings.findViewById(R.id.switchCitybtn).getVisibility());
    }
}
