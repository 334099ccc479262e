/*
 * Shows the chosen transit agency's map in a WebView. The agency name stored under "agency" in
 * default preferences titles the toolbar and is handed to DashManager for the map address. PDF
 * addresses go through the Google Docs viewer and others load directly, with zoom enabled. A
 * Flurry session spans start to stop.
 */
package com.dorbefen.dash.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.manager.DashManager;
import com.dorbefen.dash.utils.UiUtils;
import com.flurry.android.FlurryAgent;

public class OfflineMapActivity extends BaseActivity implements View.OnTouchListener {

	private WebView mStaticMap;
	private String mAgency;
	private SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);

		UiUtils.changeStatusbarColor(OfflineMapActivity.this, R.color.toolbarBg);

		mStaticMap = (WebView) findViewById(R.id.webviewStaticMap);

		mPrefs = DashApplication.getApp().getDefaultPreferences();
		// Defaults to empty when no agency has been stored, giving the title " Map".
		mAgency = mPrefs.getString("agency", "");
		initToolBar(OfflineMapActivity.this, mAgency + " Map", true, false);

		DashManager dManager = new DashManager(OfflineMapActivity.this);

		String webUrl = dManager.getAgencyMapURL(mAgency);
		WebSettings webSettings = mStaticMap.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// PDF maps are shown through the Google Docs viewer
		if (webUrl.contains(".pdf")) {
			// The map address is appended unchanged after url=, so the viewer fetches and renders
			// the PDF.
			mStaticMap
					.loadUrl("https://docs.google.com/gview?embedded=true&url="
							+ webUrl);
		} else {
			mStaticMap.loadUrl(webUrl);
		}

		mStaticMap.setOnTouchListener(this);


		// Enable pinch to zoom
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false leaves every touch unconsumed, so the WebView still scrolls and zooms.
		return false;
	}

	@Override
	public void onStart() {

		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Offline map");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}


}
