/*
 * Holds the state of one alert row: the alert and its stops are fixed by the constructor, while
 * the selection flag, the four time texts, both step lists, both route maps, the agency and the
 * transit mode are replaced through setters as results come in. Every getter returns the stored
 * reference itself, with no copy or check.
 */
package com.dorbefen.dash.models;

import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.rest.dto.StepInRoute;

import java.util.HashMap;
import java.util.List;

/**
 * One row of the alert list: the stored alert with its two stops, plus the next departures and
 * routes found for it. The four time texts start as "", which marks a row whose directions are
 * still to be requested; steps, map routes, agency and transit mode start null.
 */
public class MyAlertModel {

    /**
     * Alert and stops have no setters, so a row built for one alert keeps it; a different alert
     * needs a new model.
     */
    private DHAlert mAlert;
    private DHStop mStartPoint;
    private DHStop mEndPoint;
    /**
     * Changed only through setIsSelected, which does not clear the flag on other rows, so keeping
     * a single selected row is up to the caller.
     */
    private boolean mIsSelected;

    /**
     * Kept as text and returned as set, with no parsing; a setter given null stores null, which
     * then no longer matches the "" marker.
     */
    private String mDepartureTimeFirst = "";
    private String mDepartureTimeSecond = "";
    private String mArrivalTimeFirst = "";
    private String mArrivalTimeSecond = "";

    /**
     * The start and end lists are separate; setting one leaves the other as it was.
     */
    private List<StepInRoute> mStepsStart;
    private List<StepInRoute> mStepsEnd;
    /**
     * Keys are encoded polylines, values "<travelMode>:<colour>".
     */
    private HashMap<String, String> mMapRoutesStart;
    /**
     * Same key and value form as mMapRoutesStart, for the end side.
     */
    private HashMap<String, String> mMapRoutesEnd;
    private String mAgency;
    private String mTransitMode;

    public MyAlertModel(DHAlert alert, DHStop startPoint, DHStop endPoint, boolean isSelected) {
        mAlert = alert;
        mStartPoint = startPoint;
        mEndPoint = endPoint;
        mIsSelected = isSelected;
    }

    /**
     * Returns the alert itself; its name is the row title.
     */
    public DHAlert getAlert() {
        return mAlert;
    }

    public DHStop getStartPoint() {
        return mStartPoint;
    }

    public DHStop getEndPoint() {
        return mEndPoint;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public String getDepartureTimeFirst() {
        return mDepartureTimeFirst;
    }

    public void setDepartureTimeFirst(String departureTimeFirst) {
        mDepartureTimeFirst = departureTimeFirst;
    }

    public String getDepartureTimeSecond() {
        return mDepartureTimeSecond;
    }

    public void setDepartureTimeSecond(String departureTimeSecond) {
        mDepartureTimeSecond = departureTimeSecond;
    }

    public String getArrivalTimeFirst() {
        return mArrivalTimeFirst;
    }

    public void setArrivalTimeFirst(String arrivalTimeFirst) {
        mArrivalTimeFirst = arrivalTimeFirst;
    }

    public String getArrivalTimeSecond() {
        return mArrivalTimeSecond;
    }

    public void setArrivalTimeSecond(String arrivalTimeSecond) {
        mArrivalTimeSecond = arrivalTimeSecond;
    }

    /**
     * Returns the stored list itself, so a caller that edits it edits this row.
     */
    public List<StepInRoute> getStepsStart() {
        return mStepsStart;
    }

    public void setStepsStart(List<StepInRoute> stepsStart) {
        mStepsStart = stepsStart;
    }

    public List<StepInRoute> getStepsEnd() {
        return mStepsEnd;
    }

    public void setStepsEnd(List<StepInRoute> stepsEnd) {
        mStepsEnd = stepsEnd;
    }

    public HashMap<String, String> getMapRoutesStart() {
        return mMapRoutesStart;
    }

    public void setMapRoutesStart(HashMap<String, String> mapRoutesStart) {
        mMapRoutesStart = mapRoutesStart;
    }

    public HashMap<String, String> getMapRoutesEnd() {
        return mMapRoutesEnd;
    }

    public void setMapRoutesEnd(HashMap<String, String> mapRoutesEnd) {
        mMapRoutesEnd = mapRoutesEnd;
    }

    public String getAgency() {
        return mAgency;
    }

    public void setAgency(String agency) {
        mAgency = agency;
    }

    public String getTransitMode() {
        return mTransitMode;
    }

    public void setTransitMode(String transitMode) {
        mTransitMode = transitMode;
    }
}
