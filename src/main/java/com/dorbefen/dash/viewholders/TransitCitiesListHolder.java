/*
 * Holds one transit-city row view and finds its city name text and image by id whenever a getter
 * runs. Each field keeps only the last lookup.
 */
package com.dorbefen.dash.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dash.R;

public class TransitCitiesListHolder {

    private View view;
    private TextView cityName;
    private ImageView curCity;

    public TransitCitiesListHolder(View view) {
        this.view = view;
    }

    public TextView getCityName() {
        cityName = (TextView) view.findViewById(R.id.transitCityTitle);
        return cityName;
    }

    /**
     * Searches the row for R.id.curCityImg on each call and returns null when the id is absent.
     */
    public ImageView getCurCity() {
        curCity = (ImageView) view.findViewById(R.id.curCityImg);
        return curCity;
    }
}
