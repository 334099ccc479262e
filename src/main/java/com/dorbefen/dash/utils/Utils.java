package com.dorbefen.dash.utils;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHRoute;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.dto.Route;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Convert DH stop to Auto search Option to display and store in DB
     *
     * @param stopdb
     * @return
     * @throws SQLException
     */
    public static AutoSearchOP convertStopDBToView(DHStop stopdb, Context context) throws SQLException {

        AutoSearchOP stopOnView = null;
        if (stopdb == null) {
            return stopOnView;
        }
        stopOnView = new AutoSearchOP();
        stopOnView.setStop_id(stopdb.getStopid());
        stopOnView.setStop_name(stopdb.getStopname());
        stopOnView.setStop_lat(String.valueOf(stopdb.getLatitude()));
        stopOnView.setStop_lon(String.valueOf(stopdb.getLongitude()));
        stopOnView.setAgency(stopdb.getAgency());
        List<Route> routes = new ArrayList<Route>();

        DBManager dbm = new DBManager(context);
        routes = convertsRoutes(dbm.getRoutes(stopdb.getStopid()));
        Log.d("Dash!", "Routes assocoated with stops: " + routes.size());
        for (int i = 0; i < routes.size(); i++) {
            Log.d("Dash!", "Routes associated with stops: " + routes.get(i).getRoute_id());
        }
        stopOnView.setRoutes(routes);
        return stopOnView;

    }

    /**
     * Copies each database route field by field, keeping list order. An empty input gives an empty
     * list.
     */
    public static List<Route> convertsRoutes(List<DHRoute> routesInDb) {
        List<Route> routes = new ArrayList<Route>();

        for (int i = 0; i < routesInDb.size(); i++) {
            DHRoute dbroute = routesInDb.get(i);
            Route route = new Route();
            route.setRoute_id(dbroute.getRouteId());
            route.setRoute_color(dbroute.getRouteColor());
            route.setRoute_short_name(dbroute.getRouteShortName());
            route.setRoute_text_color(dbroute.getRouteTextColor());
            route.setRoute_type(dbroute.getRouteType());
            routes.add(route);
        }
        return routes;
    }


    /**
     * Covnet the stop User selected from response to DB Object for DB manager to create the entry in DB
     *
     * @param startStop
     * @param context
     * @return
     * @throws SQLException
     */
    public static DHStop convertStopinResponseToDB(AutoSearchOP startStop, Context context) throws SQLException {

        DHStop startStopDB = new DHStop();
        startStopDB.setStopid(startStop.getStop_id());
        startStopDB.setStopname(startStop.getStop_name());
        startStopDB.setLatitude(Double.parseDouble(startStop.getStop_lat()));
        startStopDB.setLongitude(Double.parseDouble(startStop.getStop_lon()));
        startStopDB.setAgency(startStop.getAgency());

        DBManager dbm = new DBManager(context);

        if (startStop.getRoutes() != null) {
            for (int i = 0; i < startStop.getRoutes().size(); i++) {
                Route route = startStop.getRoutes().get(i);
                DHRoute temp = dbm.getRouteBYId(route.getRoute_id(), startStop.getStop_id());
                if (temp == null) {
                    temp = dbm.createRoute(route.getRoute_id(), startStop.getStop_id(), route.getRoute_type(), route.getRoute_short_name(), route.getRoute_color(), route.getRoute_text_color());
                    Log.d("Dash!", "created route: " + temp.getRouteId());

                } else {
                    Log.d("Dash!", "Route already exists: " + temp.getRouteId());
                }

            }
        }
        return startStopDB;
    }

    /**
     * The result puts minutes after the decimal point as two digits rather than as a fraction of
     * an hour, and seconds are dropped. For example, 5400 seconds is 1 h 30 min, which becomes
     * "1.30" and then 1.3, and 3660 seconds is 1 h 1 min, which becomes 1.01.
     */
    public static double getDelayInHours(long totalSeconds) {
        int seconds = (int) totalSeconds % 60;
        int totalMinutes = (int) totalSeconds / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        String hoursText = hours + (minutes < 10 ? ".0" : ".") + minutes;
        return new Double(hoursText);
    }

    /**
     * Seconds to fractional minutes; for example, 90 gives 1.5.
     */
    public static double convertToMins(long diff) {
        return diff / 60.0;
    }

}
