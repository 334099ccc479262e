/*
 * Holds the data for one notification: an int id, an alert title, start and end stop strings, two
 * departure strings, a list of route detail strings and an agency. The only constructor takes all
 * eight values and stores each through its setter. The setters can later replace any of them.
 */
package com.dorbefen.dash.rest.dto;

import java.util.List;

public class NotificationSentTobeWear {

    /**
     * No no-arg constructor is declared, so Java code can only create an instance by supplying all
     * eight values.
     */
    private int notificationId;
    private String startStop;
    private String endStop;
    private String departureOne;
    private String departureTwo;
    private String agency;
    private String alertTitle;
    /**
     * Holds the caller's list itself; no copy is made, so changes to that list show through
     * getRouteDetails.
     */
    private List<String> routeDetails;

    /**
     * Parameters map by position. Reordering the arguments at a call site silently swaps these fields.
     */
    public NotificationSentTobeWear(int notificationId, String alertTitle, String startStop, String endStop, String departureOne, String departureTwo, List<String> routeDetails, String agency) {
        // Assigns through the setters, so any check added to a setter also applies during
        // construction.
        setNotificationId(notificationId);
        setAlertTitle(alertTitle);
        setStartStop(startStop);
        setEndStop(endStop);
        setDepartureOne(departureOne);
        setDepartureTwo(departureTwo);
        setRouteDetails(routeDetails);
        setAgency(agency);
    }

    public List<String> getRouteDetails() {
        return routeDetails;
    }

    public void setRouteDetails(List<String> routeDetails) {
        this.routeDetails = routeDetails;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getStartStop() {
        return startStop;
    }

    public void setStartStop(String startStop) {
        this.startStop = startStop;
    }

    public String getEndStop() {
        return endStop;
    }

    public void setEndStop(String endStop) {
        this.endStop = endStop;
    }

    public String getDepartureOne() {
        return departureOne;
    }

    public void setDepartureOne(String departureOne) {
        this.departureOne = departureOne;
    }

    public String getDepartureTwo() {
        return departureTwo;
    }

    public void setDepartureTwo(String departureTwo) {
        this.departureTwo = departureTwo;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }
}
