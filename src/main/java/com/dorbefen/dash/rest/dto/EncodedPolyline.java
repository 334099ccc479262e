/*
 * Gson puts the "points" text in mPoints; DashManager.decodePoly can turn it into LatLng points.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A polyline in Google's encoded format.
 */
public class EncodedPolyline implements Serializable {

    @SerializedName("points")
    private String mPoints;

    public String getPoints() {
        return mPoints;
    }

}
