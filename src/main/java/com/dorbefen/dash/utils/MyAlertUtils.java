/*
 * Static helpers for saved alerts. getMyAlertList builds display models from stored alerts by
 * looking up their start and end stops in the database. The other methods check bus vehicle codes,
 * check whether an agency code is on the no-realtime list, format epoch seconds as a local clock
 * time, and choose a route label from a step's line depending on the agency. The methods share
 * only the two constant arrays.
 */
package com.dorbefen.dash.utils;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.models.MyAlertModel;
import com.dorbefen.dash.rest.dto.StepInRoute;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MyAlertUtils {
    /**
     * Matched exactly, case included, by isBusVehicleType.
     */
    private static String[] busVehicleTypes = {"BUS", "INTERCITY_BUS", "TROLLEYBUS"};
    /**
     * Agency codes reported as having no real-time updates. They are matched exactly, case
     * included.
     */
    private static String[] agenciesWithoutRealtime = {"LIRR", "PATH", "NJ_BUS", "NJ_RAIL", "LACMTA", "SEPTA", "METRO_NORTH", "MUNI"};

    /**
     * Returns null, not an empty list, when alerts is empty, and alerts itself must be non-null.
     * Each model goes in at index 0, so the order is reversed: alerts [A, B, C] give [C, B, A]. An
     * alert is skipped when either stop is missing or its lookup throws SQLException.
     */
    public static ArrayList<MyAlertModel> getMyAlertList(Context context, List<DHAlert> alerts) {
        DBManager dbm = new DBManager(context);


        ArrayList<MyAlertModel> alert_list = null;
        if (alerts.size() == 0) {
            return alert_list;
        }
        alert_list = new ArrayList<MyAlertModel>();
        for (int i = 0; i < alerts.size(); i++) {
            DHAlert alert = alerts.get(i);
            Log.d("Dash!", "My Alert model: " + alert.isShowPersonalizedBar());
            try {
                DHStop startstation = dbm.getStop(alert.getFromStop());
                DHStop endStation = dbm.getStop(alert.getToStop());
                if (startstation != null && endStation != null) {
                    alert_list.add(0, new MyAlertModel(alert, startstation, endStation, false));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return alert_list;
    }

    /**
     * The argument must be non-null.
     */
    public static boolean isBusVehicleType(String vehicleType) {
        int i = 0;
        for (i = 0; i < busVehicleTypes.length; i++) {
            if (vehicleType.equals(busVehicleTypes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The argument must be non-null. A code on the list returns false, and anything else returns
     * true, including a lowercase form of a listed code.
     */
    public static boolean agencyHasRealTimeUpdate(String agency) {
        int i = 0;
        for (i = 0; i < agenciesWithoutRealtime.length; i++) {
            if (agency.equals(agenciesWithoutRealtime[i])) {
                return false;
            }
        }
        return true;
    }


    public static String convertUnixTimeToTimeStr(long epochts, String tz) {

        Log.d("Dash!", "Input unixtime: " + epochts);
        // An ID that TimeZone does not recognise gives GMT.
        TimeZone timezone = TimeZone.getTimeZone(tz);
        //Unix time is in seconds, Date expects milliseconds
        Date date = new Date(epochts * 1000);
        // The date part is only there to be split off: the space separates it from the time. For
        // example, 0 seconds in "UTC" formats as "1970-01-01 12:00AM" and returns "12:00am".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mma");
        sdf.setTimeZone(timezone);
        String[] tokens = sdf.format(date).split(" ");
        String departureTimeLocal = "";

        if ((tokens != null) && (tokens[1] != null)) {
            // The pattern uses the default locale, so in a locale whose markers are not AM/PM the
            // replacements change nothing.
            departureTimeLocal = tokens[1].replace("AM", "am").replace("PM", "pm");
            Log.d("Test", "date formating for departure times: " + departureTimeLocal);

        }
        return departureTimeLocal;
    }


    /**
     * Returns the line's short name for two agency codes, the line's name for two others, and an
     * id taken from the line URL for a fifth. It returns "" for any other agency or when the step
     * or its line is null.
     */
    public static String getRouteName(String agency, StepInRoute firstroute) {

        String routename = "";

        if (firstroute != null && firstroute.getStepLine() != null) {
            if (firstroute.getStepLine().getLineShortName() != null && ("MTA NYCT".equals(agency) || "WMATA".equals(agency))) {
                routename = firstroute.getStepLine().getLineShortName();
            }
            if (firstroute.getStepLine().getLineName() != null && ("CTA".equals(agency) || "MBTA".equals(agency))) {
                routename = firstroute.getStepLine().getLineName();
            }
            if (firstroute.getStepLine().getUrl() != null && ("BART".equals(agency))) {

				/*
				 * BART doesnt seem to have Short name or line Name
				 * The route id is taken from the line URL and padded to two digits
				 */
                String[] tokens = firstroute.getStepLine().getUrl().split("=");
                // Only the text between the first and second '=' is used. A URL with no '=' leaves
                // the name empty.
                if (tokens.length > 1) {
                    Log.d("Test", "Route id: " + tokens[1]);
                    if (tokens[1] != null) {
                        Log.d("Test", "Route len: " + tokens[1].length());
                        // One-character ids get a leading zero, so text ending "=7" gives "07",
                        // while "=12" stays "12".
                        if (tokens[1].length() == 1) {
                            tokens[1] = "0" + tokens[1];
                            routename = tokens[1];
                        } else {
                            routename = tokens[1];
                        }
                    }
                }

            }
        }

        return routename;
    }
}
