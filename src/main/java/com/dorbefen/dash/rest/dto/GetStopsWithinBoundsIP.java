/*
 * Describes a map area by its north-east and south-west corners, with coordinates held as strings,
 * plus an agency id and an int array of route types. It carries @SerializedName keys for Gson and
 * @Parcel for GetStopsWithinBoundsIP$$Parcelable, which accesses these fields by name, and it is
 * also Java Serializable.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class GetStopsWithinBoundsIP implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ne_lat")
    private String ne_lat;
    @SerializedName("ne_lon")
    private String ne_lon;
    @SerializedName("sw_lat")
    private String sw_lat;
    @SerializedName("sw_lon")
    private String sw_lon;
    /**
     * Null and empty arrays are distinct, and both survive a parcel round trip.
     */
    @SerializedName("route_types")
    private int[] route_types;

    @SerializedName("agency_id")
    private String agency_id;

    public int[] getRoute_types() {
        return route_types;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up here.
     */
    public void setRoute_types(int[] routeTypes) {
        this.route_types = routeTypes;
    }

    public String getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(String agency_id) {
        this.agency_id = agency_id;
    }

    public String getNe_lat() {
        return ne_lat;
    }

    public void setNe_lat(String ne_lat) {
        this.ne_lat = ne_lat;
    }

    public String getNe_lon() {
        return ne_lon;
    }

    public void setNe_lon(String ne_lon) {
        this.ne_lon = ne_lon;
    }

    public String getSw_lat() {
        return sw_lat;
    }

    public void setSw_lat(String sw_lat) {
        this.sw_lat = sw_lat;
    }

    public String getSw_lon() {
        return sw_lon;
    }

    public void setSw_lon(String sw_lon) {
        this.sw_lon = sw_lon;
    }
}
