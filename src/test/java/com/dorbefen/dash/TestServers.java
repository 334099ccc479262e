package com.dorbefen.dash;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.dorbefen.dash.stubs.DirectionsStub;
import com.dorbefen.dash.stubs.WebserviceStub;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in servers of stubs/server once (with this class) and points WebserviceClient.ROOT
 * and GoogleApiClient.ROOT at them: call start() before the app's first request. run() runs one of the
 * app's request tasks to its end.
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
}
