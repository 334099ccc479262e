/*
 * Static helpers for location alerts: saving or editing an alert and its two stops through
 * DBManager, building a short alert name, measuring distances to alert start stops, deciding
 * whether an alert should fire now, and formatting epoch seconds as a departure time.
 * checkEligibleForNotification chains the helpers: it loads the start stop, turns the alert's
 * hour:minute strings into instants with getTime, compares getDistance with the alert radius, and
 * asks isAlertDay for alerts that are not set for all week. Each method opens its own DBManager
 * from the given Context, and most database errors are logged rather than thrown.
 */
package com.dorbefen.dash.utils;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.rest.dto.AutoSearchOP;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlertUtils {

    /**
     * Returns null when either stop is null, when an alert with the same start and end stops
     * already exists (a toast is shown), or on SQL or other exceptions. If alertToEdit has a
     * name, that alert is updated instead of a new one being created. Stops are written to the
     * database only if absent.
     */
    public static DHAlert saveAlert(AutoSearchOP startStop, AutoSearchOP endStop, Context context, int mode, DHAlert alertToEdit, int returnID) {
        DBManager dbMgr;

        if(startStop == null || endStop == null )
            return null;

        DHAlert alert = null;

        if( startStop != null && endStop != null ){
            dbMgr = new DBManager(context);

            // The generated name is used only when a new alert is created; the edit branch passes
            // alertToEdit's existing name instead.
            String alertName = formAlertName(startStop.getStop_name(), endStop.getStop_name());
            Log.d("Dash!", "Alert name in saveAlert: " + alertName);
            try {
                // Update alert
                if (alertToEdit != null && alertToEdit.getName() != null) {
                    // Editing is chosen only when alertToEdit has a non-null name; an alert
                    // without a name falls through to the create path and its duplicate check.
                    alert = dbMgr.updateExistingAlert(alertToEdit.getAlertId(),alertToEdit.getName(), startStop, endStop);
                    // A stop row is written only when its id is missing, so alerts can share stop
                    // rows and an existing row is not refreshed from the response.
                    if(!dbMgr.isStopExists(startStop.getStop_id())) {
                        Log.d("Dash!", "Converting START stops from response to db: " + startStop.getStop_id() );
                        DHStop startStopDB = Utils.convertStopinResponseToDB(startStop, context);
                        Log.d("Dash!", "Creating START stop in db: " + startStop.getStop_id());
                        dbMgr.createStop(startStopDB);
                    }

                    if (!dbMgr.isStopExists(endStop.getStop_id())) {
                        Log.d("Dash!", "Converting END stops from response to db: " + endStop.getStop_id() );
                        DHStop endStopDB = Utils.convertStopinResponseToDB(endStop, context);
                        Log.d("Dash!", "Creating END stop in db: " + endStop.getStop_id());
                        dbMgr.createStop(endStopDB);
                    }
                } else { //"Save alert" pressed or alert is a return trip of the other existing alert
                    // Duplicates are found by the pair of start and end stop ids, not by name, so
                    // a return trip from B to A is allowed beside A to B.
                    if (!dbMgr.isAlertExists(startStop.getStop_id(), endStop.getStop_id())) {
                        Log.d("Dash!", "Alert with name does not exists: "+ alertName);
                        alert = dbMgr.createAlert(alertName, startStop.getAgency(), mode, startStop.getStop_id(), endStop.getStop_id());

                        if (!dbMgr.isStopExists(startStop.getStop_id())) {
                            Log.d("Dash!", "Converting START stops from response to db: " + startStop.getStop_id() );
                            DHStop startStopDB = Utils.convertStopinResponseToDB(startStop, context);
                            Log.d("Dash!", "Creating START stop in db: " + startStop.getStop_id());
                            dbMgr.createStop(startStopDB);
                        }

                        if (!dbMgr.isStopExists(endStop.getStop_id())) {
                            Log.d("Dash!", "Converting END stops from response to db: " + endStop.getStop_id() );
                            DHStop endStopDb = Utils.convertStopinResponseToDB(endStop, context);
                            Log.d("Dash!", "Creating END stop in db: " + endStop.getStop_id());
                            dbMgr.createStop(endStopDb);
                        }

                        // Alert was a return trip of the other existing alert
                        if (returnID != -1) {
                            // A returnID of -1 means no return trip; otherwise the new alert is
                            // linked to that alert and the update's result replaces the created
                            // one.
                            alert = dbMgr.updateAlert4ReturnTrip(alert.getAlertId(), returnID);
                        }

                    } else {
                        // Toast.makeText needs a thread with a Looper, such as the UI thread;
                        // alert stays null here so the caller gets null.
                        Toast.makeText(context, "Alert for same start and end station already exists", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NumberFormatException e) {
                // This catch leaves alert as it was, so an alert written before the failure is
                // still returned, while the two catches below reset it to null even when the row
                // is already stored.
                e.printStackTrace();
                Log.e("Test", "Exception while added alert to Database: " + e.getMessage());
            } catch (SQLException e) {
                e.printStackTrace();
                alert = null;
                Log.e("Test", "SQL Exception while added alert to Database:" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                alert = null;
                Log.e("Test", "Exception while added alert to Database: " + e.getMessage());
            }
        }//if
        return alert;
    }//saveAlert

    //Stop names of 7 or more characters are cut to their first 6 characters
    private static String formAlertName(String startPoint, String endPoint){
        String alertName = null;

        // Example: "Riverside" has 9 characters and becomes "Rivers", and "Oak" stays whole,
        // giving "Rivers-Oak".
        if(startPoint.length() < 7){
            if(endPoint.length() < 7){
                alertName = startPoint +'-'+ endPoint;
            }else{
                alertName = startPoint +'-'+ endPoint.substring(0,6);
            }
        }else{
            if(endPoint.length() < 7){
                alertName = startPoint.substring(0,6) +'-'+ endPoint;
            }else {
                alertName = startPoint.substring(0, 6) + '-' + endPoint.substring(0, 6);
            }
        }

        return alertName;
    }


    /**
     * Returns the smallest distance in meters from userLocation to any alert's start stop. The
     * list must not be empty, because getMinimum reads index 0 and an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static double findMinDistance(Context context, List<DHAlert> alerts, Location userLocation){
        double distanceArray[] = new double[alerts.size()];
        DHStop startStop = null;
        DBManager db = new DBManager(context);
        for(int i=0;i<alerts.size();i++)
        {
            try {
                startStop = db.getStop(alerts.get(i).getFromStop());
            } catch (SQLException e) {
                Log.d("Dash!", "SQL exception while fetching stop for notification");
                e.printStackTrace();
            }
            Double lat = startStop.getLatitude();
            Double lon = startStop.getLongitude();
            Location destination = new Location("");
            destination.setLatitude(lat);
            destination.setLongitude(lon);
            distanceArray[i] = getDistance(userLocation,destination);
        }
        return getMinimum(distanceArray);
    }

    /**
     * Linear scan over the whole array; for {500.0, 120.5, 300.0} it returns 120.5.
     */
    private static double getMinimum(double[] distanceArray) {
        double min = distanceArray[0];
        for(int i = 1; i < distanceArray.length; i++)
            if(min > distanceArray[i])
                min = distanceArray[i];
        return min;
    }

    public static float getDistance(Location location, Location destination){
        Log.d("Test", "getDistance method in service for notification .." + location.distanceTo(destination));
        return location.distanceTo(destination);
    }

    /**
     * Returns true only when the user is strictly inside the alert radius and the day and time are
     * allowed: all week or a flagged weekday, and all day or now within the inclusive window from
     * start to end. Any exception, including a time string that does not parse, ends in false.
     */
    public static boolean checkEligibleForNotification(Context context, DHAlert alert, Location userLocation){

        //check distance of user location from starting stop of the selected alert.
        DBManager db = new DBManager(context);
        try {
            DHStop startStop = db.getStop(alert.getFromStop());

            Double lat = startStop.getLatitude();
            Double lon = startStop.getLongitude();
            Location destination = new Location("");
            destination.setLatitude(lat);
            destination.setLongitude(lon);

            // A value of -1 marks a time that is not set; addOneDay becomes 1 when the window
            // crosses midnight.
            int startHour = -1, startTimeMin = -1,ToHour = -1,toTimeMin = -1, addOneDay=0;

            String fromTime = alert.getFromtime();
            String toTime = alert.getTotime();
            Log.d("Dash!", "Alert fromTime, totime string  :" + fromTime + ", "+toTime);

            String[] tokens;
            if(fromTime != null && !fromTime.isEmpty()){
                // Times are hour:minute strings, so "7:05" gives hour 7 and minute 5; a string
                // without a colon fails on tokens[1], and the catch below returns false.
                tokens= fromTime.split(":");
                startHour = Integer.valueOf(tokens[0]);
                startTimeMin = Integer.valueOf(tokens[1]);
            }
            if(toTime!= null && !toTime.isEmpty()){
                tokens = toTime.split(":");
                ToHour = Integer.valueOf(tokens[0]);
                toTimeMin = Integer.valueOf(tokens[1]);

            }
            long now = Calendar.getInstance().getTimeInMillis();

            long start = getTime(startHour, startTimeMin, false);

            //Check if
            //      (toTime hour < from Time hour) then toTime should be for the next day
            // or   (toTime hour == from Time hour) && (fromTime min > toTime min)
            if(ToHour < startHour || (startHour == ToHour && startTimeMin > toTimeMin)){
                // Example: 22:30 to 06:15 wraps because 6 is less than 22, so end becomes tomorrow
                // at 06:15; 08:40 to 08:10 also wraps because 40 is more than 10.
                addOneDay = 1;
            }
            long end = getTime(ToHour, toTimeMin, (addOneDay == 1)? true : false);
            // After midnight, before the end time, the window began yesterday and ends today.
            if(addOneDay == 1 && now <= getTime(ToHour, toTimeMin, false)){
                // startHour - 24 relies on Calendar's lenient mode moving the hour back one day.
                // At 01:00 with a 22:30 to 06:15 window, start becomes yesterday 22:30 and end
                // today 06:15, so now lies inside.
                start = getTime(startHour - 24, startTimeMin, false);
                end = getTime(ToHour, toTimeMin, false);
            }

            Log.d("Dash!", "Current, start, tohour: , "+startHour +", " + ToHour );


            float distance = getDistance(userLocation, destination);
            Log.d("Dash!", "Distance between start stop and user's location in meters: " + distance);
            double alertDistanceInMeters;
            int alertDistance = alert.getDistance();
            // The stored distance counts steps of 250 feet, and -1 means unset. Example: 2 gives
            // 500 feet, and 500 × 0.3048 is 152.4 meters.
            if(alertDistance != -1){
                alertDistance *= 250;
                //Distance in meters = Distance in feet * 0.3048
                alertDistanceInMeters = alertDistance * 0.3048;
                Log.d("Test", "Distance in meters, feet: " + alertDistanceInMeters + ", " + alertDistance);
            }else{ //Distance is not selected by the user for this alert, set it to 1000 feet
                // 304.8 meters is 1000 feet times 0.3048, the same default radius
                // NotificationPreprocessor uses for its geofences.
                alertDistanceInMeters = 304.8;
            }

            // Outside the radius, the day and time checks are skipped and the method falls through
            // to false.
            if(distance < alertDistanceInMeters){
                if(alert.isAllWeek()){
                    if( alert.isAllDay()){ //ALL DAY n All week
                        Log.d("Dash!", "All week is true and all day is true");
                        return true;
                    }else if(now >= start && now <= end){
                        return true;
                    }
                }else {
                    if (isAlertDay(alert)) {
                        if(alert.isAllDay()){
                            Log.d("Dash!", "Its alert day n its all day as per user settings");
                            return true;
                        }else if(now >= start && now <= end){
                            return true;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Log.e("Test", e.getMessage());
            e.printStackTrace();
        }catch(Exception e){
            Log.e("Test", e.getMessage());
            e.printStackTrace();
        }
        return false;
    }//checkEligibleForNotification

    /**
     * Compares today's short weekday name with the codes of the flagged days, ignoring case, so
     * "Mon" matches "MON"; with no day flagged the result is false.
     */
    public static boolean isAlertDay(DHAlert alert){
        boolean isAlertDay = false;

        ArrayList<String> alertDays = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the name in English whatever the device language, so it can match the
        // fixed codes below.
        String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);

        //Get alert days preference
        if(alert.isMonday()) alertDays.add("MON");
        if(alert.isTuesday()) alertDays.add("TUE");
        if(alert.isWednesday()) alertDays.add("WED");
        if(alert.isThusday()) alertDays.add("THU");
        if(alert.isFriday()) alertDays.add("FRI");
        if(alert.isSaturday()) alertDays.add("SAT");
        if(alert.isSunday()) alertDays.add("SUN");

        for(int i=0; i<alertDays.size(); i++){
            if(alertDays.get(i).equalsIgnoreCase(day)){
                Log.d("Dash!", "This is alert day! ");
                isAlertDay = true;
                break;
            }
        }

        return isAlertDay;
    }//isAlertDay

    /**
     * Returns epoch milliseconds for today, or for tomorrow when addDay is true, at the given hour
     * and minute in the default time zone.
     */
    public static long getTime(int hour, int min, boolean addDay) {
        Calendar cal = Calendar.getInstance();
        if(addDay)
            cal .add(Calendar.DAY_OF_YEAR, 1);

        System.out.println("Custom picker after Cal instance: " + cal.getTime());
        // Only hour and minute are replaced; seconds and milliseconds stay those of the current
        // moment, so two calls for the same time can differ slightly.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);


        System.out.println("Custom picker: " + cal.getTime());
        return cal.getTimeInMillis();
    }

    /**
     * epochts is in seconds and tz is a time zone id; an unknown id makes TimeZone.getTimeZone
     * fall back to GMT. Example: 0 with "UTC" formats as "1970-01-01 12:00AM" and returns
     * "12:00am".
     */
    public static String convertUnixTimeToTimeStr(long epochts, String tz) {
        Log.d("Test", "Input unixtime: " + epochts);

        TimeZone timezone = TimeZone.getTimeZone(tz);
        Date date = new Date(epochts * 1000); // *1000 is to convert seconds to milliseconds
        // format of the date
        SimpleDateFormat jdf = new SimpleDateFormat("yyyy-MM-dd h:mma");
        jdf.setTimeZone(timezone); // give a timezone reference for formatting
        String java_date = jdf.format(date);
        String[] tokens;

        String departureTime = "";
        if(java_date !=null && (tokens = java_date.split(" "))!= null && tokens[1] != null) {
            departureTime = tokens[1].replace("AM", "am").replace("PM", "pm");
            Log.d("Test", "date formating for departure times: " + departureTime);
        }
        return departureTime;
    }

    /**
     * alertid is passed to DBManager.isAlertNameExists along with the name; a SQLException is
     * logged and reported as false, the same result as a free name.
     */
    public static boolean isAlertNameExists( Context context, String name, int alertid ) {
        DBManager dbMgr = new DBManager(context);
        Log.d("Dash!", "Alert utils check if alert name exists: " + name);
        try {
            if (dbMgr.isAlertNameExists(name, alertid)) {
                Log.d("Dash!", "Alert name already exists in db");
                return true;
            }//if
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Log.d("Dash!", "Alert name Does NOT present in db");
        return false;
    }//isAlertNameExists
}
