/*
 * Looks up the city served by a given agency and reports it to a WSCallbackGetCityFromAgency
 * listener. backgroundTask builds a one-entry map keyed agency_id and returns the City the service
 * answers. The listener receives that City through onResponseCityFromAgency, or the exception
 * through onFailureCityFromAgency.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;

import com.dorbefen.dash.rest.dto.City;
import com.dorbefen.dash.rest.util.WSCallbackGetCityFromAgency;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

import java.util.HashMap;
import java.util.Map;

public class GetCityFromAgency extends WebserviceHandler{

    private String Tag = "Dash!: "+getClass().getName();
    private Context mContext;
    private WSCallbackGetCityFromAgency mListener;
    private City city;
    private String mAgency;

    public GetCityFromAgency(Context context,String agency_id,WSCallbackGetCityFromAgency listener){
        super(false,context);
        this.mContext = context;
        this.mListener = listener;
        mAgency = agency_id;
    }

    @Override
    public Object backgroundTask() throws Exception {
        // HashMap accepts null values, so a null agency id goes out as a null map entry rather
        // than being rejected here.
        Map<String,String> input = new HashMap<String,String>();
        input.put("agency_id",mAgency);
        city = WebserviceClient.getServices(mContext).getCityByAgency(input);
        return city;
    }

    @Override
    public void onResult(Object result) {
        mListener.onResponseCityFromAgency(result);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        mListener.onFailureCityFromAgency(e);
    }
}
