package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The ride of a transit step: when it leaves and arrives, and on which line.
 */
public class TransitDetails implements Serializable {

    @SerializedName("departure_time")
    private TransitTime mDepartureTime;
    @SerializedName("arrival_time")
    private TransitTime mArrivalTime;
    @SerializedName("line")
    private Line mLine;

    public TransitTime getDepartureTime() {
        return mDepartureTime;
    }

    public TransitTime getArrivalTime() {
        return mArrivalTime;
    }

    public Line getLine() {
        return mLine;
    }

}
