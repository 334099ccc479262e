package com.dorbefen.dash.utils;

import com.dorbefen.dash.models.TransitAuthModel;

import java.util.ArrayList;

public class TransitAuthUtil {
    public TransitAuthUtil() {
    }

    /**
     * Returns one unclicked entry per agency id, in array order, with a new list per call. A null
     * array (no "agencies" extra) gives null.
     */
    public static ArrayList<TransitAuthModel> getTransitAuth(String[] agencies) {
        if (agencies == null) {
            return null;
        }

        ArrayList<TransitAuthModel> transit_list = new ArrayList<TransitAuthModel>();
        for (String agency : agencies) {
            transit_list.add(new TransitAuthModel(agency, false));
        }

        return transit_list;
    }
}
