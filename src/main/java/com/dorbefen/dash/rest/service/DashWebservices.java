/*
 * Declares the Dash backend endpoints as a Retrofit interface, which WebserviceClient turns into a
 * proxy whose calls block and return Gson-decoded DTOs. Each path is relative to that client's
 * root, and each @Body object is sent as the JSON request body. The blocking methods declare
 * NetworkErrorException so the client's error handler can pass that checked exception to callers
 * for timeouts and refused connections.
 */
package com.dorbefen.dash.rest.service;

import android.accounts.NetworkErrorException;

import com.dorbefen.dash.rest.dto.AutoSearchIP;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.dto.City;
import com.dorbefen.dash.rest.dto.DeparturesOP;
import com.dorbefen.dash.rest.dto.GetAgenciesByCityInput;
import com.dorbefen.dash.rest.dto.GetNearestAgencyIP;
import com.dorbefen.dash.rest.dto.GetNextDeparturesOP;
import com.dorbefen.dash.rest.dto.GetRealtimeDataIP;
import com.dorbefen.dash.rest.dto.GetRealtimeDataOP;
import com.dorbefen.dash.rest.dto.GetRouteIP;
import com.dorbefen.dash.rest.dto.GetStopRoutesTripsDetailsIP;
import com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.util.RestCallback;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface DashWebservices {
    @GET("/getCities")
    List<City> getCities() throws NetworkErrorException;

    @POST("/getCityFromAgency")
    City getCityByAgency(@Body Map<String,String> agency) throws NetworkErrorException;

    @POST("/getagenciesByCityId")
    String[] getAgenciesByCity(@Body GetAgenciesByCityInput input) throws NetworkErrorException;

    @POST("/getStopsWithinBounds")
    List<AutoSearchOP> getStopsWithinBounds(@Body GetStopsWithinBoundsIP bounds) throws NetworkErrorException;

    @POST("/autoSearchStopDetails")
    List<AutoSearchOP> searchStopsDetails(@Body AutoSearchIP ip) throws NetworkErrorException;

    /**
     * Both getTransitAgencies overloads post to the same path; this one blocks and returns the
     * agency array directly.
     */
    @POST("/getClosestTransitAgency")
    String[] getTransitAgencies(@Body GetNearestAgencyIP bodystring) throws NetworkErrorException;

    /**
     * Callback form of the same request: it returns nothing and hands the String array to the
     * RestCallback instead.
     */
    @POST("/getClosestTransitAgency")
    void getTransitAgencies(@Body GetNearestAgencyIP bodystring, RestCallback<String[]> callback);

    /**
     * getStopRoutesTripsDetails and getNextDepartures take the same input type but use different
     * paths and decode to different result types.
     */
    @POST("/getStopRoutesTripsDetails")
    List<DeparturesOP> getStopRoutesTripsDetails(@Body GetStopRoutesTripsDetailsIP routestrip) throws NetworkErrorException;

    @POST("/getDepartures")
    List<GetNextDeparturesOP>  getNextDepartures(@Body GetStopRoutesTripsDetailsIP routesTrip) throws NetworkErrorException;

    /**
     * The body is a JSON array with one element per GetRealtimeDataIP, and the reply is decoded as
     * a list.
     */
    @POST("/getRealtimeData")
    List<GetRealtimeDataOP>  getRealtimeData(@Body List<GetRealtimeDataIP> realtime) throws NetworkErrorException;

    @POST("/getRouteIdByGoogleParams")
    Route getRouteByGoogleParam(@Body GetRouteIP getRouteInput) throws NetworkErrorException;


}
