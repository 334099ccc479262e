/*
 * Drives the settings screen, the city list and the agency list through Robolectric against the
 * test servers. It checks which cities and agencies are shown, which city is marked as current,
 * and what choosing an agency writes into the app's default preferences. setUp starts the servers
 * and keeps the preferences. rows and tapCity wrap the steps each screen needs before its list can
 * be read or its next activity built. The second test stops the web services server to check the
 * city list with no reply.
 */
package com.dorbefen.dash.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.app.DashApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J4 city and agency. */
@RunWith(RobolectricTestRunner.class)
public class CityAndAgencyTest {

    /**
     * The app's default preferences, read after an agency row is tapped to check the saved agency,
     * city name and city id.
     */
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        TestServers.start();
        mPrefs = DashApplication.getApp().getDefaultPreferences();
    }

    /**
     * Calls TestServers.settle before the list is looked up. populateItems then has the shadow
     * build the child views, without which getChildAt would find no rows for rowText.
     */
    private static ListView rows(Activity activity, int listId) throws Exception {
        TestServers.settle();
        ListView list = (ListView) activity.findViewById(listId);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * position is a child index, so this works only on a list that rows has already populated.
     */
    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    /** Taps the city row and opens the agency screen that the city list starts. */
    private static Activity tapCity(Activity cities, ListView cityList, int position) throws Exception {
        // The tap must finish the city screen. The agency screen is then built from the intent the
        // city screen started, and setup takes it through to resumed.
        shadowOf(cityList).performItemClick(position);
        TestServers.settle();
        assertTrue(cities.isFinishing());
        return Robolectric.buildActivity(TransitAuthActivity.class, shadowOf(cities).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickingACityThenAnAgencySavesThem() throws Exception {
        // The settings screen stays under the city and agency screens. It is paused here so that
        // resuming it at the end checks what it shows after the choice.
        ActivityController<SettingsActivity> settingsController = Robolectric.buildActivity(SettingsActivity.class).setup();
        Activity settings = settingsController.get();
        settings.findViewById(R.id.curCitytxt).performClick();
        settingsController.pause();
        Activity cities = Robolectric.buildActivity(SelectTransitCity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        ListView cityList = rows(cities, R.id.listView_cities);
        // Two cities in this order, and neither is marked as current because none has been chosen
        // yet.
        assertEquals(2, cityList.getCount());
        assertEquals("New York", rowText(cityList, 0, R.id.transitCityTitle));
        assertEquals("Washington", rowText(cityList, 1, R.id.transitCityTitle));
        assertEquals(View.INVISIBLE, cityList.getChildAt(0).findViewById(R.id.curCityImg).getVisibility());
        assertEquals(View.INVISIBLE, cityList.getChildAt(1).findViewById(R.id.curCityImg).getVisibility());

        Activity agencies = tapCity(cities, cityList, 1);
        // Tapping the second city opens its agencies, with the city's name in the header.
        assertEquals("Washington", ((TextView) agencies.findViewById(R.id.curCitytxt)).getText().toString());
        assertEquals("WMATA", rowText(rows(agencies, R.id.listView_settings), 0, R.id.transitTitle));

        // the switch button goes back to the city list, with the shown city marked
        agencies.findViewById(R.id.switchCitybtn).performClick();
        assertTrue(agencies.isFinishing());
        cities = Robolectric.buildActivity(SelectTransitCity.class, shadowOf(agencies).getNextStartedActivity()).setup().get();
        cityList = rows(cities, R.id.listView_cities);
        assertEquals(View.INVISIBLE, cityList.getChildAt(0).findViewById(R.id.curCityImg).getVisibility());
        assertEquals(View.VISIBLE, cityList.getChildAt(1).findViewById(R.id.curCityImg).getVisibility());

        // The first city is tapped and its second agency picked. The choice is saved as agency
        // name, city name and city id 1, and the agency screen finishes.
        agencies = tapCity(cities, cityList, 0);
        ListView agencyList = rows(agencies, R.id.listView_settings);
        assertEquals("MTA NYCT", rowText(agencyList, 0, R.id.transitTitle));
        assertEquals("PATH", rowText(agencyList, 1, R.id.transitTitle));
        shadowOf(agencyList).performItemClick(1);
        assertEquals("PATH", mPrefs.getString("agency", ""));
        assertEquals("New York", mPrefs.getString("CityName", ""));
        assertEquals(1, mPrefs.getInt("cityId", -1));
        assertTrue(agencies.isFinishing());

        // Resuming settings must show the city now saved and make the switch button visible.
        settingsController.resume();
        assertEquals("New York", ((TextView) settings.findViewById(R.id.curCitytxt)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switchCitybtn).getVisibility());
    }

    @Test
    public void cityListWithTheServerDownListsNothing() throws Exception {
        // With the web services server stopped the city list stays empty. finally starts the
        // server again so later tests find it running.
        TestServers.WEBSERVICES.stop();
        try {
            Activity cities = Robolectric.buildActivity(SelectTransitCity.class).setup().get();
            TestServers.settle();
            assertEquals(0, ((ListView) cities.findViewById(R.id.listView_cities)).getCount());
        } finally {
            TestServers.WEBSERVICES.start();
        }
    }
}
