package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One step of a leg. travel_mode is "WALKING" or "TRANSIT"; only transit steps carry transit_details.
 */
public class Step implements Serializable {

    @SerializedName("travel_mode")
    private String mTravelMode;
    @SerializedName("polyline")
    private EncodedPolyline mPolyline;
    @SerializedName("transit_details")
    private TransitDetails mTransitDetails;

    public String getTravelMode() {
        return mTravelMode;
    }

    public EncodedPolyline getPolyline() {
        return mPolyline;
    }

    public TransitDetails getTransitDetails() {
        return mTransitDetails;
    }

}
