/*
 * One-time hint overlay for the nearby transit screen. It fills the window and tints the status
 * bar on Lollipop and newer. When the button is pressed it saves coach_mark as true in shared
 * preferences and closes. A Flurry session spans start to stop.
 */
package com.dorbefen.dash.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorbefen.dash.R;
import com.dorbefen.dash.utils.SharedPrefUtils;
import com.flurry.android.FlurryAgent;

public class NearByTransitCoachMarkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Button gotItBtn;
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView; called afterward it throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_near_by_transit_coach_mark);

        // Stretches the window to the full screen size in both directions after the content is
        // set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setStatusBarColor exists only from API 21, so older devices keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
             window.setStatusBarColor(Color.parseColor("#FF4900"));
        }

        gotItBtn = (Button) findViewById(R.id.got_it_btn);
        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before the screen finishes.
                SharedPrefUtils.putSharedPreferencesBoolean(NearByTransitCoachMarkActivity.this, "coach_mark", true);
                NearByTransitCoachMarkActivity.this.finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Near by First time");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
