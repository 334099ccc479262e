/*
 * Lets the user pick a transit agency, either from names passed in the "agencies" extra or from
 * agencies found near the current location. Picking one stores agency, city name and city id in
 * default preferences and closes the screen. The city comes from the "CityName" extra or from
 * GetCityFromAgency lookups, which update the label, mCityId and preferences together. In
 * "fromNewAlert" mode the find button is hidden. The nearby search answers in onResponseAgency,
 * which rebuilds the list and looks up the first agency's city.
 */
package com.dorbefen.dash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbefen.dash.R;
import com.dorbefen.dash.adapters.TransitAuthAdapter;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.models.TransitAuthModel;
import com.dorbefen.dash.rest.dto.City;
import com.dorbefen.dash.rest.dto.GetNearestAgencyIP;
import com.dorbefen.dash.rest.util.WSCallbackForAgency;
import com.dorbefen.dash.rest.util.WSCallbackGetCityFromAgency;
import com.dorbefen.dash.utils.TransitAuthUtil;
import com.dorbefen.dash.utils.UiUtils;
import com.dorbefen.dash.wsresult.GetCityFromAgency;
import com.dorbefen.dash.wsresult.GetNearestTransitAgency;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class TransitAuthActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, WSCallbackGetCityFromAgency, WSCallbackForAgency {

	private Button mFindAuth;
	private ImageView mChangeCityBtn;
	private ListView mTransitList;
	private TextView mCurCity, mSelectTran;
	private TransitAuthAdapter mAdapter;
	/**
	 * The list the adapter shows; replaced whenever a nearby search returns agencies.
	 */
	private ArrayList<TransitAuthModel> mTransits;
	private SharedPreferences mPrefs;
	/**
	 * mAgency is the stored agency (or "") used to preselect a row; mCityInDB holds the "CityName"
	 * extra and is only logged.
	 */
	private String mAgency, mCityInDB;
	/**
	 * -1 when no "cityId" extra is given, overwritten by each successful city lookup.
	 */
	private int mCityId;
	String[] mAgencies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transit_auth);
		UiUtils.changeStatusbarColor(this, R.color.toolbarBg);
		initToolBar(this, "Menu", true, false);
		mChangeCityBtn = (ImageView) findViewById(R.id.switchCitybtn);
		mFindAuth = (Button) findViewById(R.id.find_auth_btn);
		mFindAuth.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/SF-UI-Text-Semibold.otf"));

		mSelectTran = (TextView) findViewById(R.id.select_tran_txt);
		mCurCity = (TextView) findViewById(R.id.curCitytxt);
		UiUtils.changeTxtViewFont(this, mCurCity,
				"fonts/SF-UI-Text-Semibold.otf");
		UiUtils.changeTxtViewFont(this, mSelectTran,
				"fonts/SF-UI-Text-Regular.otf");

		mTransitList = (ListView) findViewById(R.id.listView_settings);
		mTransitList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mTransitList.setOnItemClickListener(this);
		mChangeCityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TransitAuthActivity.this,
						SelectTransitCity.class);
				// The current label goes along as "CityName", and this screen finishes, so leaving
				// the picker does not return here.
				i.putExtra("CityName", mCurCity.getText());
				startActivity(i);
				finish();
			}

		});
		mFindAuth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean gps_enabled = false;
				boolean network_enabled = false;

				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				network_enabled = lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				// With neither GPS nor network location on, or no fix yet, only a message is shown.
				// Otherwise nearby agencies are requested and handled in onResponseAgency.
				if (!gps_enabled && !network_enabled || getUserLocation() == null) {
					Toast.makeText(getApplicationContext(),"Turn On Location Services to Allow Dash! to Determine your Location",Toast.LENGTH_LONG).show();
				} else {
					GetNearestAgencyIP input = new GetNearestAgencyIP();
					Location currentLocation = getUserLocation();
					// The radius set on input is not read again; the call passes 2 directly, and
					// input only turns the coordinates into strings.
					input.setRadious(2);
					input.setUser_lat(String.valueOf(currentLocation.getLatitude()));
					input.setUser_lon(String.valueOf(currentLocation.getLongitude()));
					new GetNearestTransitAgency(getApplicationContext(),input.getUser_lat(),input.getUser_lon(), 2, TransitAuthActivity.this).execute();
				}

			}
		});
		mAgencies = getIntent().getStringArrayExtra("agencies");
		mTransits = TransitAuthUtil.getTransitAuth(mAgencies);
		mPrefs = DashApplication.getApp().getDefaultPreferences(); 
		boolean fromNewAlert=getIntent().getBooleanExtra("fromNewAlert", false);
		String city=getIntent().getStringExtra("CityName");
		mAgency=mPrefs.getString("agency", "");
		mCityInDB= city;
		mCityId=getIntent().getIntExtra("cityId", -1);
		if (fromNewAlert) {
			
			// With a city name given, the user may not change it; otherwise the first passed
			// agency's city is looked up and set in onResponseCityFromAgency.
			if (city != null && !"".equals(city)) {
				mCurCity.setText(city);
				mChangeCityBtn.setVisibility(View.GONE);
			} else {
				// call made to get city name.
				new GetCityFromAgency(getApplicationContext(), mAgencies[0],this).execute();	
			}
			mFindAuth.setVisibility(View.GONE);
		}else{
			// Outside alert mode, the label keeps its layout text when no city extra is passed.
			if (city!= null) {
				mCurCity.setText(city);
			}
		}

		if (mTransits != null) {
			// Marks only the row whose name equals the stored agency exactly; every other row is
			// cleared.
			if (!mAgency.isEmpty()) {
				for (int j = 0; j < mTransits.size(); j++) {
					if (mAgency.equals(mTransits.get(j).getTransitName())) {
						mTransits.get(j).setIsClicked(true);
					} else {
						mTransits.get(j).setIsClicked(false);
					}
				}

			}
			mAdapter = new TransitAuthAdapter(this, mTransits);

			mTransitList.setAdapter(mAdapter);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TransitAuthModel transitAuthModel = (TransitAuthModel) parent
				.getItemAtPosition(position);
		ArrayList<TransitAuthModel> temp_auth = mTransits;
		// Clears every row's flag first, so at most the tapped row ends up marked.
		for (int j = 0; j < temp_auth.size(); j++) {
			TransitAuthModel temp_obj = temp_auth.get(j);
			temp_obj.setIsClicked(false);
		}
		if (transitAuthModel.getIsClicked() == false) {
			transitAuthModel.setIsClicked(true);
			Log.d("Dash!","Saving agency and city in shared prefs: "+transitAuthModel.getTransitName()+", "+mCityInDB);
			String cityUpdated="";
		
			// The city id comes from the "cityId" extra, or -1 when absent, or from the city lookup
			// that last set the label. The name comes from the label, or "" when it is empty. All
			// three values are written together, then the screen closes.
			int cityid=mCityId; 
			
			// The label text becomes the stored city name; an empty label stores "".
			if (mCurCity.getText() != null && !"".equals(mCurCity.getText())) { 
				cityUpdated =mCurCity.getText().toString(); 
			}
			 
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("agency", transitAuthModel.getTransitName());
			editor.putString("CityName",cityUpdated); 
			editor.putInt("cityId",cityid);
			// All three values go in one commit, then the screen closes.
			editor.commit();
			finish();

		} else {
			transitAuthModel.setIsClicked(false);

		}
		// Redraws rows so the adapter reflects the changed flags.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResponseCityFromAgency(Object result) {
		// The result is cast to City, and the label, mCityId and preferences are updated together,
		// so a later pick stores a matching name and id.
		if (result != null) {
			City city = (City) result;
			Log.d("Dash!", "City from response: "+city.getCityName());
			mCurCity.setText(city.getCityName());
			mCityId = city.getCity_id();
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("CityName", city.getCityName());
			editor.putInt("cityId",city.getCity_id());
			editor.commit();
		}
	}

	@Override
	public void onFailureCityFromAgency(Exception e) {
		Log.d("Dash!","Exception while calling getCityFromAgency: "+e.getMessage());
		e.printStackTrace();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Flurry Analytics
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Select transit Auth");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onResponseAgency(Object result) {
		if (result != null) {
			String[] agencies = (String[]) result;
			// An empty array leaves the current list unchanged; a non-empty one replaces it and
			// looks up the first agency's city.
			if (agencies != null && agencies.length > 0 ) {
				mTransits = TransitAuthUtil.getTransitAuth(agencies);
				if(agencies!=null){
					new GetCityFromAgency(getApplicationContext(), agencies[0], this).execute();
				}
				if (mTransits != null) {
					mAdapter = new TransitAuthAdapter(this, mTransits);
					mTransitList.setAdapter(mAdapter);
					
				}
			} 
		} else {
			Log.d("Dash!!","No agency found nearby");
			mTransits = TransitAuthUtil.getTransitAuth(mAgencies);
			if (mTransits != null) {
				mAdapter = new TransitAuthAdapter(this, mTransits);
				mTransitList.setAdapter(mAdapter);
			}			
		}
		
	}

	@Override
	public void onFailureAgency(Exception e) {
		
	}
}
