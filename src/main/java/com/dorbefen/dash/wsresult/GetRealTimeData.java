/*
 * Requests real-time status for one scheduled trip and returns it together with the trip's display
 * data. The constructor captures stop, authority, route, times, timezone and alert name.
 * backgroundTask sends only the stop, authority, route type, route id and departure epoch, inside
 * a one-element GetRealtimeDataIP list. onResult hands the reply, plus the unchanged
 * scheduled-departure text, both epochs, timezone and alert name, to the WSRealTimeCallback
 * listener; gotAnException logs and forwards to onFailure.
 */
package com.dorbefen.dash.wsresult;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.dto.GetRealtimeDataIP;
import com.dorbefen.dash.rest.util.WSRealTimeCallback;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.rest.util.WebserviceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous task to fetch real time details. See {@link GetRealTimeData#backgroundTask()} for input parameters.
 */
public class GetRealTimeData extends WebserviceHandler{

    private String Tag = "Dash!: GetRealTimeData";
    private Context mContext;
    private String mStopId;
    private String mTransitAuthority;
    private String mRouteId;
    private int mRouteType;
    /**
     * The departure epoch is the only time value put on the request; mArrivalEpochTime is only
     * passed back to the listener.
     */
    private long mEpochtime;
    private String mScheduledDeparture;
    private WSRealTimeCallback mListener;
    private String mAlertName;
    private String mTimezone;
    private long mArrivalEpochTime;

    public GetRealTimeData(Context context, String stopId, String transitAuthority, String routeId, int routeType,
                           String scheduledDeparture, String tz, long deptUnixTime, long arrivalEpochTime, String AlertName, WSRealTimeCallback listner){
        super(false,context);
        this.mContext = context;
        this.mStopId = stopId;
        this.mTransitAuthority = transitAuthority;
        this.mRouteId = routeId;
        this.mRouteType = routeType;
        this.mTimezone = tz;
        this.mEpochtime = deptUnixTime;
        this.mArrivalEpochTime = arrivalEpochTime;
        this.mScheduledDeparture = scheduledDeparture;
        this.mAlertName = AlertName;
        this.mListener = listner;
    }

    @Override
    public Object backgroundTask() throws Exception {
        GetRealtimeDataIP realtimeIp = new GetRealtimeDataIP();
        realtimeIp.setStop_id(mStopId);
        realtimeIp.setTransit_authority(mTransitAuthority);
        realtimeIp.setRoute_type(mRouteType);
        realtimeIp.setRoute_id(mRouteId);
        // The epoch long, not the scheduledDeparture string, fills scheduled_departure.
        realtimeIp.setScheduled_departure(mEpochtime);
        // The user id is the fixed string 1 on every call.
        realtimeIp.setUser_id("1");
        // The service method takes a list, so the single request is wrapped in a one-item
        // ArrayList.
        List<GetRealtimeDataIP> input = new ArrayList<GetRealtimeDataIP>();
        input.add(realtimeIp);
        return WebserviceClient.getServices(mContext).getRealtimeData(input);
    }

    @Override
    public void onResult(Object result) {
        Log.d(Tag,"GetRealTime Data  response..");
        mListener.onRealTimeResponse(result,mScheduledDeparture,mEpochtime,mArrivalEpochTime,
                                        mTimezone,mAlertName);
    }

    @Override
    public boolean showNullResultMessage(){
        return false;
    }

    @Override
    public void gotAnException(Exception e){
        Log.d(Tag,"Exception in getRealtimeData: "+e.getMessage());
        mListener.onFailure(e);
    }

}
