/*
 * Robolectric tests of DBManager on the application's database. They cover an alert and its stops
 * read back by id, the stop-pair and name checks, storage after a schema upgrade, and return-trip
 * links that are kept in both directions and cleared when one alert is deleted.
 */
package com.dorbefen.dash.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorbefen.dash.db.model.DHAlert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager mDb;

    @Before
    public void setUp() {
        // A new DBManager per test over the Robolectric application, which starts each test with
        // fresh storage.
        mDb = new DBManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void alertWithItsStopsReadsBack() throws Exception {
        mDb.createStop("S1", "Union Sq", 40.7359, -73.9911, "MTA NYCT");
        mDb.createStop("S2", "Times Sq", 40.7557, -73.9870, "MTA NYCT");
        // Arguments are name, agency, the value 2, and the from and to stop ids; the alert keeps
        // only the ids, and getStop resolves them.
        DHAlert alert = mDb.createAlert("Work", "MTA NYCT", 2, "S1", "S2");

        DHAlert read = mDb.getAlert(alert.getAlertId());
        assertEquals("Work", read.getName());
        assertEquals("S1", read.getFromStop());
        assertEquals("Times Sq", mDb.getStop(read.getToStop()).getStopname());
        // -1 means no return trip is linked.
        assertEquals(-1, read.getReturnAlertId());
        assertEquals(1, mDb.getAlerts().size());
    }

    @Test
    public void existenceChecksMatchStopPairAndOtherAlertsNames() throws Exception {
        // No stops are created here, so alerts can name stop ids that have no stop rows.
        DHAlert alert = mDb.createAlert("Work", "MTA NYCT", 2, "S1", "S2");

        // The pair is ordered: S1 to S2 exists, S2 to S1 does not.
        assertTrue(mDb.isAlertExists("S1", "S2"));
        assertFalse(mDb.isAlertExists("S2", "S1"));
        // The name check leaves out the alert with the given id, so an alert's own name counts as
        // taken only for a different id.
        assertFalse(mDb.isAlertNameExists("Work", alert.getAlertId()));
        assertTrue(mDb.isAlertNameExists("Work", alert.getAlertId() + 1));
    }

    @Test
    public void anUpgradeLeavesTablesToStoreIn() throws Exception {
        DashDatabaseHelper helper = DashDatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
        // Runs the upgrade from version 1 to 2 on the live database, then checks that stops and
        // alerts can still be stored and read.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 2);

        mDb.createStop("S1", "Union Sq", 40.7359, -73.9911, "MTA NYCT");
        DHAlert alert = mDb.createAlert("Work", "MTA NYCT", 2, "S1", "S2");
        assertEquals("Work", mDb.getAlert(alert.getAlertId()).getName());
    }

    @Test
    public void returnTripIsLinkedBothWaysAndUnlinkedOnDelete() throws Exception {
        DHAlert there = mDb.createAlert("There", "MTA NYCT", 2, "S1", "S2");
        DHAlert back = mDb.createAlert("Back", "MTA NYCT", 2, "S2", "S1");

        // One call links both alerts, each holding the other's id.
        mDb.updateAlert4ReturnTrip(there.getAlertId(), back.getAlertId());
        assertEquals(back.getAlertId(), mDb.getAlert(there.getAlertId()).getReturnAlertId());
        assertEquals(there.getAlertId(), mDb.getAlert(back.getAlertId()).getReturnAlertId());

        // Deleting one alert returns 0 here, removes it, and resets its partner's link to -1.
        assertEquals(0, mDb.deleteAlert(there.getAlertId()));
        assertNull(mDb.getAlert(there.getAlertId()));
        assertEquals(-1, mDb.getAlert(back.getAlertId()).getReturnAlertId());
    }
}
