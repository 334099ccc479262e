package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One route of a directions response: its legs and the polyline of the whole route.
 */
public class GoogleRoute implements Serializable {

    @SerializedName("overview_polyline")
    private EncodedPolyline mOverviewPolyline;
    @SerializedName("legs")
    private List<Leg> mLegs;

    public EncodedPolyline getOverviewPolyline() {
        return mOverviewPolyline;
    }

    public List<Leg> getLegs() {
        return mLegs;
    }

}
