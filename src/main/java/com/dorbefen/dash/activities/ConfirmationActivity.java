/*
 * Confirmation screen shown after an alert is saved. onCreate reads the start stop id from the
 * intent, looks its name up through DBManager and shows it. It then wires two buttons: return
 * trip, which reopens NewAlertsActivity and passes on the start, end and alert id extras, and a
 * second one that clears the task and opens the dashboard. A true returnTripFlag extra hides
 * return trip and labels the other button Home. Creation ends by restarting
 * NotificationPreprocessor; a Flurry session spans start to stop.
 */
package com.dorbefen.dash.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.services.NotificationPreprocessor;
import com.dorbefen.dash.utils.UiUtils;
import com.flurry.android.FlurryAgent;

import java.sql.SQLException;

/**
 * Screen used for confirmation of new alert creation
 */

public class ConfirmationActivity extends AppCompatActivity {
    private TextView mSavedTxt, mConTitleTxt, mStationTxt;
    private Button mRetrunTripBtn, mMayBeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirmation);
        DBManager dbm = new DBManager(getApplicationContext());
        UiUtils.changeStatusbarColor(ConfirmationActivity.this, R.color.orangeStatusBarSplash);

        //Alert Confirmation view
        mSavedTxt = (TextView) findViewById(R.id.saved_text);
        UiUtils.changeTxtViewFont(ConfirmationActivity.this, mSavedTxt, "fonts/SF-UI-Text-Semibold.otf");

        mConTitleTxt = (TextView) findViewById(R.id.con_title);
        UiUtils.changeTxtViewFont(ConfirmationActivity.this, mConTitleTxt, "fonts/SF-UI-Text-Regular.otf");
        mStationTxt = (TextView) findViewById(R.id.station_text);
        UiUtils.changeTxtViewFont(ConfirmationActivity.this, mStationTxt, "fonts/SF-UI-Text-Regular.otf");

        // Stop id of the start station; null or empty skips the lookup and leaves the layout's own
        // station text.
        String stopid = this.getIntent().getStringExtra("fromStation");

        String returnStart = this.getIntent().getStringExtra("editStart");
        String returnEnd = this.getIntent().getStringExtra("editEnd");
        int returnID = this.getIntent().getIntExtra("returnTripForAlert", -1);

        if (stopid != null && !"".equals(stopid)) {
            try {
                // A SQLException is printed and swallowed, so the screen still opens without the
                // station name.
                DHStop startStation = dbm.getStop(stopid);
                Log.d("Dash!", "Start station in confirmation activity: " + startStation);
                // E.g. a stop named Central is shown as "Central station."
                mStationTxt.setText(startStation.getStopname() + " station.");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        mRetrunTripBtn = (Button) findViewById(R.id.return_btn);
        mRetrunTripBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Semibold.otf"));

        mMayBeBtn = (Button) findViewById(R.id.may_be_later);
        mMayBeBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Semibold.otf"));
        boolean returnTripFlag = this.getIntent().getBooleanExtra("returnTripFlag", false);
        // GONE removes the return trip button from the layout entirely; the remaining button still
        // goes to the dashboard, only its label changes.
        if (returnTripFlag) {
            mRetrunTripBtn.setVisibility(View.GONE);
            mMayBeBtn.setText("Home");
        }

        int alert_id = this.getIntent().getIntExtra("alert_id", -1);
        mRetrunTripBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read again at click time; an absent returnTripForAlert arrives as -1
                // and is forwarded as -1.
                final String returnStart = getIntent().getStringExtra("editStart");
                final String returnEnd = getIntent().getStringExtra("editEnd");
                final int returnID = getIntent().getIntExtra("returnTripForAlert", -1);

                Intent returnIntent = new Intent(ConfirmationActivity.this, NewAlertsActivity.class);
                returnIntent.putExtra("editStart", returnStart);
                returnIntent.putExtra("editEnd", returnEnd);
                returnIntent.putExtra("returnTripForAlert", returnID);
                startActivity(returnIntent);
                // Finishing keeps this confirmation off the back stack behind the new alert
                // screen.
                finish();
            }
        });
        mMayBeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ConfirmationActivity.this, DashboardActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so the dashboard becomes its
                // only activity and back leaves the app instead of revisiting the alert screens.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
                finish();
            }
        });

        // Restarting the Notification processor service
        Intent intentNotification = new Intent(ConfirmationActivity.this, NotificationPreprocessor.class);
        // Stopping first lets a fresh instance start against the current alerts. Both take effect
        // later, in order: the running instance ends before the new one is created.
        stopService(intentNotification);

        Log.d("Test", "Starting service");
        startService(intentNotification);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each onStart opens a Flurry session that onStop ends.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Alert Confirmation");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
