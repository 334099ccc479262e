/*
 * Intro screen with two exits, both finishing it. Play opens QuickTourVideoActivity with
 * "settings" set to "dashboard_activity", and skip opens the dashboard after logging how many
 * alerts are stored. The app_startup preference is set to true as soon as the screen is created.
 */
package com.dorbefen.dash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.utils.SharedPrefUtils;
import com.dorbefen.dash.utils.UiUtils;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * Screen Used for showing the quick tour activity
 */
public class QuickTourActivity extends AppCompatActivity {

	private ImageView mPlaybtn;
	private TextView skipTxt, videoTxt, mSkiptxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_tour);

		UiUtils.changeStatusbarColor(QuickTourActivity.this, R.color.greyBg);
		skipTxt = (TextView) findViewById(R.id.skipTxt);
		mPlaybtn = (ImageView) findViewById(R.id.playBtn);
		// Looks up the same skipTxt view as skipTxt above, so the font and the click listener land
		// on one view.
		mSkiptxt = (TextView) findViewById(R.id.skipTxt);

		UiUtils.changeTxtViewFont(QuickTourActivity.this, skipTxt, "fonts/SF-UI-Text-Medium.otf");
		// Written on creation, before the user picks either option, so it is true even if they
		// leave with back.
		SharedPrefUtils.putSharedPreferencesBoolean(this, "app_startup", true);

		mPlaybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(
						QuickTourActivity.this,
						QuickTourVideoActivity.class);
				intent.putExtra("settings", "dashboard_activity");
				startActivity(intent);
				finish();
			}
		});

		mSkiptxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBManager dbm = new DBManager(getApplicationContext());
				// Skip moves on to the dashboard, which shows the stored alerts if there are any.
				List<DHAlert> alerts = dbm.getAlerts();
				// The alert count is only logged; both a null and a non-null list lead to the
				// dashboard.
				if (alerts != null) {
					Log.d("Dash!:QuickTour",
							"Alerts size:" + alerts.size());
				}
				Intent intent = new Intent(QuickTourActivity.this,
						DashboardActivity.class);
				startActivity(intent);
				finish();
			}

		});
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Quick tour");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
