package com.dorbefen.dash.manager;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App-wide helpers for route drawing and agency maps.
 */
public class DashManager {

    private static DashManager sInstance;

    /**
     * The map page of each agency id the app knows. A ".pdf" page is shown through a document
     * viewer by OfflineMapActivity.
     */
    private static final HashMap<String, String> AGENCY_MAP_URLS = new HashMap<String, String>();
    private static final String DEFAULT_MAP_URL = "https://www.google.com/maps/@?api=1&map_action=map&layer=transit";

    static {
        AGENCY_MAP_URLS.put("MTA NYCT", "http://web.mta.info/maps/submap.html");
        AGENCY_MAP_URLS.put("BART", "https://www.bart.gov/sites/default/files/docs/system-map.pdf");
        AGENCY_MAP_URLS.put("PATH", "https://www.panynj.gov/path/en/schedules-maps.html");
        AGENCY_MAP_URLS.put("NJ_RAIL", "https://www.njtransit.com/pdf/rail/Rail_System_Map.pdf");
        AGENCY_MAP_URLS.put("NJ_BUS", "https://www.njtransit.com/bus-system-map");
        AGENCY_MAP_URLS.put("LIRR", "http://web.mta.info/lirr/about/Map/");
        AGENCY_MAP_URLS.put("METRO_NORTH", "http://web.mta.info/mnr/html/mnrmap.htm");
        AGENCY_MAP_URLS.put("WMATA", "https://www.wmata.com/schedules/maps/upload/2019-System-Map.pdf");
        AGENCY_MAP_URLS.put("CTA", "https://www.transitchicago.com/assets/1/6/ctamap_Lsystem.pdf");
        AGENCY_MAP_URLS.put("MBTA", "https://www.mbta.com/maps");
        AGENCY_MAP_URLS.put("LACMTA", "https://media.metro.net/riding_metro/maps/images/rail_map.pdf");
        AGENCY_MAP_URLS.put("SEPTA", "https://www.septa.org/maps/");
        AGENCY_MAP_URLS.put("MUNI", "https://www.sfmta.com/maps/muni-system-map");
    }

    public DashManager(Context context) {
    }

    /**
     * The shared instance.
     */
    public static synchronized DashManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DashManager(context);
        }
        return sInstance;
    }

    /**
     * Decodes a Google encoded polyline (1e-5 degree steps). Null or empty input gives an empty
     * list.
     */
    public List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        if (encoded == null) {
            return poly;
        }
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /**
     * The map page of the agency; never null, a general transit map for "" and unknown ids.
     */
    public String getAgencyMapURL(String agencyId) {
        String url = AGENCY_MAP_URLS.get(agencyId);
        return url != null ? url : DEFAULT_MAP_URL;
    }
}
