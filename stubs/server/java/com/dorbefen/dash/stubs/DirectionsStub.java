package com.dorbefen.dash.stubs;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Directions service (GoogleApiClient.ROOT, GET /json, transit mode): finds in the
 * made-up network of TransitData the trips that call at a stop near the origin and later at a stop near
 * the destination, leaving after departure_time, and answers them as Google's routes with walking and
 * transit steps and encoded polylines: with alternatives, the next two trips of each route that links the
 * two places, in departure order.
 */
public class DirectionsStub extends StubServer {

    /** How far (metres) a stop may be from the origin or the destination. */
    private static final double WALK = 1000;
    private static final double WALK_SPEED = 1.3;
    private static final String[] VEHICLES = {"TRAM", "SUBWAY", "HEAVY_RAIL", "BUS"};

    public DirectionsStub() throws IOException {
        super(TransitData.load());
    }

    @Override
    Object answer(String path, Map<String, String> query, JsonElement body) {
        if (!"/json".equals(path)) {
            throw new IllegalArgumentException("no such path: " + path);
        }
        double[] from = point(query.get("origin"));
        double[] to = point(query.get("destination"));
        String departure = query.get("departure_time");
        long after = departure == null || "now".equals(departure) ? Instant.now().getEpochSecond() : Long.parseLong(departure);

        List<TransitData.Trip> found = new ArrayList<TransitData.Trip>();
        for (TransitData.Trips trips : mData.trips) {
            // the pair of stops near both ends with the least walking
            int board = -1, alight = -1;
            double best = 2 * WALK;
            for (int i = 0; i < trips.stop_ids.size(); i++) {
                for (int j = i + 1; j < trips.stop_ids.size(); j++) {
                    double walkFrom = TransitData.distance(from, stopPoint(trips, i));
                    double walkTo = TransitData.distance(stopPoint(trips, j), to);
                    if (walkFrom <= WALK && walkTo <= WALK && walkFrom + walkTo < best) {
                        board = i;
                        alight = j;
                        best = walkFrom + walkTo;
                    }
                }
            }
            if (board >= 0) {
                long walk = (long) (TransitData.distance(from, stopPoint(trips, board)) / WALK_SPEED);
                for (TransitData.Trip trip : mData.tripsFrom(trips, board, after + walk)) {
                    trip.alight = alight;
                    found.add(trip);
                }
            }
        }
        Collections.sort(found, Comparator.comparingLong(TransitData.Trip::departure));

        // with alternatives the next two trips of each route, else the first trip alone
        boolean alternatives = "true".equals(query.get("alternatives"));
        Map<String, Integer> perRoute = new HashMap<String, Integer>();
        List<Object> routes = new ArrayList<Object>();
        for (TransitData.Trip trip : found) {
            int n = perRoute.merge(trip.trips.route_id, 1, Integer::sum);
            if (alternatives ? n <= 2 : routes.isEmpty()) {
                routes.add(route(from, to, trip));
            }
        }
        return json("status", routes.isEmpty() ? "ZERO_RESULTS" : "OK", "routes", routes);
    }

    /** One route of one leg: a walk to the stop, the ride, a walk from the stop (walks only where needed). */
    private Object route(double[] from, double[] to, TransitData.Trip trip) {
        TransitData.Route route = mData.route(trip.trips.route_id);
        TransitData.Agency agency = mData.agency(route.agency_id);
        String zone = mData.zone(trip.trips).getId();
        List<double[]> ride = new ArrayList<double[]>();
        for (int k = trip.board; k <= trip.alight; k++) {
            ride.add(stopPoint(trip.trips, k));
        }
        List<Object> steps = new ArrayList<Object>();
        if (TransitData.distance(from, ride.get(0)) > 10) {
            steps.add(json("travel_mode", "WALKING", "polyline", polyline(Arrays.asList(from, ride.get(0)))));
        }
        Object line = json("short_name", route.route_short_name, "name", route.route_long_name,
                "color", "#" + route.route_color, "text_color", "#" + route.route_text_color,
                "vehicle", json("type", VEHICLES[route.route_type]), "url", agency.url + "?route=" + route.route_id);
        steps.add(json("travel_mode", "TRANSIT", "polyline", polyline(ride), "transit_details",
                json("departure_time", time(trip.departure(), zone), "arrival_time", time(trip.at(trip.alight), zone), "line", line)));
        if (TransitData.distance(ride.get(ride.size() - 1), to) > 10) {
            steps.add(json("travel_mode", "WALKING", "polyline", polyline(Arrays.asList(ride.get(ride.size() - 1), to))));
        }
        List<double[]> overview = new ArrayList<double[]>();
        overview.add(from);
        overview.addAll(ride);
        overview.add(to);
        return json("overview_polyline", polyline(overview), "legs", Collections.singletonList(json("steps", steps)));
    }

    private Object time(long epoch, String zone) {
        String text = Instant.ofEpochSecond(epoch).atZone(ZoneId.of(zone))
                .format(DateTimeFormatter.ofPattern("h:mma", Locale.US)).toLowerCase(Locale.US);
        return json("text", text, "value", epoch, "time_zone", zone);
    }

    private double[] stopPoint(TransitData.Trips trips, int k) {
        return TransitData.point(mData.stop(trips.stop_ids.get(k)));
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** {"points": ...} in Google's encoded polyline format. */
    static Object polyline(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encode(lat - lastLat, encoded);
            encode(lon - lastLon, encoded);
            lastLat = lat;
            lastLon = lon;
        }
        return json("points", encoded.toString());
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
