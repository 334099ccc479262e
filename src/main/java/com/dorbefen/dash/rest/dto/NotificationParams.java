/*
 * Carries what is needed to build a departure alert: two display lines, an alert name, two
 * departure times, start and end stops as ids and as DHStop objects, an agency, routes and two
 * counters. equals and hashCode compare only the eight string fields, so stations, routes and
 * counters never affect equality. toString, by contrast, prints every field.
 */
package com.dorbefen.dash.rest.dto;

import com.dorbefen.dash.db.model.DHStop;

import java.util.List;

public class NotificationParams {
    /**
     * These three fields have package access, so other classes in this package can read and write
     * them without the setters.
     */
    String mLine1;
    /**
     * Starts as an empty string, not null, so equals treats a fresh instance and one whose line2
     * was set to null as different.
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
     * Starts at -1 rather than 0, so a value of 0 is only seen after setTotalDeparturesCount(0).
     */
    private int mTotalDeparturesCount = -1;
    /**
     * Null until setRoutes is called, so before that getRoutes returns null, not an empty list.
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

    /**
     * Stores the caller's list itself, so later changes to it are visible here.
     */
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

    /**
     * Includes the stations and routes, which equals ignores, through their own toString; null
     * fields print as "null".
     */
    @Override
    public String toString() {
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

    /**
     * Two instances with the same eight string fields are equal even if their stations, routes or
     * counters differ; for example, matching lines, times, stop ids and agency with
     * mReceivedAlertsCount 0 versus 3 still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // NotificationParams.
        if (o == null || getClass() != o.getClass()) return false;

        NotificationParams that = (NotificationParams) o;

        // Unset (null) fields equal only unset ones. The compared fields must stay the same set as
        // in hashCode.
        if (getLine1() != null ? !getLine1().equals(that.getLine1()) : that.getLine1() != null) return false;
        if (getLine2() != null ? !getLine2().equals(that.getLine2()) : that.getLine2() != null) return false;
        if (getAlertName() != null ? !getAlertName().equals(that.getAlertName()) : that.getAlertName() != null) return false;
        if (getDepartureTimeFirst() != null ? !getDepartureTimeFirst().equals(that.getDepartureTimeFirst()) : that.getDepartureTimeFirst() != null) return false;
        if (getDepartureTimeSecond() != null ? !getDepartureTimeSecond().equals(that.getDepartureTimeSecond()) : that.getDepartureTimeSecond() != null) return false;
        if (getStopid() != null ? !getStopid().equals(that.getStopid()) : that.getStopid() != null) return false;
        if (getEndStopid() != null ? !getEndStopid().equals(that.getEndStopid()) : that.getEndStopid() != null) return false;
        // Uses the same null handling; reaching this line means the seven fields above all
        // matched.
        return getAgency() != null ? getAgency().equals(that.getAgency()) : that.getAgency() == null;

    }

    /**
     * All eight fields have setters, so changing one while the object sits in a hash-based
     * collection changes its hash, and the collection can no longer find it.
     */
    @Override
    public int hashCode() {
        // Folds eight field hashes with multiplier 31, an unset field adding 0. For example, line1
        // hashing to 1 and line2 to 2 gives 31 * 1 + 2 = 33 before the next field.
        int result = getLine1() != null ? getLine1().hashCode() : 0;
        result = 31 * result + (getLine2() != null ? getLine2().hashCode() : 0);
        result = 31 * result + (getAlertName() != null ? getAlertName().hashCode() : 0);
        result = 31 * result + (getDepartureTimeFirst() != null ? getDepartureTimeFirst().hashCode() : 0);
        result = 31 * result + (getDepartureTimeSecond() != null ? getDepartureTimeSecond().hashCode() : 0);
        result = 31 * result + (getStopid() != null ? getStopid().hashCode() : 0);
        result = 31 * result + (getEndStopid() != null ? getEndStopid().hashCode() : 0);
        result = 31 * result + (getAgency() != null ? getAgency().hashCode() : 0);
        return result;
    }

    /**
     * Part of equals and hashCode, though declared after them.
     */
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
