/*
 * Request data pairing an agency id with a route name; @SerializedName fixes the JSON keys, and
 * GetRouteIP$$Parcelable reads and sets these private fields by their names.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class GetRouteIP {

    @SerializedName("agency_id")
    private String agency_id;

    @SerializedName("route_name")
    private String route_name;

    public String getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(String agencyId) {
        this.agency_id = agencyId;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }
}
