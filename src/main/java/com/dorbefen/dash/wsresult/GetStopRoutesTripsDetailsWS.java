/*
 * Loads departures for a stop, identified by agency and coordinates, after a given time, and
 * delivers them to a WSCallbackForDepartures listener. backgroundTask fills a
 * GetStopRoutesTripsDetailsIP with agency id, after-time and stop latitude and longitude, and
 * returns the getStopRoutesTripsDetails reply directly. onResult logs and forwards the uncast
 * result through onResponseDepartures. gotAnException logs the message and forwards the exception
 * through onFailureDepartures.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.dto.GetStopRoutesTripsDetailsIP;
import com.dorbefen.dash.rest.util.WSCallbackForDepartures;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

/**
 * For fetching all  Departures details dynamically based on the stop location and agency.
 *
 * Webservice return arraylist of {@link com.dorbefen.dash.rest.dto.DeparturesOP}
 */
public class GetStopRoutesTripsDetailsWS extends WebserviceHandler {

    private Context mContext;
    private String mAgencyId;
    private long mAfterTime;
    private String mStopLat;
    private String mStopLon;
    private String Tag = "Dash! : GetStopRoutesTripDetailsWS";
    private WSCallbackForDepartures mListener;

    /**
     * Takes latitude before longitude and stores every input as given, with no checks.
     */
    public GetStopRoutesTripsDetailsWS(Context c,String agencyid,String stopLat,String stopLon,long afterTime,
                                       WSCallbackForDepartures listener){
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
        // Nothing is cached; each call of backgroundTask issues a fresh request from the stored
        // values.
        return WebserviceClient.getServices(mContext).getStopRoutesTripsDetails(input);
    }

    @Override
    public void onResult(Object result) {
        Log.d(Tag,"OnResult for GetStopRouteTripsDetails");
        mListener.onResponseDepartures(result);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        Log.d(Tag,"Exception: "+e.getMessage());
        mListener.onFailureDepartures(e);
    }

}
