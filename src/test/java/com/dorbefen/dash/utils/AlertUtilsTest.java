/*
 * Checks AlertUtils against the app's database. One test saves an alert, repeats its stop pair,
 * then saves the reverse trip. The other shifts the default zone to 1:00 am local and checks two
 * windows that cross midnight.
 */
package com.dorbefen.dash.utils;

import static com.dorbefen.dash.activities.AlertFlowTest.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.rest.dto.AutoSearchOP;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest {

    @Test
    public void sameStopPairTwiceIsRefusedAndAReturnTripIsLinked() throws Exception {
        TestServers.start();
        Context app = RuntimeEnvironment.getApplication();
        AutoSearchOP union = stop("Union Sq");
        AutoSearchOP herald = stop("Herald Sq");

        DHAlert there = AlertUtils.saveAlert(union, herald, app, 2, null, -1);
        // Repeating the same start and end stops is refused with null and a toast, not saved as a
        // second row. The count of 2 below confirms nothing was stored.
        assertNull(AlertUtils.saveAlert(union, herald, app, 2, null, -1));
        assertEquals("Alert for same start and end station already exists", ShadowToast.getTextOfLatestToast());

        DHAlert back = AlertUtils.saveAlert(herald, union, app, 2, null, there.getAlertId());
        assertEquals(there.getAlertId(), back.getReturnAlertId());
        // The alert is reloaded from the database: saving the reverse trip also wrote its id into
        // the first alert, so the link runs both ways.
        assertEquals(back.getAlertId(), new DBManager(app).getAlert(there.getAlertId()).getReturnAlertId());
        assertEquals(2, new DBManager(app).getAlerts().size());
    }

    @Test
    public void aWindowAcrossMidnightStillHoldsAfterMidnight() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new DBManager(app).createStop("S1", "Union Sq", 40.7359, -73.9911, "MTA NYCT");
        Location atStop = new Location("");
        atStop.setLatitude(40.7359);
        atStop.setLongitude(-73.9911);
        TimeZone zone = TimeZone.getDefault();
        // a zone in which it is now 1:00 am
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // The offset in minutes that makes local time 60, kept in -720..719. For example, at 14:00
        // UTC, 60 - 840 + 2160 = 1380, minus 720 gives 660, so GMT+11:00 and local time is 01:00.
        // The 2160 keeps the dividend positive.
        long offset = (60 - utcMinute + 2160) % 1440 - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        try {
            // Both alerts start at 22:00; one ends at 2:00 and still holds at 1:00 am, the other
            // ends at 0:30 and has already closed.
            assertTrue(AlertUtils.checkEligibleForNotification(app, nightAlert("2:00"), atStop));
            assertFalse(AlertUtils.checkEligibleForNotification(app, nightAlert("0:30"), atStop));
        } finally {
            // Restored in finally so a failed assertion cannot leave the shifted zone for later
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Start stop S1 is the stop created at atStop's coordinates; only the end time differs between
     * calls.
     */
    private static DHAlert nightAlert(String to) {
        return new DHAlert("Night", "MTA NYCT", 2, "S1", "S2", false, false, false, false, false, false, false,
                "22:00", to, false, -1, -1, true, false);
    }
}
