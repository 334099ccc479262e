/*
 * Robolectric tests of the start flow. launch() builds the splash from the manifest's launcher
 * intent and waits for what it starts, which is the quick tour on first start and the Dashboard
 * once "app_startup" is set. Other tests check that the tour's play button leads through the video
 * to the Dashboard, and that skip goes straight there.
 */
package com.dorbefen.dash.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 start and J2 quick tour. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches the manifest's launcher activity and returns what the splash starts after its 1.5 s. */
    public static Intent launch() throws InterruptedException {
        // Public so other tests can start the app the same way.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = null;
        // The splash starts its next activity after a delay, so this polls every 50 ms for up to
        // 100 tries (5 s) and returns null if nothing was started.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheTourAndLaterStartsTheDashboard() throws Exception {
        assertEquals(QuickTourActivity.class.getName(), launch().getComponent().getClassName());

        // Marking startup as done is what sends the second launch to the Dashboard instead of the
        // tour.
        SharedPrefUtils.putSharedPreferencesBoolean(RuntimeEnvironment.getApplication(), "app_startup", true);
        assertEquals(DashboardActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void playRunsTheVideoThenTheDashboard() {
        Activity tour = Robolectric.buildActivity(QuickTourActivity.class).setup().get();
        tour.findViewById(R.id.playBtn).performClick();
        Intent video = shadowOf(tour).getNextStartedActivity();
        // The "dashboard_activity" extra is what later sends the player to the Dashboard.
        assertEquals("dashboard_activity", video.getStringExtra("settings"));

        Activity player = Robolectric.buildActivity(QuickTourVideoActivity.class, video).setup().get();
        // Calling the completion listener directly stands for the video ending; null is passed for
        // the player argument.
        shadowOf((VideoView) player.findViewById(R.id.quickTourVideo)).getOnCompletionListener().onCompletion(null);
        assertEquals(DashboardActivity.class.getName(), nextStarted(player));
    }

    @Test
    public void skipWithNoAlertGoesToTheDashboard() {
        Activity tour = Robolectric.buildActivity(QuickTourActivity.class).setup().get();
        tour.findViewById(R.id.skipTxt).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted(tour));
    }
}
