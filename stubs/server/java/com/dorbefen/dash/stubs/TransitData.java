package com.dorbefen.dash.stubs;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in data for the two stand-in servers: the made-up transit network of stubs/server/transit.json
 * (cities, agencies, stops, routes, trips generated from a headway, realtime delays) and the look-ups
 * both servers make in it.
 */
public class TransitData {

    public static final String FILE = "stubs/server/transit.json";

    static class City {
        int city_id;
        String city_name;
    }

    static class Agency {
        String agency_id;
        int city_id;
        String time_zone;
        String url;
    }

    static class Stop {
        String stop_id;
        String agency_id;
        String stop_name;
        double stop_lat;
        double stop_lon;
    }

    static class Route {
        String route_id;
        String agency_id;
        String route_short_name;
        String route_long_name;
        String route_color;
        String route_text_color;
        int route_type;
    }

    /** The trips of one route in one direction: one every headway minutes from first to last. */
    static class Trips {
        String route_id;
        String trip_headsign;
        String first;
        String last;
        int headway;
        List<String> stop_ids;
        List<Integer> minutes;
    }

    /** Realtime feed: trips of the route that start in [from, to) run delay seconds late. */
    static class Delay {
        String route_id;
        String from;
        String to;
        int delay;
    }

    /**
     * One trip: the service day's midnight (epoch seconds), its start (minutes), the stop asked about and,
     * for Directions, the stop where the rider gets off (indexes into the stops of its Trips).
     */
    static class Trip {
        Trips trips;
        long day;
        int start;
        int board;
        int alight;

        /** Epoch seconds at which the trip is at its k-th stop. */
        long at(int k) {
            return day + (start + trips.minutes.get(k)) * 60L;
        }

        long departure() {
            return at(board);
        }
    }

    List<City> cities;
    List<Agency> agencies;
    List<Stop> stops;
    List<Route> routes;
    List<Trips> trips;
    List<Delay> delays;

    public static TransitData load() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(FILE).toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, TransitData.class);
        }
    }

    Agency agency(String agencyId) {
        for (Agency agency : agencies) {
            if (agency.agency_id.equals(agencyId)) {
                return agency;
            }
        }
        return null;
    }

    Stop stop(String stopId) {
        for (Stop stop : stops) {
            if (stop.stop_id.equals(stopId)) {
                return stop;
            }
        }
        return null;
    }

    Route route(String routeId) {
        for (Route route : routes) {
            if (route.route_id.equals(routeId)) {
                return route;
            }
        }
        return null;
    }

    /** The routes whose trips call at the stop. */
    List<Route> routesAt(String stopId) {
        List<Route> found = new ArrayList<Route>();
        for (Trips t : trips) {
            if (t.stop_ids.contains(stopId) && !found.contains(route(t.route_id))) {
                found.add(route(t.route_id));
            }
        }
        return found;
    }

    ZoneId zone(Trips t) {
        return ZoneId.of(agency(route(t.route_id).agency_id).time_zone);
    }

    /** The trips that leave their stop board at or after the given time, earliest first (service days around it). */
    List<Trip> tripsFrom(Trips t, int board, long after) {
        List<Trip> found = new ArrayList<Trip>();
        LocalDate date = Instant.ofEpochSecond(after).atZone(zone(t)).toLocalDate().minusDays(1);
        for (int d = 0; d < 3; d++) {
            for (int start = minutes(t.first); start <= minutes(t.last); start += t.headway) {
                Trip trip = new Trip();
                trip.trips = t;
                trip.day = date.plusDays(d).atStartOfDay(zone(t)).toEpochSecond();
                trip.start = start;
                trip.board = board;
                if (trip.departure() >= after) {
                    found.add(trip);
                }
            }
        }
        return found;
    }

    /** The feed's delay in seconds of the trip, 0 when the feed has none. */
    int delay(Trip trip) {
        for (Delay d : delays) {
            if (d.route_id.equals(trip.trips.route_id) && minutes(d.from) <= trip.start && trip.start < minutes(d.to)) {
                return d.delay;
            }
        }
        return 0;
    }

    /** Minutes after midnight of "HH:mm". */
    static int minutes(String time) {
        String[] hm = time.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /** Metres between two points given as {lat, lon}. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double[] point(Stop stop) {
        return new double[]{stop.stop_lat, stop.stop_lon};
    }
}
