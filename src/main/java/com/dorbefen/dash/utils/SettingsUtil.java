/*
 * Returns a new list of the five settings menu entries in display order. Each entry pairs a label
 * with its drawable resource, and the list is rebuilt on every call.
 */
package com.dorbefen.dash.utils;

import com.dorbefen.dash.R;
import com.dorbefen.dash.models.SettingsModel;

import java.util.ArrayList;

public class SettingsUtil {
    public SettingsUtil() {
    }

    public static ArrayList<SettingsModel> getSettingList() {

        ArrayList<SettingsModel> setting_list = new ArrayList<SettingsModel>();
        setting_list.add(new SettingsModel("Watch video",R.drawable.ic_video));
        setting_list.add(new SettingsModel("Email Dash! CEO",R.drawable.ic_email));
        setting_list.add(new SettingsModel("Share Feedback",R.drawable.ic_feedback));
        setting_list.add(new SettingsModel("Rate app",R.drawable.ic_rate));
        setting_list.add(new SettingsModel("Like Dash!",R.drawable.ic_like));

        return setting_list;
    }
}
