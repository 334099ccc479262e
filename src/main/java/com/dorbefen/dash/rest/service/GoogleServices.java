/*
 * Declares the Directions calls made through GoogleApiClient; both methods send a GET to the same
 * /json path and differ only in which query parameters they include.
 */
package com.dorbefen.dash.rest.service;

import android.accounts.NetworkErrorException;

import com.dorbefen.dash.rest.dto.GoogleResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GoogleServices {

    @GET("/json")
    GoogleResponse getGoogleDirections(@Query("origin") String origin, @Query("destination") String destination, @Query("region") String region
            , @Query("mode") String mode, @Query("departure_time") String departure_time, @Query("alternatives") String alternatives, @Query("sensor") String sensor) throws NetworkErrorException;

    @GET("/json")
    GoogleResponse getPointsOnPath(@Query("origin") String origin, @Query("destination") String destination, @Query("mode") String mode
            , @Query("region") String region, @Query("sensor") String sensor, @Query("alternatives") String alternatives) throws NetworkErrorException;


}
