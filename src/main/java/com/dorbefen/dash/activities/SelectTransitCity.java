/*
 * Lets the user pick a transit city, then hands its agencies to TransitAuthActivity. onCreate
 * settles the previously chosen city name and starts GetCities. onResponseCities turns each City
 * into a list model, pre-marking the one whose name matches, and installs the adapter. Tapping a
 * row clears every model's flag, marks the tapped one and starts GetAgenciesByCity. That response
 * opens TransitAuthActivity with the agencies, city name, city id and SelectCityNAgency true, then
 * finishes. The response and click handlers share the mCities list.
 */
package com.dorbefen.dash.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.adapters.TransitCitiesAdapter;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.models.TransitCitiesModel;
import com.dorbefen.dash.rest.dto.City;
import com.dorbefen.dash.rest.util.WSCallbackGetAgenciesByCity;
import com.dorbefen.dash.rest.util.WSCallbackGetCities;
import com.dorbefen.dash.utils.UiUtils;
import com.dorbefen.dash.wsresult.GetAgenciesByCity;
import com.dorbefen.dash.wsresult.GetCities;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;


/**
 * Screen used to select transit city for transit authority
 */
public class SelectTransitCity extends BaseActivity implements AdapterView.OnItemClickListener, WSCallbackGetAgenciesByCity, WSCallbackGetCities {

    private String TAG = "Dash!: " + getClass().getName();
    private ArrayList<TransitCitiesModel> mCities;
    private TransitCitiesAdapter mAdapter;
    private ListView mCitiesList;
    private ImageView mSendCity;
    private String mSelectedCity;
    /**
     * -1 until a row is tapped; it is set just before the agencies request whose response forwards
     * it as cityId.
     */
    private int mSelectedCityId = -1;
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_transit_city);

        // The intent's CityName wins; the stored CityName preference is used only when the extra
        // is absent and the stored value is non-empty.
        mSelectedCity = getIntent().getStringExtra("CityName");
        mPrefs = DashApplication.getApp().getDefaultPreferences();
        if (mSelectedCity == null) {
            String cityname = mPrefs.getString("CityName", "");
            if (!"".equals(cityname)) {
                mSelectedCity = cityname;
            }
        }

        new GetCities(getApplicationContext(), this).execute();

        UiUtils.changeStatusbarColor(SelectTransitCity.this, R.color.toolbarBg);
        initToolBar(SelectTransitCity.this, "Cities", true, false);
        mCities = new ArrayList<TransitCitiesModel>();
        mCitiesList = (ListView) findViewById(R.id.listView_cities);
        mCitiesList.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TransitCitiesModel transitCitiesModel = (TransitCitiesModel) parent
                .getItemAtPosition(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.curCityImg);
        // A reference to mCities, not a copy, so clearing flags here clears them in mCities.
        ArrayList<TransitCitiesModel> temp_cities = mCities;
        for (int j = 0; j < temp_cities.size(); j++) {
            TransitCitiesModel temp_obj = temp_cities.get(j);
            temp_obj.setIsClicked(false);
        }
        if (!transitCitiesModel.getIsClicked()) {
            transitCitiesModel.setIsClicked(true);
            imageView.setVisibility(View.VISIBLE);
            mSelectedCity = transitCitiesModel.getTransitCityName();
            mSelectedCityId = transitCitiesModel.getTransitCityId();

            // The agencies reply comes back through onResponseGetAgenciesByCity or
            // onFailureGetAgenciesByCity.
            new GetAgenciesByCity(getApplicationContext(), transitCitiesModel.getTransitCityId(), this).execute();
        } else {
            transitCitiesModel.setIsClicked(false);
            imageView.setVisibility(View.GONE);
        }
        // mAdapter exists here because rows can only be tapped after onResponseCities has set it.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseGetAgenciesByCity(Object result) {
        // A null result leaves the user on this screen without navigating.
        if (result != null) {
            String[] agencies = (String[]) result;
            Intent mIntent = new Intent(SelectTransitCity.this, TransitAuthActivity.class);
            mIntent.putExtra("agencies", agencies);
            mIntent.putExtra("CityName", mSelectedCity);
            mIntent.putExtra("cityId", mSelectedCityId);
            mIntent.putExtra("SelectCityNAgency", true);
            startActivity(mIntent);
            // Finishing drops the city list from the back stack, so back from TransitAuthActivity
            // does not return here.
            finish();
        }
    }

    @Override
    public void onFailureGetAgenciesByCity(Exception e) {

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onResponseCities(Object result) {
        if (result != null) {


            List<City> cities = (List<City>) result;
            Log.d(TAG, "Cities: " + cities.size());
            // An empty list leaves the ListView without an adapter, so no rows appear.
            if (cities != null && cities.size() != 0) {
                for (int i = 0; i < cities.size(); i++) {
                    City c = cities.get(i);
                    // the previously selected city starts out marked
                    if (mSelectedCity != null && mSelectedCity.equals(c.getCityName())) {
                        mCities.add(new TransitCitiesModel(c.getCity_id(),
                                c.getCityName(), true));
                    } else {
                        mCities.add(new TransitCitiesModel(c.getCity_id(),
                                c.getCityName(), false));
                    }
                }
                for (int i = 0; i < mCities.size(); i++)
                    Log.d(TAG, "City: " + mCities.get(i).getTransitCityId());

                if (mCities != null) {
                    mAdapter = new TransitCitiesAdapter(SelectTransitCity.this, mCities);
                    mCitiesList.setAdapter(mAdapter);
                }
            }
        }
    }

    @Override
    public void onFailureCities(Exception e) {
        // Failure is only logged; the list remains empty.
        Log.d("Dash!", "Exception in GetCities: " + e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Select transit");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
