/*
 * Lazily builds and caches one Retrofit proxy for GoogleServices, so every caller shares the same
 * OkHttp client, Gson converter and error handler. getServices creates the proxy on first use and
 * returns the cached one afterwards. The error handler rewrites failures before they reach the
 * calling method. Socket timeouts and refused connections become NetworkErrorException, HTTP 500
 * and 400 responses are logged and rethrown as RuntimeException, and anything else passes through
 * unchanged.
 */
package com.dorbefen.dash.rest.util;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.service.GoogleServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpStatus;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class GoogleApiClient {

    /**
     * Read once when the class loads; setting the system property later has no effect.
     */
    private static String ROOT = System.getProperty("dash.directions.root", "https://maps.googleapis.com/maps/api/directions");
    private static GoogleServices m_googleservices;

    private GoogleApiClient() {
    }

    public static GoogleServices getServices(Context context) {
        if (m_googleservices == null) {
            setupRestClient(context);
        }
        return m_googleservices;
    }


    private static void setupRestClient(Context context) {
        // No timeouts are set here, so OkHttp's defaults apply instead of the 60-second limits
        // used in WebserviceClient.
        OkHttpClient okClient = new OkHttpClient();
        // The quoted T and Z are matched as literal characters, so the trailing Z is not read as a
        // time-zone offset.
        Gson gson = new GsonBuilder().
                registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").create();


        RestAdapter restAdapter = new RestAdapter.Builder().
                setLogLevel(RestAdapter.LogLevel.FULL).
                setEndpoint(ROOT).
                setClient(new OkClient(okClient)).
                setConverter(new GsonConverter(gson)).
                setErrorHandler(new CustomErrorHandler()).
                build();

        m_googleservices = restAdapter.create(GoogleServices.class);
    }

    public static class CustomErrorHandler implements ErrorHandler {


        public CustomErrorHandler() {

        }

        @Override
        public Throwable handleError(RetrofitError cause) {
         // Only the network kind is unwrapped here; an HTTP error response is a different kind of
         // RetrofitError and is handled below.
         if (RetrofitError.Kind.NETWORK == cause.getKind()) {
                Throwable realCause = cause.getCause();
                if (realCause instanceof SocketTimeoutException) {
                    return new NetworkErrorException();
                }
                if (realCause instanceof ConnectException) {
                    return new NetworkErrorException();
                }
            }

            Response r = cause.getResponse();
            // Other network errors, such as an unknown host, have no response.
            if (r == null) {
                return cause;
            }

            // Throwing here, rather than returning, makes the service call fail with a
            // RuntimeException that carries only a fixed message; the response body is only
            // logged.
            switch (r.getStatus()) {
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    cause.getBody();
                    Log.d(this.getClass().getName(), String.valueOf(cause.getBody()));
                    throw new RuntimeException("Server error");
                case HttpStatus.SC_BAD_REQUEST:
                    cause.getBody();
                    Log.d(this.getClass().getName(), String.valueOf(cause.getBody()));
                    throw new RuntimeException("Bad Request");

            }

            return cause;
        }
    }
}
