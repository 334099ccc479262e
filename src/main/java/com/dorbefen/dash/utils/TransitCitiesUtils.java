/*
 * Holds a city list that starts empty and that nothing in the class adds to. getCityList ignores
 * its context and returns that same list object, so a caller's changes show up in later calls on
 * the same object.
 */
package com.dorbefen.dash.utils;

import android.content.Context;

import com.dorbefen.dash.models.TransitCitiesModel;
import com.dorbefen.dash.rest.dto.City;

import java.util.ArrayList;
import java.util.List;

public class TransitCitiesUtils {
    private ArrayList<TransitCitiesModel> cities_list = new ArrayList<TransitCitiesModel>();
    private List<City> citiesFromResponse = new ArrayList<City>();
    private City mCity = new City();

    public ArrayList<TransitCitiesModel> getCityList(Context context) {
        return cities_list;
    }

}
