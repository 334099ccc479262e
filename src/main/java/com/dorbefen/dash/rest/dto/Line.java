/*
 * Gson fills the six fields of a directions line from the keys in their tags; there are getters
 * only, so the values stay as read.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The transit line of a step. Colours are "#rrggbb", with the '#'.
 */
public class Line implements Serializable {

    @SerializedName("short_name")
    private String mShortName;
    @SerializedName("name")
    private String mName;
    /**
     * Carries its '#', so Color.parseColor takes it as it is, unlike Route colours.
     */
    @SerializedName("color")
    private String mColor;
    @SerializedName("text_color")
    private String mText_color;
    /**
     * A nested object; its type text names the kind of vehicle.
     */
    @SerializedName("vehicle")
    private Vehicle mVehicle;
    @SerializedName("url")
    private String mUrl;

    public String getShortName() {
        return mShortName;
    }

    public String getName() {
        return mName;
    }

    public String getColor() {
        return mColor;
    }

    public String getText_color() {
        return mText_color;
    }

    public Vehicle getVehicle() {
        return mVehicle;
    }

    public String getUrl() {
        return mUrl;
    }

}
