package com.dorbefen.dash.models;

/**
 * One row of the settings list: a label and its drawable id.
 */
public class SettingsModel {

    private String mSettingTitle;
    private int mSettingIcon;

    public SettingsModel(String settingTitle, int settingIcon) {
        mSettingTitle = settingTitle;
        mSettingIcon = settingIcon;
    }

    public String getSettingTitle() {
        return mSettingTitle;
    }

    public int getSettingIcon() {
        return mSettingIcon;
    }
}
