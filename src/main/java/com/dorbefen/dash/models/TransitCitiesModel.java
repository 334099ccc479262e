package com.dorbefen.dash.models;

/**
 * One city row of the city list: the server's city id and name, and whether it is the selected
 * row.
 */
public class TransitCitiesModel {

    private int mTransitCityId;
    private String mTransitCityName;
    private boolean mIsClicked;

    public TransitCitiesModel(int transitCityId, String transitCityName, boolean isClicked) {
        mTransitCityId = transitCityId;
        mTransitCityName = transitCityName;
        mIsClicked = isClicked;
    }

    public int getTransitCityId() {
        return mTransitCityId;
    }

    public String getTransitCityName() {
        return mTransitCityName;
    }

    public boolean getIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(boolean isClicked) {
        mIsClicked = isClicked;
    }
}
