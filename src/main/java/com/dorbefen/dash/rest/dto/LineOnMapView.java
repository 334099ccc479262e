/*
 * Plain holder of a transit line's display data: full and short names, vehicle type, line and text
 * colors, and a URL, all kept as strings. Nothing is parsed or checked, and every field is null
 * until its setter runs.
 */
package com.dorbefen.dash.rest.dto;

public class LineOnMapView {

    private String mLineName;
    private String mVehicleType;
    private String mLineShortName;
    /**
     * Color values are stored exactly as given; no format is enforced.
     */
    private String mLineColor;
    private String mUrl;
    private String mLineTextColor;

    public String getLineName() {
        return mLineName;
    }

    public void setLineName(String mLineName) {
        this.mLineName = mLineName;
    }

    public String getLineColor() {
        return mLineColor;
    }

    public void setLineColor(String mLineColor) {
        this.mLineColor = mLineColor;
    }

    public String getLineShortName() {
        return mLineShortName;
    }

    public void setLineShortName(String mLineShortName) {
        this.mLineShortName = mLineShortName;
    }

    public String getLineTextColor() {
        return mLineTextColor;
    }

    public void setLineTextColor(String mLineTextColor) {
        this.mLineTextColor = mLineTextColor;
    }

    public String getVehicleType() {
        return mVehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.mVehicleType = vehicleType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
