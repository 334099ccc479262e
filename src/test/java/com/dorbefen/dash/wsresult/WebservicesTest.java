/*
 * Runs each web service task through TestServers.run with this test as its listener. The test
 * implements all eight callback interfaces. Each onResponse method stores its result in mResult
 * and each onFailure method stores the exception in mError, so every assertion reads the last
 * value written after run returns. Results come back as Object and are cast to the type each task
 * delivers, which is why unchecked warnings are suppressed. JUnit makes a new instance for each
 * test, so the fields never carry over between tests.
 */
package com.dorbefen.dash.wsresult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.dorbefen.dash.TestServers;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.dto.City;
import com.dorbefen.dash.rest.dto.GetNextDeparturesOP;
import com.dorbefen.dash.rest.dto.GetRealtimeDataOP;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.util.WSCallback;
import com.dorbefen.dash.rest.util.WSCallbackForAgency;
import com.dorbefen.dash.rest.util.WSCallbackGetAgenciesByCity;
import com.dorbefen.dash.rest.util.WSCallbackGetCities;
import com.dorbefen.dash.rest.util.WSCallbackGetCityFromAgency;
import com.dorbefen.dash.rest.util.WSCallbackGetRoute;
import com.dorbefen.dash.rest.util.WSCallbackNextDepartures;
import com.dorbefen.dash.rest.util.WSRealTimeCallback;
import com.dorbefen.dash.rest.util.WebserviceClient;

import java.net.UnknownHostException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

/**
 * The app's web service tasks against the stand-in web service (stubs/server/transit.json).
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class WebservicesTest implements WSCallbackGetCities, WSCallbackGetAgenciesByCity, WSCallbackGetCityFromAgency,
        WSCallbackForAgency, WSCallback, WSCallbackNextDepartures, WSCallbackGetRoute, WSRealTimeCallback {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Shared by every response callback; each test casts it to the type of the task it just ran.
     */
    private Object mResult;
    private Exception mError;

    @Before
    public void setUp() {
        TestServers.start();
    }

    @Test
    public void citiesAgenciesAndNearestAgencies() throws Exception {
        TestServers.run(new GetCities(mContext, this));
        // The test takes the first city as New York and uses its id for the agency lookup.
        City newYork = ((List<City>) mResult).get(0);
        assertEquals("New York", newYork.getCityName());

        TestServers.run(new GetAgenciesByCity(mContext, newYork.getCity_id(), this));
        // The agencies come back as a String[] in this order, not as a list.
        assertArrayEquals(new String[]{"MTA NYCT", "PATH"}, (String[]) mResult);

        TestServers.run(new GetCityFromAgency(mContext, "WMATA", this));
        assertEquals("Washington", ((City) mResult).getCityName());

        // at PATH's Hoboken stop; MTA's nearest stop is 2.6 km away, WMATA's far beyond 2 miles
        TestServers.run(new GetNearestTransitAgency(mContext, "40.7353", "-74.0290", 2, this));
        assertArrayEquals(new String[]{"PATH", "MTA NYCT"}, (String[]) mResult);

        TestServers.run(new GetNearestTransitAgency(mContext, "40.60", "-73.80", 2, this));
        // No agency within the radius gives an empty array, not null.
        assertEquals(0, ((String[]) mResult).length);
    }

    @Test
    public void stopsOfTheAskedTypesAndTheirNextDepartures() throws Exception {
        // The two coordinate pairs bound the search area. Route type 3 is the GTFS bus type, so
        // only bus stops come back: three stops, each with M20 first.
        TestServers.run(new GetStopsWithinBounds(mContext, "MTA NYCT", "40.70", "-74.02", "40.74", "-73.98", new int[]{3}, this));
        List<AutoSearchOP> busStops = (List<AutoSearchOP>) mResult;
        assertEquals(3, busStops.size());
        for (AutoSearchOP stop : busStops) {
            assertEquals("M20", stop.getRoutes().get(0).getRoute_id());
        }

        // Lower-case Canal St matches the upper-case query, so the search ignores case. Types 0, 1
        // and 2 are GTFS tram, subway and rail.
        TestServers.run(new SearchStops(mContext, "MTA NYCT", "CANAL", new int[]{0, 1, 2}, this));
        List<AutoSearchOP> found = (List<AutoSearchOP>) mResult;
        assertEquals(1, found.size());
        AutoSearchOP canal = found.get(0);
        assertEquals("Canal St", canal.getStop_name());
        assertEquals("MTA NYCT", canal.getAgency());

        // route 1 calls at Canal St 4 min after each start northbound, 12 min after southbound
        long eight = ZonedDateTime.of(2030, 1, 15, 8, 0, 0, 0, ZoneId.of("America/New_York")).toEpochSecond();
        // Departures are asked from 8:00 at Canal St's coordinates. They come back ascending as
        // zero-padded HH:mm:ss strings: 08:02 is the southbound trip that started at 07:50 (12
        // min), and 08:04 is the northbound trip that started at 08:00 (4 min).
        TestServers.run(new GetNextDepartures(mContext, "MTA NYCT", canal.getStop_lat(), canal.getStop_lon(), eight, this));
        List<GetNextDeparturesOP> departures = (List<GetNextDeparturesOP>) mResult;
        assertEquals("08:02:00", departures.get(0).getDeparture_time());
        assertEquals("Battery Pl", departures.get(0).getTrip_headsign());
        assertEquals("08:04:00", departures.get(1).getDeparture_time());
        assertEquals("EE352E", departures.get(1).getRoute_color());
    }

    @Test
    public void realtimeDelayOfTheNearestTripAndRouteByItsName() throws Exception {
        // the feed delays route 1's trips that start from 07:00 to 10:00; the 08:00 one leaves Union Sq at 08:08
        long late = ZonedDateTime.of(2030, 1, 15, 8, 9, 0, 0, ZoneId.of("America/New_York")).toEpochSecond();
        // The arguments are route 1 of type 1, the 8:08am departure and its zone, a departure
        // epoch of 8:09 with arrival 240 s later, and the alert name Work. The delay comes back in
        // seconds: 240 is four minutes.
        TestServers.run(new GetRealTimeData(mContext, "M3", "MTA NYCT", "1", 1, "8:08am", "America/New_York", late, late + 240, "Work", this));
        assertEquals(240, ((List<GetRealtimeDataOP>) mResult).get(0).getDelay());

        // The same trip four hours later is outside the 07:00 to 10:00 delayed range, so the delay
        // is 0.
        TestServers.run(new GetRealTimeData(mContext, "M3", "MTA NYCT", "1", 1, "12:08pm", "America/New_York", late + 4 * 3600, late + 4 * 3600 + 240, "Work", this));
        assertEquals(0, ((List<GetRealtimeDataOP>) mResult).get(0).getDelay());

        // The name rd resolves to WMATA's RED route. Zero departure and arrival epochs are passed
        // because only the Route is asserted.
        TestServers.run(new GetRouteByGoogleParam(mContext, "W2", "WMATA", "rd", "5:03pm", "America/New_York", 0, 0, "Home", this));
        Route red = (Route) mResult;
        assertEquals("RED", red.getRoute_id());

        long evening = ZonedDateTime.of(2030, 1, 15, 17, 3, 0, 0, ZoneId.of("America/New_York")).toEpochSecond();
        // The resolved route's id and type are fed straight into the real-time call, so a wrong
        // lookup would also change this delay of 180 s.
        TestServers.run(new GetRealTimeData(mContext, "W2", "WMATA", red.getRoute_id(), red.getRoute_type(), "5:03pm", "America/New_York", evening, evening + 240, "Home", this));
        assertEquals(180, ((List<GetRealtimeDataOP>) mResult).get(0).getDelay());
    }

    @Test
    public void withNoServerTheListenerGetsTheFailureAndNull() throws Exception {
        // mResult is set to a non-null value first. Since only onResponse methods write it, the
        // null seen below proves the task also delivered a null result besides the failure.
        mResult = "none yet";
        TestServers.WEBSERVICES.stop();
        try {
            TestServers.run(new GetCities(mContext, this));
        } finally {
            // Restarted in finally so the other tests still find the web service even if run
            // throws.
            TestServers.WEBSERVICES.start();
        }
        assertNotNull(mError);
        assertTrue(String.valueOf(mError), mError instanceof NetworkErrorException);
        assertNull(mResult);

        // an unknown host gives no response: Retrofit's network error is handed on
        RetrofitError unknownHost = RetrofitError.networkError("http://nowhere/getCities", new UnknownHostException("nowhere"));
        assertSame(unknownHost, new WebserviceClient.CustomErrorHandler().handleError(unknownHost));
    }

    @Override
    public void onResponseCities(Object result) {
        mResult = result;
    }

    @Override
    public void onFailureCities(Exception e) {
        mError = e;
    }

    @Override
    public void onResponseGetAgenciesByCity(Object result) {
        mResult = result;
    }

    @Override
    public void onFailureGetAgenciesByCity(Exception e) {
        mError = e;
    }

    @Override
    public void onResponseCityFromAgency(Object result) {
        mResult = result;
    }

    @Override
    public void onFailureCityFromAgency(Exception e) {
        mError = e;
    }

    @Override
    public void onResponseAgency(Object result) {
        mResult = result;
    }

    @Override
    public void onFailureAgency(Exception e) {
        mError = e;
    }

    @Override
    public void onResponse(Object result) {
        mResult = result;
    }

    @Override
    public void onFailure(Exception e) {
        mError = e;
    }

    @Override
    public void onResponseNextDepartures(Object result) {
        mResult = result;
    }

    @Override
    public void onFailureNextDepartures(Exception e) {
        mError = e;
    }

    /**
     * Only the result is kept; the echoed stop, times, zone and alert name are ignored by these
     * tests.
     */
    @Override
    public void onResponseGetRoute(Object result, String stopId, String departureTime, String agency, String timezone,
                                   long departureEpochTime, long arrivalEpochTime, String alertName) {
        mResult = result;
    }

    @Override
    public void onFailureGetRoute(Exception e) {
        mError = e;
    }

    /**
     * The departure and alert details handed back with the result are ignored; the delay is read
     * from the result list.
     */
    @Override
    public void onRealTimeResponse(Object result, String departureTime, long departureEpochTime, long arrivalEpochTime,
                                   String timezone, String alertName) {
        mResult = result;
    }
}
