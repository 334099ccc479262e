package com.dorbefen.dash.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorbefen.dash.R;
import com.flurry.android.FlurryAgent;

/**
 * Plays the quick tour clip. When it ends or Skip is tapped, the "settings" extra decides where
 * to go: "settings_activity" back to SettingsActivity, "dashboard_activity" to DashboardActivity.
 */
public class QuickTourVideoActivity extends AppCompatActivity {

	private VideoView mVideoView;
	private TextView mSkipTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_tour_video);

		mVideoView = (VideoView) findViewById(R.id.quickTourVideo);
		mSkipTxt = (TextView) findViewById(R.id.skipTxt);

		mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.quick_tour));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				goOn();
			}
		});

		mSkipTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});

		mVideoView.start();
	}

	/**
	 * Both callers finish themselves when they start this screen, so the next one is started
	 * anew.
	 */
	private void goOn() {
		// Stopping releases the player, so a skipped clip cannot complete afterwards.
		mVideoView.stopPlayback();
		Intent intent;
		if ("settings_activity".equals(getIntent().getStringExtra("settings"))) {
			intent = new Intent(QuickTourVideoActivity.this, SettingsActivity.class);
		} else {
			intent = new Intent(QuickTourVideoActivity.this, DashboardActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Quick tour video");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
