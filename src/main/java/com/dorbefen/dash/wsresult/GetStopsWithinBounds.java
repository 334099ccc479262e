/*
 * Queries the web service for stops inside a map rectangle given by its southwest and northeast
 * corners, limited to one agency and a set of route types, and passes the list to a WSCallback
 * listener. backgroundTask copies the stored values into a GetStopsWithinBoundsIP, keeps the
 * returned AutoSearchOP list in a field and returns it. onResult and gotAnException log, then
 * forward to onResponse or onFailure.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP;
import com.dorbefen.dash.rest.util.WSCallback;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

import java.util.List;

/**
 * Asynchronous task to get list of stops within the provided bounds. Southwest and northeast parameters of a map bounds.
 * See {@link GetStopsWithinBounds#backgroundTask()} for input parameters.
 */
public class GetStopsWithinBounds extends WebserviceHandler{

    /**
     * Package-visible and null until a service call in backgroundTask returns; after that it holds
     * the last list received.
     */
    List<AutoSearchOP> stopsWithinBoundsResult = null;

    private String Tag = "Dash!: GetStopsWithinBounds";
    private Context mContext;
    private String mAgencyId;
    private String mSouthwestLon;
    private String mSouthwestLat;
    private String mNortheastLon;
    private String mNortheastLat;
    /**
     * Route types to restrict the search to, kept as the int array the caller passed.
     */
    private int[] mRouteTypes;
    private WSCallback mListener;

    /**
     * Corners arrive as southwest latitude, southwest longitude, then northeast latitude and
     * northeast longitude, all as strings.
     */
    public GetStopsWithinBounds(Context c,String agencyid,String swLat,String swLon,String neLat,String neLon,int[] routetypes,
                                WSCallback listener){
        super(false,c);
        this.mContext = c;
        this.mAgencyId = agencyid;
        this.mSouthwestLat = swLat;
        this.mSouthwestLon = swLon;
        this.mNortheastLat = neLat;
        this.mNortheastLon = neLon;
        this.mRouteTypes = routetypes;
        this.mListener = listener;
    }

    @Override
    public Object backgroundTask() throws Exception {
        GetStopsWithinBoundsIP gswb = new GetStopsWithinBoundsIP();
        gswb.setAgency_id(this.mAgencyId);
        gswb.setNe_lat(this.mNortheastLat);
        gswb.setNe_lon(this.mNortheastLon);
        gswb.setSw_lat(this.mSouthwestLat);
        gswb.setSw_lon(this.mSouthwestLon);
        gswb.setRoute_types(this.mRouteTypes);
        stopsWithinBoundsResult = WebserviceClient.getServices(mContext).getStopsWithinBounds(gswb);
        return stopsWithinBoundsResult;
    }

    @Override
    public void onResult(Object result) {
        Log.d(Tag,"OnResult for GetStopsWithinBounds");
        mListener.onResponse(result);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        Log.d(Tag,"Exception: "+e.getMessage());
        mListener.onFailure(e);
    }
}
