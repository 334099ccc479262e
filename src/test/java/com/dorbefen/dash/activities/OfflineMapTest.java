/*
 * Robolectric test of the map screen opened from the Dashboard's Nearby tab. It saves an agency in
 * the default preferences, clicks through the Dashboard to the map button, builds
 * OfflineMapActivity from the intent that was started, and checks the title and the URL loaded
 * into its WebView for two agencies.
 */
package com.dorbefen.dash.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.app.DashApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J7 offline map. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

    @Before
    public void setUp() {
        // The Dashboard is built in each test, so TestServers must be running first.
        TestServers.start();
    }

    /** Saves the agency, then taps the map button of the Dashboard's Nearby tab and opens what it starts. */
    private static Activity offlineMapOf(String agency) {
        // Committed synchronously so the Dashboard reads the agency when it is created.
        DashApplication.getApp().getDefaultPreferences().edit().putString("agency", agency).commit();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.nearby_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.offline_map_btn).performClick();
        // Other activities, such as the coach mark on the first Nearby visit, can be started
        // before the map, so intents are taken in order until one targets OfflineMapActivity.
        Intent next;
        do {
            next = shadowOf(dashboard).getNextStartedActivity();
        } while (!OfflineMapActivity.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(OfflineMapActivity.class, next).setup().get();
    }

    private static String loadedUrl(Activity map) {
        // Reads the URL from the WebView's shadow, the last one the screen asked it to load.
        return shadowOf((WebView) map.findViewById(R.id.webviewStaticMap)).getLastLoadedUrl();
    }

    @Test
    public void showsTheAgencyMapPdfThroughTheViewer() {
        Activity map = offlineMapOf("WMATA");
        assertEquals("WMATA Map", ((TextView) map.findViewById(R.id.tool_title_txt)).getText().toString());
        // One agency's map is a PDF, loaded through a viewer URL that embeds the PDF's link.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://www.wmata.com/schedules/maps/upload/2019-System-Map.pdf",
                loadedUrl(map));

        // Another agency's map is a web page, loaded as it is.
        assertEquals("https://www.panynj.gov/path/en/schedules-maps.html", loadedUrl(offlineMapOf("PATH")));
    }
}
