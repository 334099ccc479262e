package com.dorbefen.dash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.utils.SharedPrefUtils;
import com.dorbefen.dash.utils.UiUtils;
import com.flurry.android.FlurryAgent;

/**
 * This android activity is used to display splash screen.
 */
public class SplashActivity extends AppCompatActivity {
	
	private TextView splashTxt;
	private Thread splashTimerThread;
	/**
	 * Value of "app_startup". False, which is also the default when the key is absent, leads to
	 * QuickTourActivity. True leads to DashboardActivity.
	 */
	private boolean tourShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		UiUtils.changeStatusbarColor(this, R.color.orangeStatusBarSplash);

		splashTxt = (TextView) findViewById(R.id.splashTxt);
		UiUtils.changeTxtViewFont(this, splashTxt, "fonts/gotham-medium.ttf");

		tourShown = SharedPrefUtils.getSharedPreferencesBoolean(this,
					"app_startup", false);

		// Creating a thread for holding the splash activity for 1.5 seconds.
		splashTimerThread = new Thread() {

			@Override
			public void run() {
				try {

					sleep(1500);

				} catch (InterruptedException e) {
					e.printStackTrace();

				} finally {

					// This runs in finally, so navigation still happens if the sleep is
					// interrupted, but not once Back has closed the splash. The splash is finished
					// in both branches, so Back never returns to it.
					if (SplashActivity.this.isFinishing()) {
						return;
					}
					if (tourShown==false) {
						Intent intent = new Intent(SplashActivity.this,
								QuickTourActivity.class);

						startActivity(intent);
						SplashActivity.this.finish();
					} else {
						Intent intent = new Intent(SplashActivity.this,
								DashboardActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();

					}

				}
			}
		};
		splashTimerThread.start();

	}

	// Method to start the animation on views in splash activity:
	private void startAnimations() {
		Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeInAnim.reset();
		ImageView splashImg = (ImageView) findViewById(R.id.splashLogo);
		splashImg.clearAnimation();
		splashImg.startAnimation(fadeInAnim);
		splashTxt = (TextView) findViewById(R.id.splashTxt);
		splashTxt.clearAnimation();
		splashTxt.startAnimation(fadeInAnim);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Flurry Analytics
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Splash activity");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}
}
