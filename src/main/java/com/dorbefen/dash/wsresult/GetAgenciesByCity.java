/*
 * Asks the web service for the agencies of one city and passes the reply to a
 * WSCallbackGetAgenciesByCity listener. The constructor stores the city id, listener and context.
 * backgroundTask wraps the id in a GetAgenciesByCityInput and returns the service's string array.
 * onResult and gotAnException forward success or failure to the matching listener method.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;

import com.dorbefen.dash.rest.dto.GetAgenciesByCityInput;
import com.dorbefen.dash.rest.util.WSCallbackGetAgenciesByCity;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

/**
 * Asynchronous task to fetch agencies details list.
 * See {@link GetAgenciesByCity#backgroundTask()} for input parameters.
 */
public class GetAgenciesByCity extends WebserviceHandler{

    private Context mContext;
    private int city_id;
    private String[] agencies;

    private String Tag = "Dash!: GetNExtDepartures";

    private WSCallbackGetAgenciesByCity mListener;

    public GetAgenciesByCity(Context c,int cityid,
                                WSCallbackGetAgenciesByCity listener){
        super(false,c);
        this.mContext = c;
        this.city_id = cityid;
        this.mListener = listener;
    }

    @Override
    public Object backgroundTask() throws Exception {
        GetAgenciesByCityInput input = new GetAgenciesByCityInput();
        input.setCity_id(city_id);
        // The reply is also kept in the agencies field before being returned.
        agencies = WebserviceClient.getServices(mContext).getAgenciesByCity(input);
        return agencies;
    }

    /**
     * Passes the result on as a plain Object, so casting it to the agency array is left to the
     * listener.
     */
    @Override
    public void onResult(Object result) {
        mListener.onResponseGetAgenciesByCity(result);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        mListener.onFailureGetAgenciesByCity(e);
    }

}
