/*
 * Runs one Directions request on an AsyncTask worker and reports back through
 * WSCallbackForGoogleApi. The request always uses transit mode and region US and asks for
 * alternatives. The result reaches onResponseGoogleApi with both stop ids null.
 */
package com.dorbefen.dash.rest.util;

import android.content.Context;
import android.util.Log;

public class GoogleDirectionApiHandler extends WebserviceHandler {
    private String mOrigin, mDestination, mRegion = "US", mMode = "transit", mSensor = "true", mAlternatives = "true";
    private WSCallbackForGoogleApi listener;
    private Context mContext;
    private String Tag = "Dash! : GoogleDirectionApiHandler";

    public GoogleDirectionApiHandler(Context context, String origin, String destination, WSCallbackForGoogleApi listener) {
        super(false, context);
        this.mContext = context;
        this.mOrigin = origin;
        this.mDestination = destination;
        this.listener = listener;
    }


    @Override
    public Object backgroundTask() throws Exception {
        return GoogleApiClient.getServices(mContext).getPointsOnPath(mOrigin, mDestination, mMode, mRegion, mSensor, mAlternatives);
    }

    @Override
    public void onResult(Object result) {
        Log.d(Tag, "Google Response");
        listener.onResponseGoogleApi(result, null, null);
    }

    @Override
    public boolean showNullResultMessage() {
        return false;
    }

    /**
     * Called from doInBackground on the worker thread. The task then still completes with a null
     * result, so the listener also receives onResponseGoogleApi(null, null, null).
     */
    @Override
    public void gotAnException(Exception e) {
        Log.d(Tag, String.valueOf(e.getMessage()));
        listener.onFailureGoogleApi(e);
    }
}
