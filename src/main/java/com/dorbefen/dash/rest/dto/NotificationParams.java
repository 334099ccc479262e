package com.dorbefen.dash.rest.dto;

import com.dorbefen.dash.db.model.DHStop;

import java.util.List;

/**
 * Alert data holder. equals and hashCode look only at the two lines, alert name, both departure
 * times, both stop ids and agency. Stations, routes and counts are ignored, so params that differ
 * only there compare equal.
 */
public class NotificationParams {
    String mLine1;
    /**
     * Starts as an empty string, while every other String field starts null.
     */
    String mLine2 = "";
    String mAlertName;
    private String departureTimeFirst;
    private String departureTimeSecond;
    private String mStopid;
    private String mEndStopid;
    private DHStop mStartStation;
    private DHStop mEndStation;
    /**
     * Starts at -1 rather than 0.
     */
    private int mTotalDeparturesCount = -1;
    /**
     * Null until setRoutes is called.
     */
    private List<RouteOnMapView> mRoutes = null;
    private String mAgency;
    private int mReceivedAlertsCount = 0;

    public NotificationParams() {

    }

    public String getLine1() {
        return mLine1;
    }

    public void setLine1(String mLine1) {
        this.mLine1 = mLine1;
    }

    public String getLine2() {
        return mLine2;
    }

    public void setLine2(String mLine2) {
        this.mLine2 = mLine2;
    }

    public String getDepartureTimeFirst() {
        return departureTimeFirst;
    }

    public void setDepartureTimeFirst(String departureTimeFirst) {
        this.departureTimeFirst = departureTimeFirst;
    }

    public String getDepartureTimeSecond() {
        return departureTimeSecond;
    }

    public void setDepartureTimeSecond(String departureTimeSecond) {
        this.departureTimeSecond = departureTimeSecond;
    }

    public String getStopid() {
        return mStopid;
    }

    public void setStopid(String stopid) {
        this.mStopid = stopid;
    }

    public DHStop getStartStation() {
        return mStartStation;
    }

    public void setStartStation(DHStop mStartStation) {
        this.mStartStation = mStartStation;
    }

    public DHStop getEndStation() {
        return mEndStation;
    }

    public void setEndStation(DHStop mEndStation) {
        this.mEndStation = mEndStation;
    }

    public int getTotalDeparturesCount() {
        return mTotalDeparturesCount;
    }

    public void setTotalDeparturesCount(int mTotalDeparturesCount) {
        this.mTotalDeparturesCount = mTotalDeparturesCount;
    }

    public List<RouteOnMapView> getRoutes() {
        return mRoutes;
    }

    public void setRoutes(List<RouteOnMapView> mRoutes) {
        this.mRoutes = mRoutes;
    }

    public String getAgency() {
        return mAgency;
    }

    public void setAgency(String mAgency) {
        this.mAgency = mAgency;
    }

    public int getReceivedAlertsCount() {
        return mReceivedAlertsCount;
    }

    public void setReceivedAlertsCount(int mReceivedAlertsCount) {
        this.mReceivedAlertsCount = mReceivedAlertsCount;
    }

    @Override
    public String toString() {
        // Stations and routes appear through their own toString.
        return "NotificationParams{" +
                "mLine1='" + mLine1 + '\'' +
                ", mLine2='" + mLine2 + '\'' +
                ", mAlertName='" + mAlertName + '\'' +
                ", departureTimeFirst='" + departureTimeFirst + '\'' +
                ", departureTimeSecond='" + departureTimeSecond + '\'' +
                ", mStopid='" + mStopid + '\'' +
                ", mEndStopid='" + mEndStopid + '\'' +
                ", mStartStation=" + mStartStation +
                ", mEndStation=" + mEndStation +
                ", mTotalDeparturesCount=" + mTotalDeparturesCount +
                ", mRoutes=" + mRoutes +
                ", mAgency='" + mAgency + '\'' +
                ", mReceivedAlertsCount=" + mReceivedAlertsCount +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means a subclass instance never equals a NotificationParams.
        if (o == null || getClass() != o.getClass()) return false;

        NotificationParams that = (NotificationParams) o;

        // Calls equals on this object's values. The compared fields must stay the same set as in
        // hashCode.
        if (!getLine1().equals(that.getLine1())) return false;
        if (!getLine2().equals(that.getLine2())) return false;
        if (!getAlertName().equals(that.getAlertName())) return false;
        if (!getDepartureTimeFirst().equals(that.getDepartureTimeFirst())) return false;
        if (!getDepartureTimeSecond().equals(that.getDepartureTimeSecond())) return false;
        if (!getStopid().equals(that.getStopid())) return false;
        if (!getEndStopid().equals(that.getEndStopid())) return false;
        return getAgency().equals(that.getAgency());

    }

    @Override
    public int hashCode() {
        // Folds eight field hashes with multiplier 31. For example, line1 hashing to 1 and line2
        // to 2 gives 31 * 1 + 2 = 33 before the next field.
        int result = getLine1().hashCode();
        result = 31 * result + getLine2().hashCode();
        result = 31 * result + getAlertName().hashCode();
        result = 31 * result + getDepartureTimeFirst().hashCode();
        result = 31 * result + getDepartureTimeSecond().hashCode();
        result = 31 * result + getStopid().hashCode();
        result = 31 * result + getEndStopid().hashCode();
        result = 31 * result + getAgency().hashCode();
        return result;
    }

    public String getEndStopid() {
        return mEndStopid;
    }

    public void setEndStopid(String endstopId) {
        this.mEndStopid = endstopId;
    }

    public String getAlertName() {
        return mAlertName;
    }

    public void setAlertName(String mAlertName) {
        this.mAlertName = mAlertName;
    }
}
