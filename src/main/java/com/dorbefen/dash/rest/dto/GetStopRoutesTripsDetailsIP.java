/*
 * Holds a stop's latitude and longitude as strings, an agency id and a long after_time, with each
 * JSON key fixed by @SerializedName for Gson.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetStopRoutesTripsDetailsIP implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("stop_lat")
    private String stop_lat;
    @SerializedName("stop_lon")
    private String stop_lon;
    @SerializedName("agency_id")
    private String agency_id;
    /**
     * Primitive, so it is 0 until set, while the string fields start as null.
     */
    @SerializedName("after_time")
    private long after_time;

    public String getStop_lat() {
        return stop_lat;
    }

    public void setStop_lat(String stopLat) {
        this.stop_lat = stopLat;
    }

    public String getStop_lon() {
        return stop_lon;
    }

    public void setStop_lon(String stopLon) {
        this.stop_lon = stopLon;
    }

    public String getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(String agency_id) {
        this.agency_id = agency_id;
    }

    public long getAfter_time() {
        return after_time;
    }

    public void setAfter_time(long after_time) {
        this.after_time = after_time;
    }

}
