/*
 * Supplies rows for a list of transit cities, where each row shows a city name. Any entry whose
 * clicked flag is set gets a visible current-city marker and a semibold font, and the rest get a
 * hidden marker and a regular font. Row views are inflated once and then reused. A view holder
 * kept in each view's tag means the name and marker views are not looked up again.
 */
package com.dorbefen.dash.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorbefen.dash.R;
import com.dorbefen.dash.models.TransitCitiesModel;
import com.dorbefen.dash.utils.UiUtils;
import com.dorbefen.dash.viewholders.TransitCitiesListHolder;

import java.util.ArrayList;

public class TransitCitiesAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TransitCitiesModel> cities;
    private LayoutInflater mInflater;

    public TransitCitiesAdapter(Context mContext, ArrayList<TransitCitiesModel> cities) {
        this.mContext = mContext;
        this.cities = cities;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows rather than failing.
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        mInflater = LayoutInflater.from(mContext);
        TransitCitiesListHolder holder;
        // Only a fresh row is inflated; a recycled view already carries the holder attached by
        // setTag below.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.row_transit_cities, viewGroup, false);
            holder = new TransitCitiesListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TransitCitiesListHolder) convertView.getTag();
        }
        TransitCitiesModel transitCitiesModel = cities.get(i);
        if (transitCitiesModel != null) {
            holder.getCityName().setText(transitCitiesModel.getTransitCityName());
            holder.getCurCity().setVisibility(View.INVISIBLE);

        }


        // Both branches set visibility and font because a recycled row still holds whatever the
        // previous city left on it. The casts need mContext to be an Activity, or they throw
        // ClassCastException.
        if (cities.get(i).getIsClicked()){
            holder.getCurCity().setVisibility(View.VISIBLE);
            UiUtils.changeTxtViewFont((Activity) mContext,holder.getCityName(),"fonts/SF-UI-Text-Semibold.otf");
        }else {
            holder.getCurCity().setVisibility(View.INVISIBLE);
            UiUtils.changeTxtViewFont((Activity) mContext,holder.getCityName(),"fonts/SF-UI-Text-Regular.otf");
        }


        return convertView;
    }
}
