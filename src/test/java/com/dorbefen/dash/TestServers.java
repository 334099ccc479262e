package com.dorbefen.dash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.dorbefen.dash.stubs.DirectionsStub;
import com.dorbefen.dash.stubs.WebserviceStub;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in servers of stubs/server once (with this class) and points WebserviceClient.ROOT
 * and GoogleApiClient.ROOT at them: call start() before the app's first request. run() runs one of the
 * app's request tasks to its end; settle() lets all of them end, fixAt() gives a location fix.
 */
public final class TestServers {

    public static final WebserviceStub WEBSERVICES;
    public static final DirectionsStub DIRECTIONS;

    static {
        try {
            WEBSERVICES = new WebserviceStub();
            DIRECTIONS = new DirectionsStub();
            System.setProperty("dash.webservices.root", WEBSERVICES.start());
            System.setProperty("dash.directions.root", DIRECTIONS.start());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestServers() {
    }

    public static void start() {
    }

    /** Executes the task, waits for its background part, then lets the main looper deliver the result. */
    public static void run(AsyncTask task) throws Exception {
        task.execute();
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's request tasks (one serial executor) and what they post to the main looper finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            FutureTask<Void> mark = new FutureTask<Void>(new Runnable() {
                @Override
                public void run() {
                }
            }, null);
            AsyncTask.SERIAL_EXECUTOR.execute(mark);
            mark.get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Enables both providers and gives a fix at (lat, lon). */
    public static void fixAt(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
