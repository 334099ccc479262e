/*
 * Receives activity-recognition results, picks the single most probable detected activity and logs
 * it. It then rebroadcasts that activity inside the app through LocalBroadcastManager, under the
 * action "STRING_ACTION" with the activity in the "STRING_EXTRA" extra. IntentService runs
 * onHandleIntent on its worker thread, one intent at a time.
 */
package com.dorbefen.dash.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

public class ActivityIntentService extends IntentService {
    private static final String TAG = "ActivitiesIntentService";

    /**
     * The name argument is ignored: both constructors pass TAG to IntentService, which uses it to
     * name the worker thread.
     */
    public ActivityIntentService(String name) {
        super(TAG);
    }

    public ActivityIntentService(){
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        Intent localIntent = new Intent("STRING_ACTION");

        // Get the most probable activity associated with the current state of the device.

        DetectedActivity mostProbableActivity = result.getMostProbableActivity();
        
        Log.d("Dash!", "MostProbable  Activity:-------------------------------");
        Log.d("Dash!", "MostProbable  Activity:"+ mostProbableActivity);
        Log.d("Dash!", "MostProbable  Activity:--------------------------------");

        localIntent.putExtra("STRING_EXTRA", mostProbableActivity);
        // Broadcasts the Intent to receivers in this app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
