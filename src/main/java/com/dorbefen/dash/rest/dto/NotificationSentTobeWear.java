package com.dorbefen.dash.rest.dto;

import java.util.List;

/**
 * Holder for alert data addressed to a wearable, filled once in the constructor.
 */
public class NotificationSentTobeWear {

    private int notificationId;
    private String startStop;
    private String endStop;
    private String departureOne;
    private String departureTwo;
    private String agency;
    private String alertTitle;
    private List<String> routeDetails;

    /**
     * Parameters map by position: routeName to alertTitle, stationNameFirst to startStop,
     * stationName to endStop. Reordering the arguments at a call site silently swaps these fields.
     */
    public NotificationSentTobeWear(int idOfNotification, String routeName, String stationNameFirst, String stationName, String departureTimeFirstInString, String departureTimeSecondInString, List<String> stringList, String agency) {
        setNotificationId(idOfNotification);
        setAlertTitle(routeName);
        setStartStop(stationNameFirst);
        setEndStop(stationName);
        setDepartureOne(departureTimeFirstInString);
        setDepartureTwo(departureTimeSecondInString);
        // The list is stored as given, so the caller's later changes show through.
        setRouteDetails(stringList);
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
