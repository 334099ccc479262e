/*
 * Binds SettingsModel entries to row_settings rows, showing each title in a fixed font next to its
 * icon. Recycled rows reuse the SettingsListHolder stored in their tag. The context must be an
 * Activity, because getView casts it to change the font.
 */
package com.dorbefen.dash.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorbefen.dash.R;
import com.dorbefen.dash.models.SettingsModel;
import com.dorbefen.dash.utils.UiUtils;
import com.dorbefen.dash.viewholders.SettingsListHolder;

import java.util.ArrayList;

/**
 * List adapter to hold the settings rows.
 */


public class SettingListAdapter extends BaseAdapter {


    private LayoutInflater mInflater;

    private Context mContext;

    private ArrayList<SettingsModel> settingsModels;


    /**
     * Stores the caller's list by reference; a null list shows no rows.
     */
    public SettingListAdapter(Context mContext, ArrayList<SettingsModel> settingsModels) {
        this.mContext = mContext;
        this.settingsModels = settingsModels;

    }


    @Override
    public int getCount() {
        return ((settingsModels != null) ? settingsModels.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return settingsModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the context on every call.
        mInflater = LayoutInflater.from(mContext);
        View view = convertView;
        SettingsListHolder holder;
        //Checks if the view is null thn create the view
        if (view == null) {
            view = mInflater.inflate(R.layout.row_settings, parent, false);
            holder = new SettingsListHolder(view);
            view.setTag(holder);
        } else {
            holder = (SettingsListHolder) view.getTag();

        }
        // A null entry leaves the recycled row's old title and icon showing.
        SettingsModel settingsModel = settingsModels.get(position);
        if (settingsModel != null) {
            holder.getSettingsTitle().setText(settingsModel.getSettingTitle());
            // Reapplied on every bind, recycled rows included; the cast throws ClassCastException
            // for a context that is not an Activity.
            UiUtils.changeTxtViewFont((Activity) mContext, holder.getSettingsTitle(), "fonts/SF-UI-Text-Regular.otf");

            holder.getSettingsIcon().setImageResource(settingsModel.getSettingIcon());

        }
        return view;
    }

}
