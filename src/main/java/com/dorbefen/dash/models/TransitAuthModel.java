package com.dorbefen.dash.models;

/**
 * One agency row of the agency list: the agency id and whether it is the selected row.
 */
public class TransitAuthModel {

    private String mTransitName;
    private boolean mIsClicked;

    public TransitAuthModel(String transitName, boolean isClicked) {
        mTransitName = transitName;
        mIsClicked = isClicked;
    }

    public String getTransitName() {
        return mTransitName;
    }

    public boolean getIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(boolean isClicked) {
        mIsClicked = isClicked;
    }
}
