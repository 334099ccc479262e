/*
 * Answers each path by reading fields of the request's JSON body (the query is not used) and
 * looking them up in the TransitData network: the cities, an agency's city, a city's agency ids,
 * an agency's stops filtered by route types, a lat/lon box or name text, agencies with a stop
 * within a radius given in miles (nearest first), at most ten departures from the agency's stops
 * within 20 metres of a point, and each item's delay from the trip whose departure is nearest its
 * scheduled time. An unknown path throws, which StubServer turns into a 500 answer.
 */
package com.dorbefen.dash.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's own web service (WebserviceClient.ROOT, interface DashWebservices): answers
 * each path the app calls from the made-up network of TransitData.
 */
public class WebserviceStub extends StubServer {

    /** Departures /getDepartures gives at most. */
    private static final int DEPARTURES = 10;

    public WebserviceStub() throws IOException {
        super(TransitData.load());
    }

    @Override
    Object answer(String path, Map<String, String> query, JsonElement body) {
        switch (path) {
            case "/getCities":
                return mData.cities;
            case "/getCityFromAgency":
                return cityOf(string(body.getAsJsonObject(), "agency_id"));
            case "/getagenciesByCityId":
                return agenciesIn(body.getAsJsonObject().get("city_id").getAsInt());
            case "/getStopsWithinBounds":
                return stopsWithinBounds(body.getAsJsonObject());
            case "/autoSearchStopDetails":
                return stops(body.getAsJsonObject(), null, string(body.getAsJsonObject(), "search").toLowerCase());
            case "/getClosestTransitAgency":
                return closestAgencies(body.getAsJsonObject());
            case "/getDepartures":
                return departures(body.getAsJsonObject());
            case "/getRealtimeData":
                return realtime(body.getAsJsonArray());
            case "/getRouteIdByGoogleParams":
                return routeNamed(string(body.getAsJsonObject(), "agency_id"), string(body.getAsJsonObject(), "route_name"));
            default:
                throw new IllegalArgumentException("no such path: " + path);
        }
    }

    private TransitData.City cityOf(String agencyId) {
        TransitData.Agency agency = mData.agency(agencyId);
        for (TransitData.City city : mData.cities) {
            if (agency != null && city.city_id == agency.city_id) {
                return city;
            }
        }
        return null;
    }

    private List<String> agenciesIn(int cityId) {
        List<String> ids = new ArrayList<String>();
        for (TransitData.Agency agency : mData.agencies) {
            if (agency.city_id == cityId) {
                ids.add(agency.agency_id);
            }
        }
        return ids;
    }

    private List<Object> stopsWithinBounds(JsonObject in) {
        double[] sw = {in.get("sw_lat").getAsDouble(), in.get("sw_lon").getAsDouble()};
        double[] ne = {in.get("ne_lat").getAsDouble(), in.get("ne_lon").getAsDouble()};
        return stops(in, new double[][]{sw, ne}, "");
    }

    /**
     * The asked agency's stops that serve one of the asked route types (any when none is asked), lie in
     * the box {sw, ne} (when given) and have the text in their name, each with its routes.
     */
    private List<Object> stops(JsonObject in, double[][] box, String text) {
        Set<Integer> types = new HashSet<Integer>();
        if (in.has("route_types")) {
            for (JsonElement type : in.getAsJsonArray("route_types")) {
                types.add(type.getAsInt());
            }
        }
        List<Object> found = new ArrayList<Object>();
        for (TransitData.Stop stop : mData.stops) {
            List<TransitData.Route> routes = mData.routesAt(stop.stop_id);
            boolean served = types.isEmpty();
            for (TransitData.Route route : routes) {
                served |= types.contains(route.route_type);
            }
            boolean inBox = box == null || (stop.stop_lat >= box[0][0] && stop.stop_lat <= box[1][0]
                    && stop.stop_lon >= box[0][1] && stop.stop_lon <= box[1][1]);
            if (stop.agency_id.equals(string(in, "agency_id")) && served && inBox
                    && stop.stop_name.toLowerCase().contains(text)) {
                found.add(json("stop_id", stop.stop_id, "stop_name", stop.stop_name, "stop_lat", stop.stop_lat,
                        "stop_lon", stop.stop_lon, "agency", stop.agency_id, "routes", routes));
            }
        }
        return found;
    }

    /** Agencies with a stop within the radius (miles) of the user, nearest first. */
    private List<String> closestAgencies(JsonObject in) {
        double[] user = {in.get("user_lat").getAsDouble(), in.get("user_lon").getAsDouble()};
        double radius = in.get("radious").getAsDouble() * 1609.344;
        final Map<String, Double> nearest = new HashMap<String, Double>();
        for (TransitData.Stop stop : mData.stops) {
            double d = TransitData.distance(user, TransitData.point(stop));
            if (d <= radius && (!nearest.containsKey(stop.agency_id) || d < nearest.get(stop.agency_id))) {
                nearest.put(stop.agency_id, d);
            }
        }
        List<String> ids = new ArrayList<String>(nearest.keySet());
        Collections.sort(ids, Comparator.comparing(nearest::get));
        return ids;
    }

    /** The next departures after after_time from the agency's stop at the given coordinates. */
    private List<Object> departures(JsonObject in) {
        double[] at = {in.get("stop_lat").getAsDouble(), in.get("stop_lon").getAsDouble()};
        long after = in.get("after_time").getAsLong();
        List<TransitData.Trip> found = new ArrayList<TransitData.Trip>();
        for (TransitData.Stop stop : mData.stops) {
            if (stop.agency_id.equals(string(in, "agency_id")) && TransitData.distance(at, TransitData.point(stop)) < 20) {
                for (TransitData.Trips trips : mData.trips) {
                    int k = trips.stop_ids.indexOf(stop.stop_id);
                    if (k >= 0 && k < trips.stop_ids.size() - 1) {
                        found.addAll(mData.tripsFrom(trips, k, after));
                    }
                }
            }
        }
        Collections.sort(found, Comparator.comparingLong(TransitData.Trip::departure));
        List<Object> departures = new ArrayList<Object>();
        for (TransitData.Trip trip : found.subList(0, Math.min(DEPARTURES, found.size()))) {
            TransitData.Route route = mData.route(trip.trips.route_id);
            String time = Instant.ofEpochSecond(trip.departure()).atZone(mData.zone(trip.trips))
                    .format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            departures.add(json("route_id", route.route_id, "route_short_name", route.route_short_name,
                    "route_color", route.route_color, "route_text_color", route.route_text_color,
                    "route_type", route.route_type, "departure_time", time, "trip_headsign", trip.trips.trip_headsign));
        }
        return departures;
    }

    /** For each item, the delay of the route's trip that leaves the stop nearest scheduled_departure. */
    private List<Object> realtime(Iterable<JsonElement> items) {
        List<Object> delays = new ArrayList<Object>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String routeId = string(item, "route_id");
            long scheduled = item.get("scheduled_departure").getAsLong();
            TransitData.Trip nearest = null;
            for (TransitData.Trips trips : mData.trips) {
                int k = trips.stop_ids.indexOf(string(item, "stop_id"));
                if (trips.route_id.equals(routeId) && k >= 0) {
                    for (TransitData.Trip trip : mData.tripsFrom(trips, k, scheduled - 12 * 3600)) {
                        if (nearest == null || Math.abs(trip.departure() - scheduled) < Math.abs(nearest.departure() - scheduled)) {
                            nearest = trip;
                        }
                    }
                }
            }
            delays.add(json("route_id", routeId, "delay", nearest == null ? 0 : mData.delay(nearest)));
        }
        return delays;
    }

    /** The agency's route whose short or long name is the given name, ignoring case. */
    private TransitData.Route routeNamed(String agencyId, String name) {
        for (TransitData.Route route : mData.routes) {
            if (route.agency_id.equals(agencyId)
                    && (route.route_short_name.equalsIgnoreCase(name) || route.route_long_name.equalsIgnoreCase(name))) {
                return route;
            }
        }
        return null;
    }
}
