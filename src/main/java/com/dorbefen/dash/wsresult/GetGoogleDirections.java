/*
 * Requests travel directions between two points from the Google Directions client and returns them
 * with the two stop ids the caller supplied. Origin, destination, mode and departure time come
 * from the constructor; region, sensor and alternatives are fixed in fields. onResult logs and
 * passes the reply with the stop ids to the WSCallbackForGoogleApi listener. gotAnException logs
 * the message and forwards the error.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.util.GoogleApiClient;
import com.dorbefen.dash.rest.util.WSCallbackForGoogleApi;
import com.dorbefen.dash.rest.util.WebserviceHandler;

/**
 * For fetching google directional details dynamically from Google API.
 */
public class GetGoogleDirections extends WebserviceHandler {

    private Context mContext;
    private String mOrigin;
    private String mDestination;
    private String mMode;
    /**
     * These values are fixed for every request: region US, with sensor and alternatives both the
     * string true.
     */
    private String mRegion = "US";
    private String mDepartureTime;
    private String mSensor = "true";
    private String mAlternatives = "true";
    private String Tag = "Dash!";

    private WSCallbackForGoogleApi mListener;
    /**
     * The stop ids are never sent to Google; they are carried only so the listener can tie the
     * response to its start and end stops.
     */
    private String mStartStopid,mEndStopid;

    public GetGoogleDirections(Context context,String origin,String destination,String mode,
                               String departureTime,WSCallbackForGoogleApi listener, String stopid,String toStopid){
        super(false,context);
        this.mContext = context;
        this.mOrigin = origin;
        this.mDestination = destination;
        this.mDepartureTime = departureTime;
        this.mMode = mode;
        this.mListener = listener;
        this.mStartStopid = stopid;
        this.mEndStopid = toStopid;
    }

    @Override
    public Object backgroundTask() throws Exception {
        // The argument order is origin, destination, region, mode, departure time, alternatives,
        // sensor, which differs from the field order above.
        return GoogleApiClient.getServices(mContext).getGoogleDirections(mOrigin,mDestination,mRegion,mMode,mDepartureTime,mAlternatives,mSensor);
    }

    @Override
    public void onResult(Object result) {
        Log.d(Tag,"On Google Direction api Result: ...");
        mListener.onResponseGoogleApi(result, mStartStopid, mEndStopid);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        Log.d(Tag,"On Google Direction api Result: ... " + e.getMessage());
        mListener.onFailureGoogleApi(e);
    }

}
