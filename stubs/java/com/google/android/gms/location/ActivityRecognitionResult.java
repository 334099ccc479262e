package com.google.android.gms.location;

import android.content.Intent;

/**
 * Stand-in for Google Play services' ActivityRecognitionResult. Activity recognition needs the
 * Play services app's sensors, which this host doesn't have, so nothing here produces results:
 * extractResult reads the DetectedActivity that an intent carries under EXTRA_ACTIVITY and gives
 * null for an intent without one, as for any intent that is not a recognition result.
 */
public class ActivityRecognitionResult {

    static final String EXTRA_ACTIVITY = "com.google.android.gms.location.EXTRA_DETECTED_ACTIVITY";

    private final DetectedActivity mMostProbableActivity;

    private ActivityRecognitionResult(DetectedActivity mostProbableActivity) {
        mMostProbableActivity = mostProbableActivity;
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        DetectedActivity activity = intent.getParcelableExtra(EXTRA_ACTIVITY);
        return activity == null ? null : new ActivityRecognitionResult(activity);
    }

    public DetectedActivity getMostProbableActivity() {
        return mMostProbableActivity;
    }
}
