/*
 * Fetches the full city list from the web service, with no input, and hands the outcome to a
 * WSCallbackGetCities listener. backgroundTask returns the service's List of City. onResult passes
 * the result on without casting, and gotAnException reports the exception through onFailureCities.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;

import com.dorbefen.dash.rest.dto.City;
import com.dorbefen.dash.rest.util.WSCallbackGetCities;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

import java.util.List;

/**
 * Asynchronous task to fetch list of cities
 */
public class GetCities extends WebserviceHandler{

    private Context mContext;
    private List<City> cities;

    private WSCallbackGetCities mListener;

    public GetCities(Context context,WSCallbackGetCities listener){
        super(false,context);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public Object backgroundTask() throws Exception {
        cities = WebserviceClient.getServices(mContext).getCities();
        return cities;
    }

    @Override
    public void onResult(Object result) {
        mListener.onResponseCities(result);
    }

    /**
     * This always returns false, so the task never opts into the base class's null-result message.
     */
    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        mListener.onFailureCities(e);
    }

}
