/*
 * Shows saved transit alerts as list rows and keeps each row's next two departures up to date.
 * Binding a row that has both stations and no departure yet starts a transit directions request.
 * onResponseGoogleApi finds that row by stop pair and alert id, writes the times and steps of the
 * two earliest routes into the row's model, and refreshes the list. For agencies with realtime
 * updates and alerts of type 2, CallRealtimeWS either requests realtime data directly or first
 * looks up the route, and onResponseGetRoute then starts the realtime request. onRealTimeResponse
 * finds the row by alert name and shifts one slot by the reported delay. The callbacks share
 * mExpandedAlert, the last bound row's views and mGoogleResponseFlag with the binding code, so
 * whichever step ran last decides what those fields hold.
 */
package com.dorbefen.dash.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbefen.dash.R;
import com.dorbefen.dash.activities.DashboardActivity;
import com.dorbefen.dash.activities.NewAlertsActivity;
import com.dorbefen.dash.activities.PersonalizeAlertActivity;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.manager.DashManager;
import com.dorbefen.dash.models.MyAlertModel;
import com.dorbefen.dash.rest.dto.AlertDetailsFromGoogle;
import com.dorbefen.dash.rest.dto.GetRealtimeDataOP;
import com.dorbefen.dash.rest.dto.GoogleResponse;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.dto.StepInRoute;
import com.dorbefen.dash.rest.util.WSCallbackForGoogleApi;
import com.dorbefen.dash.rest.util.WSCallbackGetRoute;
import com.dorbefen.dash.rest.util.WSRealTimeCallback;
import com.dorbefen.dash.utils.DialogUtility;
import com.dorbefen.dash.utils.GoogleResponseManager;
import com.dorbefen.dash.utils.MyAlertUtils;
import com.dorbefen.dash.viewholders.MyAlertViewHolder;
import com.dorbefen.dash.widgets.StyleableTextView;
import com.dorbefen.dash.wsresult.GetGoogleDirections;
import com.dorbefen.dash.wsresult.GetRealTimeData;
import com.dorbefen.dash.wsresult.GetRouteByGoogleParam;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the alert rows. Binding a row with no departure yet starts a transit directions
 * request, and the three callback interfaces write the returned times back into the row models
 * before refreshing the list.
 */
public class MyAlertRecyclerAdapter extends RecyclerView.Adapter<MyAlertViewHolder> implements WSCallbackForGoogleApi, WSRealTimeCallback, WSCallbackGetRoute {

    /**
     * Row models indexed by adapter position. Bind, the listeners and every callback index into
     * this list, and the callbacks search it to find the row a response belongs to. setList
     * replaces it, and a null list gives zero rows.
     */
    private ArrayList<MyAlertModel> myAlertModels;
    private Context mContext;

    /**
     * These view fields point at the views of the most recently created or bound holder. The
     * directions callback sets its departure-time listeners on whichever row that is.
     */
    private StyleableTextView mEdtDepTimeFirst, mEdtArrivalTimeFirst;
    private StyleableTextView mEdtDepTimeSecond, mEdtArrivalTimeSecond;
    private LinearLayout routeLinearStart, routeLinearEnd;

    /**
     * Maps each step's encoded polyline to "MODE:color". It is rebuilt for each route in the
     * directions callback, so it ends up holding the last processed route of the last response.
     * The departure-time click listeners read it only when clicked.
     */
    private Map<String, String> mapRoutes;
    /**
     * Times of the first and second routes from the latest directions response. The callback
     * copies them into the matching row's model.
     */
    private String departureTimeFirst, departureTimeSecond;
    private String arrivalTimeFirst, arrivalTimeSecond;
    private FragmentActivity mActivity;
    private DashManager mDashManager;
    /**
     * Set only when the constructor's context is a DashboardActivity, otherwise it stays null.
     */
    private DashboardActivity mAlertActivity = null;
    private SharedPreferences mPrefs;
    /**
     * The departure-time click listeners draw routes only while this is true.
     */
    boolean isMapSelect = false;
    /**
     * origin and destination are rebuilt on each bind that has the matching station and are passed
     * straight into that bind's directions request.
     */
    private String bestProvider, origin, destination;
    private LocationManager lm;
    /**
     * Agency from the default preferences under "agency", read once in the constructor, with ""
     * when it is absent.
     */
    private String mAgency;
    private LayoutInflater mInflater;

    /**
     * Set on every bind, so they hold the stations of the last bound row. The menu actions read
     * the stops of the chosen row's alert instead.
     */
    private DHStop mStartStation = null;
    private DHStop mEndStation = null;

    /**
     * Starts true. The first null result seen while the device is offline shows the connection
     * dialog and sets it false. After that, null results from both the directions and realtime
     * callbacks show no further dialog.
     */
    private boolean mGoogleResponseFlag = true;

    private boolean mFromNotification;
    private FrameLayout mPersonalizeFrm;
    private View mLoadingView;
    /**
     * The alert the latest step worked on. Bind, the menu and the personalize listeners, and both
     * result callbacks overwrite it, and CallRealtimeWS reads its type and name. Its value
     * therefore depends on call order.
     */
    private DHAlert mExpandedAlert;
    /**
     * The map that drawRoute and addMarker draw on. Both methods call into it directly.
     */
    private GoogleMap mGoogleMap;
    private ImageView mMapImage;
    View mMapView;

    /**
     * context is used for resources, starting activities, the database and requests, while
     * activity supplies the inflater for route chips and starts the personalize screen. The bottom
     * sheet casts context to Activity, so it has to be one.
     */
    public MyAlertRecyclerAdapter(Context context, ArrayList<MyAlertModel> myAlertModels, FragmentActivity activity) {
        this.mContext = context;
        this.myAlertModels = myAlertModels;
        this.mActivity = activity;
        // Shared manager whose decodePoly turns an encoded polyline into points for drawRoute.
        mDashManager = DashManager.getInstance(mContext);

        mPrefs = DashApplication.getApp().getDefaultPreferences();
        mAgency = mPrefs.getString("agency", "");

        if (context instanceof DashboardActivity) {
            mAlertActivity = (DashboardActivity) context;
        }

        // Inflater kept for setRoutes, which inflates one chip view per transit step.
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Points the shared view fields at the new holder's views. onBindViewHolder points them again
     * at the holder it binds.
     */
    @Override
    public MyAlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_alert, parent, false);
        MyAlertViewHolder holder = new MyAlertViewHolder(mContext, v);
        mEdtDepTimeFirst = holder.getEdtDepartureFirst();
        mEdtDepTimeSecond = holder.getEdtDepartureSecond();
        mEdtArrivalTimeFirst = holder.getEdtArrivalTimeFirst();
        mEdtArrivalTimeSecond = holder.getEdtArrivalTimeSecond();
        routeLinearStart = holder.getRouteLinearStart();
        routeLinearEnd = holder.getRouteLinearEnd();
        mMapImage = holder.getImageMap();

        mLoadingView = v.findViewById(R.id.loading_status);

        mPersonalizeFrm = holder.getPersonalizeFrame();

        return holder;
    }

    /**
     * Fills one row from its model, starts a directions request when the row has no departure yet,
     * and wires the map checkbox, the settings menu and the personalize bar. Listeners read
     * holder.getAdapterPosition() when they fire, so they act on the row's current position after
     * removals.
     */
    @Override
    public void onBindViewHolder(final MyAlertViewHolder holder, final int position) {


        // These station fields are shared, so each bind overwrites them with this row's stops,
        // which may be null.
        mStartStation = myAlertModels.get(position).getStartPoint();
        mEndStation = myAlertModels.get(position).getEndPoint();
        final DHAlert alert = myAlertModels.get(position).getAlert();
        String depFirst = myAlertModels.get(position).getDepartureTimeFirst();
        String dep2 = myAlertModels.get(position).getDepartureTimeSecond();
        String arrival1 = myAlertModels.get(position).getArrivalTimeFirst();
        String arrival2 = myAlertModels.get(position).getArrivalTimeSecond();

        // Every bind makes this row's alert the current one, so a response arriving afterwards
        // first sees the last bound alert.
        mExpandedAlert = alert;
        Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);


        // The fields now point at this holder, so setRoutes adds chips to this row. The listeners
        // that the directions callback sets also attach to the most recently bound row.
        mEdtDepTimeFirst = holder.getEdtDepartureFirst();
        mEdtDepTimeSecond = holder.getEdtDepartureSecond();
        mEdtArrivalTimeFirst = holder.getEdtArrivalTimeFirst();
        mEdtArrivalTimeSecond = holder.getEdtArrivalTimeSecond();
        routeLinearStart = holder.getRouteLinearStart();
        routeLinearEnd = holder.getRouteLinearEnd();
        // The chips are drawn from the row's model, into containers cleared first so that a
        // recycled holder drops the chips of its previous row.
        if (routeLinearStart != null) {
            routeLinearStart.removeAllViews();
        }
        if (routeLinearEnd != null) {
            routeLinearEnd.removeAllViews();
        }
        // Route 0 of the last response fills the start container and route 1 fills the end
        // container. A null step list adds no chips.
        setRoutes(myAlertModels.get(position).getStepsStart(), true, alert.getAgency());
        setRoutes(myAlertModels.get(position).getStepsEnd(), false, alert.getAgency());

        // Shows the model's stored times. Before a response arrives they are the model's initial
        // values.
        mEdtDepTimeFirst.setText(depFirst);
        mEdtDepTimeSecond.setText(dep2);
        mEdtArrivalTimeFirst.setText(arrival1);
        mEdtArrivalTimeSecond.setText(arrival2);
        holder.getAlertTitleTxt().setText(alert.getName());

        if (mStartStation != null) {
            holder.getAlertStartPoint().setText(mStartStation.getStopname());
            // Built as "lat,lng", for example 40.7 and -74.0 give "40.7,-74.0".
            origin = mStartStation.getLatitude() + "," + mStartStation.getLongitude();
        }
        if (mEndStation != null) {
            holder.getAlertEndPoint().setText(mEndStation.getStopname());
            destination = mEndStation.getLatitude() + "," + mEndStation.getLongitude();
        }

        // Seconds since the epoch as a string, for example 12,345,678 ms becomes "12345".
        String departureTime = String.valueOf(System.currentTimeMillis() / 1000);
        // A request starts only for a row with both stations and no departure yet (the model
        // starts with ""), so the rebinds that the response's notify calls cause start none.
        if (mStartStation != null && mEndStation != null && "".equals(depFirst)) {
            // The stop ids travel with the request, and onResponseGoogleApi matches them against
            // the database alerts' from and to stops to find the row.
            new GetGoogleDirections(mContext, origin, destination,
                    "transit", departureTime, this, mStartStation.getStopid(), mEndStation.getStopid()).execute();
        }

        // The checkbox state comes from the model, so recycled holders show the right selection.
        // The tag lets the listener find its holder from the button alone.
        holder.getCheckBox().setChecked(myAlertModels.get(position).isSelected());
        holder.getCheckBox().setTag(holder);

        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the current adapter position from the tagged holder instead of the
                // position captured at bind time.
                MyAlertViewHolder holder = (MyAlertViewHolder) compoundButton.getTag();
                int position = holder.getAdapterPosition();
                MyAlertModel feedItem = myAlertModels.get(position);


                ViewGroup.LayoutParams params = holder.getMapFrame().getLayoutParams();

                // Checking a row clears the selected flag on every model, so at most one model
                // stays selected. It then marks this model and opens this holder's map frame to
                // item_height2 with the label "hide map". Unchecking closes the frame to
                // item_height and shows "view map".
                if (holder.getCheckBox().isChecked()) {
                    // Each cleared model also resets this holder's own frame to item_height. The
                    // assignment after the loop overrides that.
                    for (int i = 0; i < myAlertModels.size(); i++) {
                        MyAlertModel temp_model = myAlertModels.get(i);
                        if (temp_model.isSelected()) {
                            temp_model.setIsSelected(false);
                            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.item_height);
                            holder.getMapDisplay().setText("view map");
                            holder.getMapFrame().setLayoutParams(params);
                        }
                    }
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.item_height2);
                    holder.getMapDisplay().setText("hide map");
                    feedItem.setIsSelected(true);
                    holder.getMapFrame().setLayoutParams(params);
                } else {
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.item_height);
                    holder.getMapDisplay().setText("view map");
                    feedItem.setIsSelected(false);
                    holder.getMapFrame().setLayoutParams(params);
                }

                // Any exception from the refresh is logged under the onCheckChanged tag instead of
                // escaping the listener.
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("onCheckChanged", e.getMessage());
                }
            }

        });

        // Opens a bottom sheet built from menu_my_alert. The chosen item id selects one action on
        // the row's alert.
        holder.getAlertSettingsBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts mContext to Activity, so the adapter needs an Activity context for this
                // menu to open.
                new BottomSheet.Builder((Activity) mContext, R.style.BottomSheet_StyleDialog).sheet(R.menu.menu_my_alert).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reads the position when an item is chosen, not when the sheet opens, so
                        // it still points at the right row if rows moved in between.
                        int position = holder.getAdapterPosition();

                        Log.d("Dash!", "Onclick in My alert adapter");
                        MyAlertModel feedItem = myAlertModels.get(position);
                        mExpandedAlert = feedItem.getAlert();

                        switch (which) {

                            // Opens the alert form with the alert's from and to stops and passes
                            // its id under "alertToDelete".
                            case R.id.edit_alert:
                                Log.i("TAG", "Edit alert clicked....." + mExpandedAlert.getAlertId());
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);

                                String editStart = mExpandedAlert.getFromStop();
                                String editEnd = mExpandedAlert.getToStop();
                                Intent mIntent = new Intent(mContext, NewAlertsActivity.class);
                                mIntent.putExtra("editStart", editStart);
                                mIntent.putExtra("editEnd", editEnd);
                                mIntent.putExtra("alertToDelete", mExpandedAlert.getAlertId());
                                mContext.startActivity(mIntent);
                                break;

                            // Opens the personalize screen for this alert. CLEAR_TOP removes
                            // activities above an existing instance of that screen instead of
                            // stacking another.
                            case R.id.per_alert:
                                Log.i("TAG", "Personlize alert clicked.....");
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);

                                Intent intent = new Intent(mActivity, PersonalizeAlertActivity.class);
                                intent.putExtra("alert_id", mExpandedAlert.getAlertId());
                                intent.putExtra("alertName", mExpandedAlert.getName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mActivity.startActivity(intent);
                                break;

                            // A return trip swaps the stops: the alert's to-stop becomes the start
                            // and its from-stop the end. The original alert id goes under
                            // "returnTripForAlert".
                            case R.id.create_return_trip:
                                Log.i("TAG", "Return alert clicked.....");
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);
                                String returnStart = mExpandedAlert.getToStop();
                                String returnEnd = mExpandedAlert.getFromStop();

                                Intent returnIntent = new Intent(mContext, NewAlertsActivity.class);
                                returnIntent.putExtra("editStart", returnStart);
                                returnIntent.putExtra("editEnd", returnEnd);

                                returnIntent.putExtra("returnTripForAlert", mExpandedAlert.getAlertId());
                                mContext.startActivity(returnIntent);
                                break;

                            // Removes the alert from the database and then the model at this
                            // position. If the database call throws, the model stays in the list.
                            case R.id.delete_alert:
                                Log.i("TAG", "Delete alert clicked.....");
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);
                                mExpandedAlert.getName();
                                // The alert leaves the database, then its row the list.
                                try {
                                    new DBManager(mContext).deleteAlert(mExpandedAlert.getAlertId());
                                    myAlertModels.remove(position);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                // Runs whether or not the delete succeeded. It announces the
                                // removal, rebinds the rows from this position to the end, and
                                // then refreshes everything.
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, getItemCount());
                                notifyDataSetChanged();
                                break;

                        }
                    }

                }).show();
            }
        });

        // INVISIBLE keeps the space the views take in the layout. A recycled holder may come
        // from a row whose bar was hidden, so a row whose bar shows makes it visible again.
        if (!mExpandedAlert.isShowPersonalizedBar()) {
            // Only logs the holder's current position. Hiding the bar does not depend on it.
            int p = holder.getAdapterPosition();
            Log.i("TAG", "Personlize text hiding ....." + "Position: " + p);
            holder.getPersonlizeTxt().setVisibility(View.INVISIBLE);
            holder.getAlertPersonlizeClsBtn().setVisibility(View.INVISIBLE);
        } else {
            holder.getPersonalizeFrame().setVisibility(View.VISIBLE);
            holder.getPersonlizeTxt().setVisibility(View.VISIBLE);
            holder.getAlertPersonlizeClsBtn().setVisibility(View.VISIBLE);
        }

        // Opens the personalize screen for the tapped row's alert, like the menu item, and also
        // sets "alertEditFlag" to true.
        holder.getPersonlizeTxt().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = holder.getAdapterPosition();
                Log.i("TAG", "Personlize text clicked....." + "Position: " + position);

                MyAlertModel feedItem = myAlertModels.get(position);
                mExpandedAlert = feedItem.getAlert();

                Intent mIntent = new Intent(mActivity, PersonalizeAlertActivity.class);
                mIntent.putExtra("alert_id", mExpandedAlert.getAlertId());
                mIntent.putExtra("alertName", mExpandedAlert.getName());
                mIntent.putExtra("alertEditFlag", true);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(mIntent);
            }

        });


        // Dismisses the personalize bar for this alert: it stores the change through the database
        // manager, clears the model's flag, and hides the frame.
        holder.getAlertPersonlizeClsBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = holder.getAdapterPosition();
                Log.i("TAG", "Close personlize text clicked....." + "Position: " + position);

                MyAlertModel feedItem = myAlertModels.get(position);
                mExpandedAlert = feedItem.getAlert();

                DBManager dbm = new DBManager(mContext);
                try {
                    // The returned alert replaces the current one. If the call throws, the model's
                    // flag stays set, so the bar returns on the next bind.
                    mExpandedAlert = dbm.updateAler4Personalize(mExpandedAlert);
                    // The next bind reads the flag from the model's alert.
                    feedItem.getAlert().setShowPersonalizedBar(false);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Hidden even when the database update failed.
                holder.getPersonalizeFrame().setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * A null list counts as zero rows rather than throwing.
     */
    @Override
    public int getItemCount() {
        return (null != myAlertModels ? myAlertModels.size() : 0);
    }

    /**
     * Handles a directions result for the stop pair that the bind passed along. It fills the first
     * two departure slots of the matching row and may start realtime lookups for them.
     */
    @Override
    public void onResponseGoogleApi(Object result, String stopid, String toStopid) {
        Log.d("Test", "Google api response: .. " + " MyAlertAdapter");
        Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName());


        // A null result is treated as a possible loss of connection. The dialog appears only when
        // the network is down and the flag has not yet been cleared.
        if (result == null) {
            if (mGoogleResponseFlag) {
                if (DialogUtility.isNetworkAvailable(mContext)) {
                    Log.d("Dash!", "Network is available");
                } else {
                    Log.d("Dash!", "Network is NOT  available");
                    DialogUtility.showErrorDialog(mContext, "You don't have internet connection");
                    mGoogleResponseFlag = false;
                }
            }
        } else {
            // Reads all alerts from the database to turn the stop pair back into an alert.
            DBManager dbm = new DBManager(mContext);
            List<DHAlert> dhAlerts = dbm.getAlerts();
            int index = -1;
            if (dhAlerts != null) {
                for (int i = 0; i < dhAlerts.size(); i++) {
                    DHAlert temp = dhAlerts.get(i);
                    // The first database alert with this from and to stop wins. Among the rows,
                    // the last one whose alert id matches gives the index. stopid and toStopid
                    // must not be null here.
                    if (stopid.equals(temp.getFromStop()) && toStopid.equals(temp.getToStop())) {
                        for (int j = 0; j < myAlertModels.size(); j++) {
                            DHAlert alertFromModel = myAlertModels.get(j).getAlert();
                            if (temp.getAlertId() == alertFromModel.getAlertId()) {
                                index = j;
                            }
                        }
                        // From here on, type, agency and name come from the database alert rather
                        // than from a row model.
                        mExpandedAlert = temp;

                        break;
                    }
                }
            }
            // No row shows the alert of this stop pair, so there is no row to fill.
            if (index == -1) {
                return;
            }
            GoogleResponse response = (GoogleResponse) result;
            GoogleResponseManager responseMgr = new GoogleResponseManager(response);

            // Parses the routes for this alert's type and sorts them by departure time, so route 0
            // and route 1 are the two earliest departures.
            AlertDetailsFromGoogle alertDetails = responseMgr.parse4AlertDetails(mExpandedAlert.getType());

            alertDetails = responseMgr.sortRoutesByDepartureTime(alertDetails);


            // Loops over the sorted routes and skips null ones. Only route indexes 0 and 1 fill
            // slots, and the loop ends after index 2.
            if (alertDetails.getRoutes() != null) {
                for (int i = 0; i < alertDetails.getRoutes().size(); i++) {
                    if (alertDetails.getRoutes().get(i) != null) {

                        // A new map for each route, so earlier routes' polylines are dropped.
                        mapRoutes = new HashMap<String, String>();
                        // firstRoute becomes the first step of this route that is not walking and
                        // has line info. It is what CallRealtimeWS derives the route name from.
                        boolean isFirstRoute = true;
                        StepInRoute firstRoute = null;
                        if (alertDetails.getRoutes().get(i).getStepsinRoute() != null) {
                            for (int j = 0; j < alertDetails.getRoutes().get(i).getStepsinRoute().size(); j++) {

                                if (alertDetails.getRoutes().get(i).getStepsinRoute().get(j) != null) {
                                    String points = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getPolyline();
                                    String mode = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getTravelMode();
                                    String color = "";
                                    // Walking steps get a fixed color. Other steps take their
                                    // line's color when line info exists and keep "" otherwise.
                                    if ("WALKING".equals(mode)) {
                                        color = "#00BFFF";
                                    } else {
                                        if (alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getStepLine() != null) {
                                            color = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getStepLine().getLineColor();

                                            if (isFirstRoute) {
                                                isFirstRoute = false;
                                                firstRoute = alertDetails.getRoutes().get(i).getStepsinRoute().get(j);
                                            }
                                        }
                                    }

                                    // The key is the step's polyline, so two steps with the same
                                    // polyline keep only the later value. A walking step gives
                                    // "WALKING:#00BFFF".
                                    mapRoutes.put(points, mode + ":" + color);
                                }
                            }
                        }

                        // The earliest route fills the first slot and supplies the start chips
                        // through setStepsStart.
                        if (i == 0) {
                            String agency = mExpandedAlert.getAgency();

                            departureTimeFirst = alertDetails.getRoutes().get(i).getDepartureTimeFirstStep();
                            arrivalTimeFirst = alertDetails.getRoutes().get(i).getArrivalTimeLastStep();
                            long departureUnixtime = alertDetails.getRoutes().get(i).getEpochDepartureTime();
                            long arrivalUnixTime = alertDetails.getRoutes().get(i).getEpochArrivalTime();
                            String timezone = alertDetails.getRoutes().get(i).getTimezone();

                            // Written into the model so the next bind shows the new times and
                            // chips.
                            myAlertModels.get(index).setDepartureTimeFirst(departureTimeFirst);
                            myAlertModels.get(index).setArrivalTimeFirst(arrivalTimeFirst);
                            myAlertModels.get(index).setStepsStart(alertDetails.getRoutes().get(i).getStepsinRoute());

                            // Both branches refresh the row. Only agencies with realtime updates,
                            // and only alerts of type 2, also start a realtime lookup for this
                            // departure.
                            if (MyAlertUtils.agencyHasRealTimeUpdate(agency)) {
                                Log.d("Test", "Calling realtime ws for 1st departure" + "1: b4 tht time string is: " + departureTimeFirst + "-" + arrivalTimeFirst + ", "+departureUnixtime);
                                if (2L == mExpandedAlert.getType()) {
                                    CallRealtimeWS(agency, departureTimeFirst, stopid, firstRoute, timezone, departureUnixtime, arrivalUnixTime);
                                }

                                notifyItemChanged(index);
                                notifyDataSetChanged();
                            } else {
                                notifyItemChanged(index);

                                notifyDataSetChanged();
                            }
                            Log.d("Test", "Google api response: " + departureTimeFirst + "-" + arrivalTimeFirst);

                            // Attaches to the first departure view of the most recently bound row.
                            // That row can differ from the row at index.
                            mEdtDepTimeFirst.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (isMapSelect) {
                                        for (Map.Entry<String, String> entry : mapRoutes.entrySet()) {
                                            String points = entry.getKey();
                                            String mode = entry.getValue();
                                            String color = "";
                                            // Splits "MODE:color" back into its parts. A value
                                            // such as "WALKING:#00BFFF" gives mode "WALKING" and
                                            // color "#00BFFF".
                                            String[] tokens = mode.split(":");
                                            if (tokens != null && tokens.length > 0) {
                                                mode = tokens[0];
                                                color = tokens[1];
                                            }
                                            drawRoute(points, mode, color);
                                        }
                                    }
                                }
                            });
                        }
                        // The second-earliest route fills the second slot and supplies the end
                        // chips. agency falls back to "" when no alert is current.
                        if (i == 1) {

                            String agency = "";
                            if (mExpandedAlert != null) {
                                agency = mExpandedAlert.getAgency();
                            }

                            departureTimeSecond = alertDetails.getRoutes().get(i).getDepartureTimeFirstStep();
                            arrivalTimeSecond = alertDetails.getRoutes().get(i).getArrivalTimeLastStep();


                            int epochtime = alertDetails.getRoutes().get(i).getEpochDepartureTime();
                            String timezone = alertDetails.getRoutes().get(i).getTimezone();
                            long arrivalUnixTime = alertDetails.getRoutes().get(i).getEpochArrivalTime();

                            myAlertModels.get(index).setDepartureTimeSecond(departureTimeSecond);
                            myAlertModels.get(index).setArrivalTimeSecond(arrivalTimeSecond);
                            myAlertModels.get(index).setStepsEnd(alertDetails.getRoutes().get(i).getStepsinRoute());
                            if (MyAlertUtils.agencyHasRealTimeUpdate(agency)) {
                                Log.d("Test", "Calling realtime ws for 2nd departure" + "2: b4 tht time string is: " + departureTimeSecond + "-" + arrivalTimeSecond + ", "+epochtime);
                                if (2L == mExpandedAlert.getType()) {
                                    // firstRoute here is the first transit step of route 1,
                                    // because it was reset for this iteration of the loop.
                                    CallRealtimeWS(agency, departureTimeSecond, stopid, firstRoute, timezone, epochtime, arrivalUnixTime);
                                }

                                notifyItemChanged(index);
                                notifyDataSetChanged();
                            } else {

                                notifyItemInserted(index);
                                notifyDataSetChanged();
                            }

                            // Attaches to the second departure view of the most recently bound
                            // row, and draws whatever mapRoutes holds when tapped.
                            mEdtDepTimeSecond.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (isMapSelect) {
                                        for (Map.Entry<String, String> entry : mapRoutes.entrySet()) {
                                            String points = entry.getKey();
                                            String mode = entry.getValue();
                                            String color = "";
                                            String[] tokens = mode.split(":");
                                            if (tokens != null && tokens.length > 0) {
                                                mode = tokens[0];
                                                color = tokens[1];
                                            }
                                            drawRoute(points, mode, color);
                                        }
                                    }
                                }
                            });


                        }

                        // Stops after the third route, so at most three routes build mapRoutes and
                        // only the first two set times.
                        if (i == 2) {
                            break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onFailureGoogleApi(Exception e) {

    }

    /**
     * Second step of the realtime path for agencies without a direct lookup. The resolved route's
     * id and type start the realtime request, and the departure, times and alert name pass through
     * unchanged for onRealTimeResponse.
     */
    @Override
    public void onResponseGetRoute(Object result, String stopid, String departure, String agency, String timezone,
                                   long epochtime, long arrivalEpoch, String alertName) {
        if (result != null) {
            Route route = (Route) result;
            Log.d("Test", "Route in response: " + route.getRoute_id() + ", " + route.getRoute_short_name());
            if (route != null) {
                new GetRealTimeData(mContext, stopid, agency, route.getRoute_id(),
                        route.getRoute_type(), departure, timezone, epochtime, arrivalEpoch,
                        alertName, this).execute();

            }

        } else {
            Log.d("Test", " Response null for GetRouteByGoogleParam");
        }
    }

    @Override
    public void onFailureGetRoute(Exception e) {

    }

    /**
     * Applies a realtime delay to one row. The row is found by alertName, and the slot by
     * comparing departuretimeS with the row's first departure.
     */
    @Override
    public void onRealTimeResponse(Object result, String departuretimeS, long departureEpoch, long arrivalEpoch,
                                   String timezoneArg, String alertName) {
        if (result != null) {
            Log.d("Test", "departuretimeS, departureEpoch, arrivalEpoch" + departuretimeS + ", " + departureEpoch + ", " + arrivalEpoch);
            Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName());
            List<GetRealtimeDataOP> response = (List<GetRealtimeDataOP>) result;
            Log.d("Testing", "Response from delay " + response.toString());
            // Only the first entry of the response is used. Its delay decides whether anything
            // changes.
            GetRealtimeDataOP op = response.get(0);
            long delay = response.get(0).getDelay();
            // The last row whose alert name equals alertName wins. The loop leaves mExpandedAlert
            // at the last non-null model's alert.
            int index = -1;
            for (int i = 0; i < myAlertModels.size(); i++) {
                MyAlertModel model = myAlertModels.get(i);
                if (model != null) {
                    DHAlert alert = model.getAlert();
                    mExpandedAlert = alert;
                    if (alert.getName().equals(alertName)) {
                        index = i;
                    }
                }
            }
            // No row shows that alert any more, so there is no row to fill.
            if (index == -1) {
                return;
            }
            // A zero delay leaves both slots as they are.
            if (delay != 0) {
                // Picks the slot by comparing the departure string with that alert's first slot,
                // ignoring case. Any other value updates the second slot.
                if (myAlertModels.get(index).getDepartureTimeFirst().equalsIgnoreCase(departuretimeS)) {

                    Log.d("Test", "Delay: " + delay);
                    // The delay is added to both epoch values, which are then formatted in the
                    // response's timezone. For example, departure 1000 and arrival 2800 with delay
                    // 120 become 1120 and 2920.
                    long newDepartureTimstamp = departureEpoch + delay;
                    long newArrivalTs = arrivalEpoch + delay;

                    Log.d("Test", "olddeparturets, newdeparturets: " + departureEpoch + ", " + newDepartureTimstamp);
                    Log.d("Test", "old arrival, new arrival: " + arrivalEpoch + ", " + newArrivalTs);
                    String departure1 = MyAlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp, timezoneArg);
                    String arrival1 = MyAlertUtils.convertUnixTimeToTimeStr(newArrivalTs, timezoneArg);

                    Log.d("Test", "setting values: departure1 " + departure1 + "-" + arrival1);
                    myAlertModels.get(index).setDepartureTimeFirst(departure1);
                    myAlertModels.get(index).setArrivalTimeFirst(arrival1);
                    notifyItemChanged(index);
                    notifyDataSetChanged();
                } else {
                    Log.d("Test", "Delay: " + delay);
                    long newDepartureTimstamp = departureEpoch + delay;
                    long newArrivalTs = arrivalEpoch + delay;

                    Log.d("Test", "olddeparturets, newdeparturets: " + departureEpoch + ", " + newDepartureTimstamp);
                    Log.d("Test", "old arrival, new arrival: " + arrivalEpoch + ", " + newArrivalTs);
                    String departure2 = MyAlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp, timezoneArg);
                    String arrival2 = MyAlertUtils.convertUnixTimeToTimeStr(newArrivalTs, timezoneArg);

                    Log.d("Test", "setting values: departure2 " + departure2 + "-" + arrival2);
                    myAlertModels.get(index).setDepartureTimeSecond(departure2);
                    myAlertModels.get(index).setArrivalTimeSecond(arrival2);
                    notifyItemChanged(index);
                    notifyDataSetChanged();
                }
            }
        } else {
            // Same one-time offline dialog as the directions callback, using the same flag.
            if (mGoogleResponseFlag) {
                if (DialogUtility.isNetworkAvailable(mContext)) {
                    Log.d("Test", "Network is available");
                } else {
                    Log.d("Test", "Network is NOT  available");
                    DialogUtility.showErrorDialog(mContext, "You don't have internet connection");
                    mGoogleResponseFlag = false;
                }
            }
        }
    }

    @Override
    public void onFailure(Exception e) {

    }

    /**
     * Builds a marker at the location with the given title and icon resource and adds it to
     * mGoogleMap. The stop id becomes the snippet when stopDetails is present and its "stop_id" is
     * not "".
     */
    private void addMarker(Location location, String title, HashMap<String, String> stopDetails, int imageid) {

        MarkerOptions mp = new MarkerOptions();
        mp.position(new LatLng(location.getLatitude(), location.getLongitude()));
        mp.title(title);
        if (stopDetails != null) {
            if (!("").equals(stopDetails.get("stop_id"))) {
                mp.snippet(stopDetails.get("stop_id"));
            }
        }
        mp.icon(BitmapDescriptorFactory.fromResource(imageid));

        // adding marker
        mGoogleMap.addMarker(mp);
    }

    /**
     * Decodes the encoded polyline and adds one two-point polyline for each pair of consecutive
     * points. For example, four points give three segments, and fewer than two points draw
     * nothing. Every segment is 10 px wide, geodesic and the fixed color #037aff, whatever mode
     * and color are passed.
     */
    public void drawRoute(String points, String mode, String color) {
        if (points != null) {

            List<LatLng> list = mDashManager.decodePoly(points);
            for (int z = 0; z < list.size() - 1; z++) {
                LatLng src = list.get(z);
                LatLng dest = list.get(z + 1);
                Polyline line = mGoogleMap.addPolyline(new PolylineOptions().add(
                        new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude)).width(10).geodesic(true));
                line.setColor(Color.parseColor("#037aff"));
                line.setVisible(true);
                // Moves the camera to each segment's start at zoom 13, so it comes to rest on the
                // second-to-last point.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        src.latitude, src.longitude), 13));
            }

        }
    }

    /**
     * Turns the transit steps of one route into route chips. Walking steps and steps without line
     * info are skipped. isStart selects the start or the end container, so the bind must set those
     * fields first.
     */
    private void setRoutes(List<StepInRoute> steps, boolean isStart, String agency) {

        if (null != steps) {
            for (int i = 0; i < steps.size(); i++) {

                if (steps.get(i) != null && steps.get(i).getStepLine() != null) {
                    String mode = steps.get(i).getTravelMode();
                    if (!"WALKING".equals(mode)) {

                        String routeid = "";
                        // The chip label is the line's short name when it is non-empty, otherwise
                        // its full name.
                        String shortName = steps.get(i).getStepLine().getLineShortName();
                        if (null != shortName && shortName.length() > 0) {
                            routeid = shortName;
                        } else {
                            routeid = steps.get(i).getStepLine().getLineName();
                        }
                        String routeColor = steps.get(i).getStepLine().getLineColor();
                        String route_text_color = steps.get(i).getStepLine().getLineTextColor();
                        // Inflated with no parent; addView attaches it to the container below.
                        View mView = mInflater.inflate(R.layout.route_layout,
                                null);
                        StyleableTextView routNumber = (StyleableTextView) mView
                                .findViewById(R.id.tv_route_number);
                        // mutate() gives this chip its own background drawable, so setting its
                        // color does not recolor other chips that share the same resource.
                        GradientDrawable shapeStart = (GradientDrawable) routNumber
                                .getBackground().mutate();
                        routNumber.setVisibility(View.VISIBLE);
                        Log.d("Test", "Color route : " + routeColor);
                        // Colors are applied only when non-blank, since Color.parseColor throws on
                        // an empty string. An unset color keeps the layout's default.
                        if (null != routeColor && null != routeColor.trim()
                                && routeColor.length() > 0
                                && routeColor.trim().length() > 0) {
                            shapeStart.setColor(Color.parseColor(routeColor));

                        }

                        if (null != route_text_color
                                && null != route_text_color.trim()
                                && route_text_color.length() > 0
                                && route_text_color.trim().length() > 0) {
                            routNumber.setTextColor(Color
                                    .parseColor(route_text_color));
                        }

                        // For agency "MTA NYCT" every transit chip shows its label. For other
                        // agencies only bus vehicle types get text, and other chips show the
                        // colored shape alone.
                        if ("MTA NYCT".equalsIgnoreCase(agency)) {
                            routNumber.setText(routeid);
                        } else {
                            String vehicleType = steps.get(i).getStepLine().getVehicleType();
                            Log.d("Test", "Agency, vehicleType: " + agency + "," + vehicleType);
                            if (vehicleType != null && MyAlertUtils.isBusVehicleType(vehicleType)) {
                                routNumber.setText(routeid);
                            }

                        }


                        if (isStart) {
                            routeLinearStart.addView(mView);
                        } else {
                            routeLinearEnd.addView(mView);
                        }

                    }
                }
            }
        }

    }

    /**
     * Starts the realtime lookup for one departure, carrying the alert name so onRealTimeResponse
     * can find the row. It reads mExpandedAlert, so it relies on the caller having just set it.
     */
    private void CallRealtimeWS(String agency, String departureTime, String stopid, StepInRoute firstroute,
                                String timezone, long epochtime, long arrivalEpochTime) {

        Log.d("Dash!", "Expanded alert at realtime: " + mExpandedAlert.getName());

        if (2L == mExpandedAlert.getType()) {
            // The route name comes from the agency and the route's first transit step. Two
            // agencies use it directly as the route id with route type 1. All others first resolve
            // it through GetRouteByGoogleParam, whose result arrives in onResponseGetRoute.
            String routename = MyAlertUtils.getRouteName(agency, firstroute);
            int routeType;
            String routeid;
            if ("MTA NYCT".equals(agency)) {
                routeid = routename;
                routeType = 1;
                new GetRealTimeData(mContext, stopid, agency, routeid, routeType, departureTime, timezone, epochtime, arrivalEpochTime,
                        mExpandedAlert.getName(), this).execute();
            } else if ("BART".equals(agency)) {
                routeid = routename;
                routeType = 1;
                new GetRealTimeData(mContext, stopid, agency, routeid, routeType, departureTime, timezone, epochtime, arrivalEpochTime,
                        mExpandedAlert.getName(), this).execute();
            } else {
                Log.d("Test", "Calling Get Route WS: " + routename);
                new GetRouteByGoogleParam(mContext, stopid, agency, routename, departureTime, timezone, epochtime, arrivalEpochTime,
                        mExpandedAlert.getName(), this).execute();
            }

        }

    }

    /**
     * Replaces the rows, also when the current list is null or empty. clear() empties the existing
     * list object before the field is pointed at the newly built list.
     */
    public void setList(List<DHAlert> mList) {
        if (myAlertModels != null) {
            myAlertModels.clear();
        }
        // The models are built from the given alerts.
        myAlertModels = MyAlertUtils.getMyAlertList(mContext, mList);
        // The full refresh rebinds every row. Each row that has both stations and an empty first
        // departure then starts its own directions request.
        notifyDataSetChanged();
    }


}
