package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The vehicle of a line; type is BUS, SUBWAY, HEAVY_RAIL and the like.
 */
public class Vehicle implements Serializable {

    @SerializedName("type")
    private String mType;

    public String getType() {
        return mType;
    }

}
