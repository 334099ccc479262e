/*
 * Runs the app's Directions tasks through TestServers.run with this test as their
 * WSCallbackForGoogleApi. The success callback stores the GoogleResponse in mResponse and the
 * failure callback stores the exception in mError. Each assertion reads those fields right after
 * run returns, so the tests rely on the callback having fired by then. GoogleResponseManager then
 * splits and sorts the answer the way the alert screens use it.
 */
package com.dorbefen.dash.wsresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.rest.dto.AlertDetailsFromGoogle;
import com.dorbefen.dash.rest.dto.GoogleResponse;
import com.dorbefen.dash.rest.dto.RouteOnMapView;
import com.dorbefen.dash.rest.dto.StepInRoute;
import com.dorbefen.dash.rest.util.GoogleApiClient;
import com.dorbefen.dash.rest.util.GoogleDirectionApiHandler;
import com.dorbefen.dash.rest.util.WSCallbackForGoogleApi;
import com.dorbefen.dash.utils.GoogleResponseManager;

import java.net.UnknownHostException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

/**
 * The app's Directions tasks against the stand-in Directions server, and GoogleResponseManager's rules on
 * its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GetGoogleDirectionsTest implements WSCallbackForGoogleApi {

    private static final String UNION_SQ = "40.7350,-73.9910";
    private static final String HERALD_SQ = "40.7500,-73.9880";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private GoogleResponse mResponse;
    /**
     * Only onFailureGoogleApi writes this; it stays null on success.
     */
    private Exception mError;

    @Before
    public void setUp() {
        TestServers.start();
    }

    @Test
    public void tripsBetweenTwoStopsAndTheAlertRules() throws Exception {
        // subway 1 calls at both points; bus M20 and PATH call a walk away from them: the next two
        // trips of each, 8:07am bus, 8:08am subway, 8:09am PATH, 8:18am subway, 8:19am bus, 8:24am PATH
        long eight = ZonedDateTime.of(2030, 1, 15, 8, 0, 0, 0, ZoneId.of("America/New_York")).toEpochSecond();
        // The departure time goes in as epoch seconds in a string. M3 and M4 are passed as they
        // stand and come back as the callback's stop id arguments, which this test ignores.
        TestServers.run(new GetGoogleDirections(mContext, UNION_SQ, HERALD_SQ, "transit", String.valueOf(eight), this, "M3", "M4"));
        assertEquals("OK", mResponse.getStatus());
        GoogleResponseManager manager = new GoogleResponseManager(mResponse);

        List<RouteOnMapView> routes = manager.parse4AlertDetails(0).getRoutes();
        // The three modes have two trips each, and index 0 keeps them all in departure order.
        assertEquals(6, routes.size());
        assertEquals("8:07am", routes.get(0).getDepartureTimeFirstStep());
        // The 8:07am bus is 7 minutes after eight, so its epoch departure is eight + 420 seconds.
        assertEquals(eight + 7 * 60, routes.get(0).getEpochDepartureTime());
        // Index 1 keeps only the two bus trips. Index 2 keeps the subway and PATH trips,
        // interleaved by time: 8:08, 8:09, 8:18, 8:24.
        assertEquals(Arrays.asList("BUS", "BUS"), lineTypes(manager.parse4AlertDetails(1)));
        assertEquals(Arrays.asList("SUBWAY", "HEAVY_RAIL", "SUBWAY", "HEAVY_RAIL"), lineTypes(manager.parse4AlertDetails(2)));

        // A fresh parse is used because Collections.reverse reorders the returned list in place.
        AlertDetailsFromGoogle reversed = manager.parse4AlertDetails(0);
        Collections.reverse(reversed.getRoutes());
        List<RouteOnMapView> sorted = manager.sortRoutesByDepartureTime(reversed).getRoutes();
        // only the first two are compared
        assertEquals("8:19am", sorted.get(0).getDepartureTimeFirstStep());
        assertEquals("8:24am", sorted.get(1).getDepartureTimeFirstStep());
    }

    @Test
    public void routeForTheMapLeavesNowAndNoStopNearbyGivesZeroResults() throws Exception {
        TestServers.run(new GoogleDirectionApiHandler(mContext, UNION_SQ, HERALD_SQ, this));
        assertEquals("OK", mResponse.getStatus());
        assertTrue(mResponse.getGoogleRoutes().get(0).getOverviewPolyline().getPoints().length() > 0);

        // This origin has no stop nearby and no departure time is given (null).
        TestServers.run(new GetGoogleDirections(mContext, "40.60,-73.80", HERALD_SQ, "transit", null, this, "X", "M4"));
        assertEquals("ZERO_RESULTS", mResponse.getStatus());
        assertEquals(0, mResponse.getGoogleRoutes().size());
        // With zero routes the parsed list is null, not empty, so callers must check for null.
        assertNull(new GoogleResponseManager(mResponse).parse4AlertDetails(0).getRoutes());
    }

    @Test
    public void networkErrorsReachTheListenerAsThemselves() throws Exception {
        TestServers.DIRECTIONS.stop();
        // The server is restarted in finally so a thrown run cannot leave it down for other tests.
        try {
            TestServers.run(new GoogleDirectionApiHandler(mContext, UNION_SQ, HERALD_SQ, this));
        } finally {
            TestServers.DIRECTIONS.start();
        }
        // The failure reaches onFailureGoogleApi as a NetworkErrorException; the message shows
        // whatever came instead.
        assertTrue(String.valueOf(mError), mError instanceof NetworkErrorException);

        // an unknown host gives no response: Retrofit's network error is handed on
        RetrofitError unknownHost = RetrofitError.networkError("http://nowhere/json", new UnknownHostException("nowhere"));
        assertSame(unknownHost, new GoogleApiClient.CustomErrorHandler().handleError(unknownHost));
    }

    /** The vehicle types of the lines kept in the routes' steps. */
    private static List<String> lineTypes(AlertDetailsFromGoogle details) {
        List<String> types = new ArrayList<String>();
        for (RouteOnMapView route : details.getRoutes()) {
            for (StepInRoute step : route.getStepsinRoute()) {
                // Steps without a line are skipped, so only steps carried by a vehicle add a type.
                if (step.getStepLine() != null) {
                    types.add(step.getStepLine().getVehicleType());
                }
            }
        }
        return types;
    }

    @Override
    public void onResponseGoogleApi(Object result, String startStopId, String endStopId) {
        // The cast assumes every result of these tasks is a GoogleResponse; anything else throws
        // here, inside the callback.
        mResponse = (GoogleResponse) result;
    }

    @Override
    public void onFailureGoogleApi(Exception e) {
        mError = e;
    }
}
