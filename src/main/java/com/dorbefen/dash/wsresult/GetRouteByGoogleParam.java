/*
 * Resolves a route by agency and route name through the web service and returns it with the trip
 * context the caller gathered. Only the agency id and route name go into the GetRouteIP. Stop id,
 * departure text, timezone, departure and arrival epochs and alert name are held in fields and
 * handed unchanged to the WSCallbackGetRoute listener with the result. Failures go to
 * onFailureGetRoute.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;

import com.dorbefen.dash.rest.dto.GetRouteIP;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.util.WSCallbackGetRoute;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

/**
 * Asynchronous Task to get route details
 */
public class GetRouteByGoogleParam extends WebserviceHandler {

    private Context mContext;
    private String mRouteName;
    private String mStopid;
    private String mDepartureTime;
    private String mAgency;
    private String mTimezone;
    private long mEpochtime;
    private long mArrivalEpochTime;

    private String mAlertName;
    private WSCallbackGetRoute listener;
    /**
     * Set by backgroundTask to the Route the service returns, which is also the method's return
     * value.
     */
    private Route mRoute;

    public GetRouteByGoogleParam(Context context,String stopid,String agency,String routeName,String departure,
                                 String timezone,long epochtime,long arrivalepoch,
                                 String alertName,WSCallbackGetRoute listener){
        super(false,context);
        this.mContext = context;
        this.mRouteName = routeName;
        this.mStopid = stopid;
        this.mDepartureTime = departure;
        this.mAgency = agency;
        this.mTimezone = timezone;
        this.mEpochtime = epochtime;
        this.mArrivalEpochTime = arrivalepoch;
        this.mAlertName = alertName;
        this.listener = listener;
    }

    @Override
    public Object backgroundTask() throws Exception {
        GetRouteIP routeip = new GetRouteIP();
        routeip.setAgency_id(mAgency);
        routeip.setRoute_name(mRouteName);
        mRoute = WebserviceClient.getServices(mContext).getRouteByGoogleParam(routeip);
        return mRoute;
    }

    @Override
    public void onResult(Object result) {
        // The arguments are positional: result, stop id, departure text, agency, timezone,
        // departure epoch, arrival epoch, alert name.
        listener.onResponseGetRoute(result,mStopid,mDepartureTime,mAgency,mTimezone,mEpochtime,mArrivalEpochTime,mAlertName);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        listener.onFailureGetRoute(e);
    }

}
