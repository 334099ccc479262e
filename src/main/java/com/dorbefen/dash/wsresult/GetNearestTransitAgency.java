/*
 * Finds transit agencies near the user's position and reports them to a WSCallbackForAgency
 * listener. The constructor captures latitude and longitude as strings, plus a search radius.
 * backgroundTask copies these into a GetNearestAgencyIP, then stores and returns the service's
 * string array. onResult and gotAnException log, then forward success or failure to the listener.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.dto.GetNearestAgencyIP;
import com.dorbefen.dash.rest.util.WSCallbackForAgency;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

/**
 * Asynchronous task to get nearest transit agency service.
 * See {@link GetNearestTransitAgency#backgroundTask()} for input parameters.
 */
public class GetNearestTransitAgency extends WebserviceHandler {

    private Context mContext;
    private String mUserLon;
    private String mUserLat;
    private String[] agencies;
    /**
     * The search radius is sent unchanged as an int, in whatever unit the service works with.
     */
    private int mRadious;

    private WSCallbackForAgency listener;

    /**
     * Arguments arrive latitude first, then longitude, which is the reverse of the field order
     * above.
     */
    public GetNearestTransitAgency(Context context, String userLat,String userLon,int radious, WSCallbackForAgency listener){
        super(false,context);
        this.mContext = context;
        this.mUserLat = userLat;
        this.mUserLon = userLon;
        this.mRadious = radious;
        this.listener = listener;
    }

    @Override
    public Object backgroundTask() throws Exception {
        GetNearestAgencyIP input = new GetNearestAgencyIP();
        input.setUser_lat(mUserLat);
        input.setUser_lon(mUserLon);
        input.setRadious(mRadious);
        agencies = WebserviceClient.getServices(mContext).getTransitAgencies(input);
        return agencies;
    }

    @Override
    public void onResult(Object result) {
        Log.d(getClass().getName(),"Pringting result ---");
        listener.onResponseAgency(result);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        Log.d(getClass().getName(),"Exception: "+e.getMessage());
        listener.onFailureAgency(e);
    }

}
