package com.dorbefen.dash.utils;

import static com.dorbefen.dash.activities.AlertFlowTest.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.rest.dto.AutoSearchOP;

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
        assertNull(AlertUtils.saveAlert(union, herald, app, 2, null, -1));
        assertEquals("Alert for same start and end station already exists", ShadowToast.getTextOfLatestToast());

        DHAlert back = AlertUtils.saveAlert(herald, union, app, 2, null, there.getAlertId());
        assertEquals(there.getAlertId(), back.getReturnAlertId());
        assertEquals(back.getAlertId(), new DBManager(app).getAlert(there.getAlertId()).getReturnAlertId());
        assertEquals(2, new DBManager(app).getAlerts().size());
    }
}
