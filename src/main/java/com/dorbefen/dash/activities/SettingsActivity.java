/*
 * Shows the app menu: a fixed list of entries, the app version and the current city. The city name
 * is read from default preferences. When it is missing but an agency is stored, GetCityFromAgency
 * fetches it asynchronously and onResponseCityFromAgency writes it back. List taps open the tour,
 * email composers, a rating dialog or a social page, and city taps open SelectTransitCity.
 * onResume re-reads the city name on every return, so a choice made there appears here. A Flurry
 * session is opened in onStart and closed in onStop.
 */
package com.dorbefen.dash.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbefen.dash.R;
import com.dorbefen.dash.adapters.SettingListAdapter;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.models.SettingsModel;
import com.dorbefen.dash.rest.dto.City;
import com.dorbefen.dash.rest.util.WSCallbackGetCityFromAgency;
import com.dorbefen.dash.utils.SettingsUtil;
import com.dorbefen.dash.utils.UiUtils;
import com.dorbefen.dash.widgets.StyleableTextView;
import com.dorbefen.dash.wsresult.GetCityFromAgency;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, WSCallbackGetCityFromAgency {

    private ListView mSettingList;
    private SettingListAdapter mAdapter;
    private ArrayList<SettingsModel> mSettingArray;
    /**
     * Kept only to read versionName once in onCreate.
     */
    private PackageInfo pInfo;
    /**
     * Stays "" when the package lookup fails, so the footer then reads just "Dash! " and email
     * subjects carry no version.
     */
    private String mVersion = "";
    private StyleableTextView mCurrentCityTV;
    private ImageView mSwitchCitybtn;
    /**
     * Stored agency name, or "" when none, reused in the feedback email subject.
     */
    private String mAgency;
    private TextView mVersionTxt;
    /**
     * Default preferences, shared with the city lookup callback and onResume; set in onCreate,
     * which both rely on.
     */
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        UiUtils.changeStatusbarColor(this, R.color.toolbarBg);
        initToolBar(this, "Menu", true, false);

        mCurrentCityTV = (StyleableTextView) findViewById(R.id.curCitytxt);
        mSwitchCitybtn = (ImageView) findViewById(R.id.switchCitybtn);
        mSettingList = (ListView) findViewById(R.id.settings_list);
        mSettingList.setOnItemClickListener(this);

        /**
         * Populated list from util class
         */
        mSettingArray = SettingsUtil.getSettingList();
        /**
         * Retrieving Application version
         */
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Test", "Exception while reading version: " + e.getMessage());
            e.printStackTrace();
        }
        mVersionTxt = (TextView) findViewById(R.id.version_text);
        mVersionTxt.setText("Dash! " + mVersion);
        mSwitchCitybtn.setOnClickListener(this);
        // With no list from SettingsUtil, no adapter is attached and the list stays empty.
        if (mSettingArray != null) {
            mAdapter = new SettingListAdapter(this, mSettingArray);
            mSettingList.setAdapter(mAdapter);

        }
        DashApplication app = DashApplication.getApp();
        mPrefs = app.getDefaultPreferences();
        String cityname = mPrefs.getString("CityName", "");
        mAgency = mPrefs.getString("agency", "");
        // Three cases: a stored city name is shown directly; a stored agency with no city starts
        // an async lookup answered in onResponseCityFromAgency; neither stored shows a prompt,
        // hides the switch button and makes the label itself open the city picker.
        if ("".equals(cityname)) {
            if (!"".equals(mAgency)) {
                new GetCityFromAgency(getApplicationContext(), mAgency, this).execute();
            } else {
                mCurrentCityTV.setText("Select City & Agency");
                mSwitchCitybtn.setVisibility(View.GONE);
                mCurrentCityTV.setOnClickListener(this);

            }

        } else {
            mCurrentCityTV.setText(cityname);
        }
    }

    /**
     * Positions are fixed indexes into the list the adapter shows, so reordering that list changes
     * what each tap does.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            Intent videoIntent = new Intent(this, QuickTourVideoActivity.class);
            // The video screen gets a "settings" extra, and this screen finishes, so it is not
            // left on the back stack.
            videoIntent.putExtra("settings", "settings_activity");
            startActivity(videoIntent);
            finish();
            break;
        case 1:
            Intent intentEmail = new Intent(Intent.ACTION_SEND);
            intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { " contact@transit-app.example" });
            // The subject carries the version, e.g. "Dash! Android 2.1" when versionName is 2.1.
            intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Dash! Android " + mVersion);
            intentEmail.putExtra(Intent.EXTRA_TEXT, "Hello,");
            // The "message/rfc822" type limits the chooser to apps that handle email.
            intentEmail.setType("message/rfc822");
            startActivity(Intent.createChooser(intentEmail, "Choose an email provider :"));
            break;
        case 2:
            Intent intentFeedback = new Intent(Intent.ACTION_SEND);
            intentFeedback.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@transit-app.example" });
            // The subject names the stored agency and version; with no agency it reads "Feedback
            // for  Dash! Version …".
            intentFeedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + mAgency + " Dash! Version " + mVersion);
            intentFeedback.putExtra(Intent.EXTRA_TEXT, "Hello,");
            intentFeedback.setType("message/rfc822");
            startActivity(Intent.createChooser(intentFeedback, "Choose an email provider :"));
            break;
        case 3:// Rating the app
            final Dialog dialog = new Dialog(this, R.style.CustomAlert);
            dialog.setContentView(R.layout.dialog_rate_app);
            dialog.show();
            final EditText feedText = (EditText) dialog.findViewById(R.id.feed_text);
            final RatingBar rateBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
            rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // A rating from 1 to 3 inclusive shows the free-text box; 0 or anything above
                    // 3 hides it, so 2.5 shows it and 3.5 hides it.
                    if (rating <= 3 && rating >= 1) {
                        feedText.setVisibility(View.VISIBLE);
                    } else {
                        feedText.setVisibility(View.GONE);
                    }
                }
            });
            Button submitRateBtn = (Button) dialog.findViewById(R.id.rate_submit_btn);
            submitRateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A low score sends an email only while the text box is visible, with the
                    // score in the subject, e.g. progress 2 gives "Dash! v<version> Rated 2".
                    if (rateBar.getProgress() >= 1 && rateBar.getProgress() <= 3 && feedText.getVisibility() == View.VISIBLE) {
                        int rateProgress = rateBar.getProgress();
                        String userComments = feedText.getText().toString();
                        Intent intentFeedback = new Intent(Intent.ACTION_SEND);
                        intentFeedback.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@transit-app.example" });
                        intentFeedback.putExtra(Intent.EXTRA_SUBJECT, "Dash! v" + mVersion + " Rated " + rateProgress);
                        intentFeedback.putExtra(Intent.EXTRA_TEXT, userComments);
                        intentFeedback.setType("message/rfc822");
                        startActivity(Intent.createChooser(intentFeedback, "Choose an email provider :"));
                        dialog.dismiss();
                    } else if (rateBar.getProgress() >= 4) {
                        String appPackage = getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(SettingsActivity.this, "Please rate us.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ImageButton declineButton = (ImageButton) dialog.findViewById(R.id.cls_dialog_btn);
            declineButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            break;
        case 4:
            String fburl;
            // Opens the profile in the social app when its package is installed, otherwise the web
            // page.
            if (appInstalledOrNot("com.facebook.katana")) {
                // Facebook installed
                fburl = "fb://profile/000000000000000";
            } else {
                // Facebook not installed
                fburl = "https://www.facebook.com/example";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fburl));
            startActivity(intent);
            break;

        default:
            break;
        }

    }

    /**
     * Returns true only if the package manager finds the package; a NameNotFoundException means it
     * is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        // Both views open the same picker; the label only has this listener when no city or agency
        // was stored at creation.
        switch (v.getId()) {
        case R.id.curCitytxt:
            mIntent = new Intent(this, SelectTransitCity.class);
            startActivity(mIntent);
            break;
        case R.id.switchCitybtn:
            mIntent = new Intent(this, SelectTransitCity.class);
            startActivity(mIntent);

            break;

        default:
            break;
        }
    }

    @Override
    public void onResponseCityFromAgency(Object result) {
        if (result != null) {
            City city = (City) result;
            if (city != null) {
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("CityName", city.getCityName());
                editor.commit();
                editor.putInt("cityId", city.getCity_id());
                editor.commit();
                mCurrentCityTV.setText(city.getCityName());
                mSwitchCitybtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailureCityFromAgency(Exception e) {
        // A failed lookup only logs, leaving the label as it was.
        Log.e("Dash!", "Exception in response from get city from agency");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Flurry Analytics
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Settings Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a non-empty name replaces the label, so the "Select City & Agency" prompt stays
        // until a city has been chosen.
        String cityname = mPrefs.getString("CityName", "");
        if (cityname != null && !"".equals(cityname)) {
            mCurrentCityTV.setText(cityname);
            mSwitchCitybtn.setVisibility(View.VISIBLE);

        }
    }

}
