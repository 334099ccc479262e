/*
 * Fetches upcoming departures at a stop for one agency and hands them to a
 * WSCallbackNextDepartures listener. The stop is given by latitude and longitude strings, and the
 * time window by an afterTime long. backgroundTask packs these into a GetStopRoutesTripsDetailsIP
 * and returns the getNextDepartures reply without keeping a copy. onResult and gotAnException log,
 * then route success or failure to the listener.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.dto.GetStopRoutesTripsDetailsIP;
import com.dorbefen.dash.rest.util.WSCallbackNextDepartures;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

/**
 * Asynchronous task to fetch next departures details list.
 * See {@link GetNextDepartures#backgroundTask()} for input parameters.
 */
public class GetNextDepartures extends WebserviceHandler{

    private Context mContext;
    private String mAgencyId;
    /**
     * This is the lower time bound for departures, passed through unchanged; its unit and epoch
     * are set by the caller.
     */
    private long mAfterTime;
    private String mStopLat;
    private String mStopLon;

    private String Tag = "Dash!: GetNExtDepartures";

    private WSCallbackNextDepartures mListener;

    public GetNextDepartures(Context c,String agencyid,String stopLat,String stopLon,long afterTime,
                                WSCallbackNextDepartures listener){
        super(false,c);
        this.mContext = c;
        this.mAgencyId = agencyid;
        this.mStopLat = stopLat;
        this.mStopLon = stopLon;
        this.mAfterTime = afterTime;
        this.mListener = listener;
    }

    @Override
    public Object backgroundTask() throws Exception {
        GetStopRoutesTripsDetailsIP input = new GetStopRoutesTripsDetailsIP();
        input.setAgency_id(mAgencyId);
        input.setAfter_time(mAfterTime);
        input.setStop_lat(mStopLat);
        input.setStop_lon(mStopLon);
        // Uses the same input type as GetStopRoutesTripsDetailsWS, but a different service method
        // and a different listener receive the outcome.
        return WebserviceClient.getServices(mContext).getNextDepartures(input);
    }

    @Override
    public void onResult(Object result) {
        Log.d(Tag,"OnResult for GetStopRouteTripsDetails");
        mListener.onResponseNextDepartures(result);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        Log.d(Tag,"Exception: "+e.getMessage());
        mListener.onFailureNextDepartures(e);
    }

}
