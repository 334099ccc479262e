/*
 * Holds one settings row view and finds its title text and icon by id each time a getter is
 * called. Only the latest result is kept in a field.
 */
package com.dorbefen.dash.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dash.R;

public class SettingsListHolder {

    private View view;
    private TextView settingsTitle;
    private ImageView settingsIcon;


    public SettingsListHolder(View view) {
        this.view = view;
    }

    /**
     * Returns null if R.id.setting_title is absent from the row; each call searches the view
     * again.
     */
    public TextView getSettingsTitle() {
        settingsTitle = (TextView) view.findViewById(R.id.setting_title);
        return settingsTitle;
    }

    public ImageView getSettingsIcon() {
        settingsIcon = (ImageView) view.findViewById(R.id.setting_img);
        return settingsIcon;
    }
}
