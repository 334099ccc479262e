/*
 * Runs a text search for stops within one agency and set of route types and sends the matches to a
 * WSCallback listener, the same callback type that GetStopsWithinBounds uses. backgroundTask fills
 * an AutoSearchIP with agency, route types and query string, and returns the List of AutoSearchOP
 * from searchStopsDetails. onResult and gotAnException log, then call onResponse or onFailure.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.dto.AutoSearchIP;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.util.WSCallback;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

import java.util.List;

/**
 *  Asynchronous task to search stop details from search query string
 */
public class SearchStops extends WebserviceHandler {

    private String Tag = "Dash! : SearchStops";
    private Context mContext;
    private String mAgencyId;
    private String mSearchString;
    private int[] mRouteTypes;
    private WSCallback mListener;

    public SearchStops(Context c,String agencyId,String searchstring,int[] routeTypes,WSCallback listener){
        super(false,c);
        this.mContext = c;
        this.mAgencyId = agencyId;
        this.mSearchString = searchstring;
        this.mRouteTypes = routeTypes;
        this.mListener = listener;
    }

    @Override
    public Object backgroundTask() throws Exception {
        // Stays null unless the service call returns; an exception skips the return entirely.
        List<AutoSearchOP> searchresult = null;
        try{
            AutoSearchIP searchip = new AutoSearchIP();
            searchip.setAgency_id(mAgencyId);
            searchip.setRoute_types(mRouteTypes);
            searchip.setSearch(mSearchString);
            searchresult = WebserviceClient.getServices(mContext).searchStopsDetails(searchip);
        }
        catch (Exception e){
            // The exception is rethrown unchanged, so callers of backgroundTask see the original
            // exception exactly as if there were no try block.
            throw e;
        }
        return searchresult;
    }

    @Override
    public void onResult(Object result) {
        Log.d(Tag,"Search stops webservice on Result");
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
