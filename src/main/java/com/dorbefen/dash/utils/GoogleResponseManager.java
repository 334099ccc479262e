/*
 * Turns a parsed directions response into alert data for display. The response is fixed at
 * construction and read by every method, and the constructor also fills the list of status strings
 * that count as errors. checkIfError and getErrorDetails report on that status. parse4AlertDetails
 * walks routes, then legs, then steps, and builds one RouteOnMapView per route with its polylines,
 * the first transit departure, the last transit arrival and the lines of its transit steps,
 * filtered by vehicle type. Routes left without a transit step are dropped.
 * sortRoutesByDepartureTime can then put the earlier of the first two routes first.
 */
package com.dorbefen.dash.utils;

import android.util.Log;

import com.dorbefen.dash.rest.dto.AlertDetailsFromGoogle;
import com.dorbefen.dash.rest.dto.GoogleResponse;
import com.dorbefen.dash.rest.dto.GoogleRoute;
import com.dorbefen.dash.rest.dto.Leg;
import com.dorbefen.dash.rest.dto.Line;
import com.dorbefen.dash.rest.dto.LineOnMapView;
import com.dorbefen.dash.rest.dto.RouteOnMapView;
import com.dorbefen.dash.rest.dto.Step;
import com.dorbefen.dash.rest.dto.StepInRoute;
import com.dorbefen.dash.rest.dto.TransitDetails;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleResponseManager {

    /**
     * Set once in the constructor. parse4AlertDetails returns an empty result when it is null, but
     * getErrorDetails and checkIfError call getStatus on it directly, so they need a non-null
     * response.
     */
    private GoogleResponse mResponse;
    /**
     * Matched with List.contains, so a status only counts as an error if it equals one of the four
     * strings exactly, case included.
     */
    private List<String> mPossibleErrorStatus = new ArrayList<String>();

    /**
     * Codes that mode 1 of parse4AlertDetails keeps. isBusVehicleType matches them exactly, case
     * included.
     */
    private String[] busVehicleTypes = {"BUS", "INTERCITY_BUS", "TROLLEYBUS"};
    /**
     * Codes that mode 2 of parse4AlertDetails keeps. isRailVehicleType matches them exactly, case
     * included.
     */
    private String[] railVehicleTypes = {"RAIL", "METRO_RAIL", "SUBWAY", "TRAM", "MONORAIL", "HEAVY_RAIL", "COMMUTER_TRAIN", "HIGH_SPEED_TRAIN"};

    public GoogleResponseManager(GoogleResponse response) {
        mResponse = response;
        mPossibleErrorStatus.add("NOT_FOUND");
        mPossibleErrorStatus.add("INVALID_REQUEST");
        mPossibleErrorStatus.add("REQUEST_DENIED");
        mPossibleErrorStatus.add("UNKNOWN_ERROR");
    }

    /**
     * Gives at most one entry, keyed by the status. A status outside the error list, or an error
     * status with a null message, gives an empty map. For example, "REQUEST_DENIED" with message
     * "m" gives {"REQUEST_DENIED" = "m"}.
     */
    public Map<String, String> getErrorDetails() {
        Map<String, String> errorDetails = new HashMap<String, String>();

        if(mPossibleErrorStatus.contains(mResponse.getStatus())) {
            String errorMsg = mResponse.getError_message();
            if(errorMsg != null) {
                errorDetails.put(mResponse.getStatus(), errorMsg);
            }
        }
        return errorDetails;
    }

    /**
     * True for exactly the statuses that getErrorDetails accepts, but it does not need an error
     * message. So this can be true while getErrorDetails returns an empty map.
     */
    public boolean checkIfError() {
        return mPossibleErrorStatus.contains(mResponse.getStatus());
    }

    /**
     * Compares each mode to "transit" ignoring case, so "TRANSIT" counts too. Each element must be
     * non-null. For example, modes [WALKING, TRANSIT, walking, transit] give 2.
     */
    public int getTotalTransitStepsCount(List<Step> steps) {
        int count = 0;
        for (int k = 0; k < steps.size(); k++) {
            if ("transit".equalsIgnoreCase(steps.get(k).getTravelMode())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Mode 1 keeps only bus lines, mode 2 only rail lines, and any other value keeps every
     * non-empty vehicle type. Routes are set on the result only when the response has at least one
     * route. That list can still be empty if no route keeps a transit step.
     */
    public AlertDetailsFromGoogle parse4AlertDetails(long mode){
        String TAG = "Test";
        Log.d(TAG, "Parsing response....");

        AlertDetailsFromGoogle alertsinfo = new AlertDetailsFromGoogle();

        if(mResponse != null){

            List<GoogleRoute> routes = mResponse.getGoogleRoutes();

            if(routes != null && routes.size() > 0){
                List<RouteOnMapView> routesOnMap = new ArrayList<RouteOnMapView>();

                for(int i = 0; i < routes.size(); i++){
                    // Built even for a null route entry. Such a route never gets a step list, so
                    // the check after the leg loop leaves it out.
                    RouteOnMapView routeOption = new RouteOnMapView();

                    if(routes.get(i) != null){

                        //set overall route polyline
                        if(routes.get(i).getOverviewPolyline() != null){
                            routeOption.setPolyline(routes.get(i).getOverviewPolyline().getPoints());
                        }

                        List<Leg> legs = routes.get(i).getLegs();
                        if(legs != null && legs.size() > 0 ){

                            for(int j = 0; j < legs.size(); j++){
                                Log.d(TAG, "Legs size: " + legs.size());

                                // Reset for each leg and counts the leg's transit steps in order,
                                // so 0 marks the first transit step and totalTranistCount - 1
                                // marks the last.
                                int transitCount = 0;

                                if(legs.get(j) != null){
                                    List<Step> steps = legs.get(j).getSteps();
                                    if(steps != null){

                                        List<StepInRoute> routeSteps = new ArrayList<StepInRoute>();
                                        getTotalTransitStepsCount(steps);

                                        // Example: a leg with steps [walk, transit, walk, transit,
                                        // transit] has 3 transit steps. The transit step counted 0
                                        // sets the departure fields and the one counted 2 sets the
                                        // arrival fields. With a single transit step, both happen
                                        // on the same step.
                                        int totalTranistCount = getTotalTransitStepsCount(steps);

                                        for(int k = 0; k < steps.size(); k++){

                                            if(steps.get(k) != null){

                                                StepInRoute stepOnMap = new StepInRoute();
                                                /*
                                                 Set Polyline on the Step/Leg here
                                                 */
                                                String stepPolyline = null;
                                                // A step without a polyline still goes on with a
                                                // null polyline.
                                                if(steps.get(k).getPolyline() != null){
                                                    stepPolyline = steps.get(k).getPolyline().getPoints();
                                                }
                                                stepOnMap.setPolyline(stepPolyline);

                                                /*
                                                 Parse Walking and Transit steps
                                                 */
                                                /*
                                                 For Alerts page, I need First Step departure time, last step arrival time and its time zone
                                                 Also I need all the line information from all transit steps (The Lines colors, names, and Lines vehicle Types)
                                                 */
                                                if("WALKING".equalsIgnoreCase(steps.get(k).getTravelMode())){
                                                    // Walking steps are kept with no line. Steps of any
                                                    // mode other than walking or transit match neither
                                                    // branch and are dropped.
                                                    stepOnMap.setTravelMode("WALKING");
                                                    stepOnMap.setStepLine(null);
                                                    routeSteps.add(stepOnMap);

                                                } else if("transit".equalsIgnoreCase(steps.get(k).getTravelMode())){
                                                    stepOnMap.setTravelMode("transit");
                                                    LineOnMapView lineOnMap = new LineOnMapView();

                                                    TransitDetails transitDetails = steps.get(k).getTransitDetails();
                                                    if(transitDetails != null){
                                                        if(transitCount == 0){
                                                            //set the depature time for the first Step
                                                            if(transitDetails.getDepartureTime() != null){
                                                                // The display text, the epoch value and the time
                                                                // zone come from the same departure object, so they
                                                                // stay consistent.
                                                                routeOption.setDepartureTimeFirstStep(transitDetails.getDepartureTime().getText());
                                                                routeOption.setEpochDepartureTime(transitDetails.getDepartureTime().getValue());
                                                                routeOption.setTimezone(transitDetails.getDepartureTime().getTimeZone());
                                                            }

                                                        }
                                                        if(transitCount == totalTranistCount -1 ){
                                                            //Transit Step is the last transit step in the step list
                                                            if(transitDetails.getArrivalTime() != null){
                                                                routeOption.setArrivalTimeLastStep(transitDetails.getArrivalTime().getText());
                                                                routeOption.setEpochArrivalTime(transitDetails.getArrivalTime().getValue());
                                                                // This runs after the departure block, so when both
                                                                // exist the arrival time zone replaces the departure
                                                                // one.
                                                                routeOption.setTimezone(transitDetails.getArrivalTime().getTimeZone());
                                                            }
                                                        }
                                                        //Set transit line details on Step here
                                                        if(transitDetails.getLine() != null){
                                                            Line line = transitDetails.getLine();
                                                            if(line.getVehicle() != null){

                                                                // A transit step reaches routeSteps only when it has
                                                                // transit details, a line, a vehicle and a non-empty
                                                                // type that passes the mode filter. For example, a
                                                                // "SUBWAY" step is dropped in mode 1, kept in mode
                                                                // 2, and kept in mode 0.
                                                                String vehicleType = line.getVehicle().getType();

                                                                /*
                                                                Mode 1 keeps bus lines only, mode 2 keeps rail lines only,
                                                                any other mode keeps every vehicle type
                                                                */
                                                                if(vehicleType != null && vehicleType.length() > 0 && (mode != 1 || isBusVehicleType(vehicleType)) && (mode != 2 || isRailVehicleType(vehicleType))){
                                                                    lineOnMap.setLineColor(line.getColor());
                                                                    lineOnMap.setLineName(line.getName());
                                                                    lineOnMap.setVehicleType(vehicleType);
                                                                    lineOnMap.setLineShortName(line.getShortName());
                                                                    lineOnMap.setLineTextColor(line.getText_color());

                                                                    // An empty or null URL leaves the line's URL unset.
                                                                    if(line.getUrl() != null && line.getUrl().length() > 0){
                                                                        lineOnMap.setUrl(line.getUrl());
                                                                    }

                                                                    stepOnMap.setStepLine(lineOnMap);
                                                                    routeSteps.add(stepOnMap);
                                                                }

                                                            }
                                                        }

                                                    }
                                                    // Counted whether or not the step passed the filter,
                                                    // so first and last detection agrees with
                                                    // getTotalTransitStepsCount.
                                                    transitCount++;

                                                }
                                            }
                                        }
                                        // Called once per leg that has a step list.
                                        routeOption.setStepsinRoute(routeSteps);

                                    }
                                }
                            }

                        }

                    }

                    //Check if the route has only walking steps or not
                    boolean allWalking = true;
                    // A route with no step list (null entry, no legs or no steps) is skipped.
                    // Because only filtered transit steps enter the list, in mode 1 a route whose
                    // transit steps are all rail ends up all walking and is dropped.
                    if(routeOption.getStepsinRoute() != null){
                        if(routeOption.getStepsinRoute() != null){
                            for (int k = 0; k < routeOption.getStepsinRoute().size(); k++) {

                                if("transit".equalsIgnoreCase(routeOption.getStepsinRoute().get(k).getTravelMode())){
                                    allWalking = false;
                                }
                            }
                        }
                        //Select route with Transit steps other than Walking
                        if (!allWalking) {
                            routesOnMap.add(routeOption);
                        }
                    }
                }

                /*
                Set RouteOptions and the google route details in AlertDetails from Google
                 */
                alertsinfo.setRoutes(routesOnMap);
            }
        }

        return alertsinfo;
    }

    /**
     * Needs a non-null type. The caller checks for null before calling.
     */
    private boolean isRailVehicleType(String vehicleType) {

        int i = 0;
        for (i = 0; i < railVehicleTypes.length; i++) {
            if (vehicleType.equals(railVehicleTypes[i])) {
                return true;
            }
        }
        return false;
    }
    /**
     * Needs a non-null type. The caller checks for null before calling.
     */
    private boolean isBusVehicleType(String vehicleType) {
        int i = 0;
        for (i = 0; i < busVehicleTypes.length; i++) {
            if (vehicleType.equals(busVehicleTypes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reorders the given object in place and returns it. Only the first two routes are compared,
     * and any later routes keep their positions. With fewer than two routes nothing changes. Both
     * of the first two routes need non-null departure text, since length() is called on each.
     */
    public AlertDetailsFromGoogle sortRoutesByDepartureTime(AlertDetailsFromGoogle alertDetailsResponse) {
        String TAG = "Test";

        String departureFirst = "";
        String departureSecond = "";

        if(alertDetailsResponse != null && alertDetailsResponse.getRoutes() != null){

            //compare only 2 routes and display
            for (int i = 0; i < alertDetailsResponse.getRoutes().size(); i++) {
                if (i == 0) {
                    departureFirst = alertDetailsResponse.getRoutes().get(i).getDepartureTimeFirstStep();
                }
                if (i == 1) {
                    departureSecond = alertDetailsResponse.getRoutes().get(i).getDepartureTimeFirstStep();
                }


                // Runs once, when the second departure is known. Empty text on either route skips
                // the comparison.
                if (i == 1 && departureFirst.length() > 0  && departureSecond.length() > 0) {
                    //compare Same day Only
                    DateFormat dateFormat = new SimpleDateFormat("hh:mma");
                    //assume departure time has same timezone
                    Date depOne = null;
                    Date depTwo = null;
                    try {
                        depOne = dateFormat.parse(departureFirst);
                        depTwo = dateFormat.parse(departureSecond);
                        // Both times parse onto the same default date, so only clock times are
                        // compared. For example, "10:15AM" then "09:40AM" swaps, and equal times
                        // keep their order.
                        if (depTwo.compareTo(depOne) < 0) {
                            Log.d(TAG, "Departure two compares with Departure one returns < 0 ");
                            Log.d(TAG, "swapping ...: " + alertDetailsResponse.getRoutes().get(0).getDepartureTimeFirstStep() + ", " + alertDetailsResponse.getRoutes().get(1).getDepartureTimeFirstStep());
                            RouteOnMapView temp = alertDetailsResponse.getRoutes().get(1);
                            alertDetailsResponse.getRoutes().set(1, alertDetailsResponse.getRoutes().get(0));
                            alertDetailsResponse.getRoutes().set(0, temp);
                            Log.d(TAG, "swapped: " + alertDetailsResponse.getRoutes().get(0).getDepartureTimeFirstStep() + ", " + alertDetailsResponse.getRoutes().get(1).getDepartureTimeFirstStep());
                        }

                    } catch (ParseException e) {

                        // A parse failure is only logged and the routes keep their order.
                        Log.d(TAG, "Exception while converting departure times: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }

        return alertDetailsResponse;
    }
}
