/*
 * Builds a new list of ten fixed sample entries that alternate between two station names, each
 * with the same "2 mins" value. It takes no input and does no lookup, so every call returns the
 * same content in a new list.
 */
package com.dorbefen.dash.utils;

import com.dorbefen.dash.models.NearByTransitModel;

import java.util.ArrayList;

public class NearByTransitUtils {

    public NearByTransitUtils() {
    }

    public static ArrayList<NearByTransitModel> getNearByList() {

        ArrayList<NearByTransitModel> nearBy_list = new ArrayList<NearByTransitModel>();
        nearBy_list.add(new NearByTransitModel("72nd St","2 mins"));
        nearBy_list.add(new NearByTransitModel("South Ferry","2 mins"));
        nearBy_list.add(new NearByTransitModel("72nd St","2 mins"));
        nearBy_list.add(new NearByTransitModel("South Ferry","2 mins"));
        nearBy_list.add(new NearByTransitModel("72nd St","2 mins"));
        nearBy_list.add(new NearByTransitModel("South Ferry","2 mins"));
        nearBy_list.add(new NearByTransitModel("72nd St","2 mins"));
        nearBy_list.add(new NearByTransitModel("South Ferry","2 mins"));
        nearBy_list.add(new NearByTransitModel("72nd St","2 mins"));
        nearBy_list.add(new NearByTransitModel("South Ferry","2 mins"));

        return nearBy_list;
    }
}
