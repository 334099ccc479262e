package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A departure or arrival time: text such as "5:07pm", value in epoch seconds, and the IANA time zone id.
 */
public class TransitTime implements Serializable {

    @SerializedName("text")
    private String mText;
    @SerializedName("value")
    private int mValue;
    @SerializedName("time_zone")
    private String mTimeZone;

    public String getText() {
        return mText;
    }

    public int getValue() {
        return mValue;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

}
