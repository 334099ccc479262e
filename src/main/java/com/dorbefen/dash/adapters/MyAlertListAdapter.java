/*
 * Shows each saved alert as a list row with its name, stop names, two departure and arrival time
 * pairs, route badges and a personalize bar, and fills the times in through a chain of
 * asynchronous requests. Binding a row that has both stations but an empty first departure starts
 * a transit directions request that carries the two stop ids. onResponseGoogleApi maps those ids
 * back to an alert in the database and then to its row, and stores the times, steps and polylines
 * of the first two routes in that row's model. For alerts of type 2 whose agency has realtime
 * updates, it then asks for realtime data, directly or after a route lookup, and
 * onRealTimeResponse shifts the stored times by the reported delay. getView redraws rows from
 * their models whenever notifyDataSetChanged runs, and checking a row's box expands it and adds a
 * MapFragment that MyMapCallback fills with markers and route lines.
 */
package com.dorbefen.dash.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dorbefen.dash.R;
import com.dorbefen.dash.activities.NewAlertsActivity;
import com.dorbefen.dash.activities.PersonalizeAlertActivity;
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
import com.dorbefen.dash.viewholders.MyAlertListHolder;
import com.dorbefen.dash.widgets.StyleableTextView;
import com.dorbefen.dash.wsresult.GetGoogleDirections;
import com.dorbefen.dash.wsresult.GetRealTimeData;
import com.dorbefen.dash.wsresult.GetRouteByGoogleParam;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the saved-alert rows, and also the callback for the directions, route lookup and
 * realtime requests it starts. The view fields below always point at the most recently bound row;
 * every asynchronous response writes its times into the model of its alert's row instead.
 */
public class MyAlertListAdapter extends BaseAdapter implements WSCallbackForGoogleApi, WSCallbackGetRoute, WSRealTimeCallback {

    /**
     * The adapter keeps the caller's list object itself, so removing a row on delete also shrinks
     * the list the caller holds. The asynchronous callbacks find their row by searching this list,
     * by alert id or alert name, not by a stored position.
     */
    private ArrayList<MyAlertModel> myAlertModels;
    /**
     * Holds whichever alert was touched last. getView sets it to the bound row's alert, the menu
     * and personalize listeners to the tapped row's alert, and onResponseGoogleApi to the alert
     * matching the response's stop pair. CallRealtimeWS reads its type and name, so it relies on
     * onResponseGoogleApi having just set it.
     */
    private DHAlert mExpandedAlert;
    /**
     * Taken from the context on every bind; setRoutes inflates its badges with it, so it has to be
     * set before setRoutes runs.
     */
    private LayoutInflater mInflater;
    private StyleableTextView mEdtDepTimeFirst, mEdtDepTimeSecond, mEdtArrivalTimeFirst, mEdtArrivalTimeSecond;
    /**
     * Badge containers of the row being bound; setRoutes adds into whichever containers these
     * point at, so getView assigns them before calling it.
     */
    private LinearLayout routeLinearStart, routeLinearEnd;
    private Context mContext;
    private FragmentActivity mActivity;
    /**
     * The map fragment currently added to the selected row, or null until a box is first checked.
     * At most one model is selected, so one fragment serves the list, and the departure-time
     * listeners of every row draw into it.
     */
    MapFragment mapFrag;
    /**
     * Fetched again from the context, cast to Activity, on each checkbox change.
     */
    FragmentManager fm;
    private GoogleMap mGoogleMap;
    /**
     * Built fresh for each route of a directions response. Keys are encoded step polylines and
     * values are mode and colour joined by a colon, for example WALKING:#00BFFF. The map object
     * itself is handed to the row's model, which is why a new one is made per route.
     */
    private HashMap<String, String> mapRoutes;
    /**
     * Shared manager; MyMapCallback uses it to decode the polylines stored in the route maps.
     */
    private DashManager mDashManager;
    private MapView map;
    /**
     * Times of the latest directions response, used as scratch before they are written into the
     * matched row's model.
     */
    private String departureTimeFirst, departureTimeSecond, arrivalTimeFirst, arrivalTimeSecond;
    boolean isMapSelect = false;
    /**
     * Origin and destination as latitude,longitude strings for the row being bound. The request is
     * sent only when both stations exist, so a value left over from another row is not sent.
     */
    private String origin;
    private String destination;
    /**
     * Starts true and is cleared after the no-connection dialog shows once; nothing in this class
     * sets it back, so later null responses neither show the dialog nor log.
     */
    private boolean mGoogleResponseFlag = true;
    private boolean callRequired = true;
    private int lastSelectedIndex = -1;

    /**
     * The checkbox and settings listeners cast the context to Activity, so it has to be one; the
     * FragmentActivity is used separately to start the personalize screen.
     */
    public MyAlertListAdapter(Context mContext, ArrayList<MyAlertModel> myAlertModels, FragmentActivity activity) {

        this.myAlertModels = myAlertModels;
        this.mContext = mContext;
        this.mActivity = activity;
        this.mDashManager = DashManager.getInstance(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows nothing instead of failing.
        return myAlertModels != null ? myAlertModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myAlertModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Log.d("Dash!", "Get View Called: ");
        View rowView = view;
        mInflater = LayoutInflater.from(mContext);
        MyAlertModel myAlertModel = myAlertModels.get(i);
        final MyAlertListHolder holder;
        // Only a newly inflated view gets a holder and a checkbox listener; a recycled view reuses
        // both through its tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the list view attaches the row itself.
            rowView = inflater.inflate(R.layout.row_my_alert, null);
            holder = new MyAlertListHolder(rowView);
            final MyAlertListHolder rowHolder = holder;
            holder.getCheckBox().setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener(){
                        @Override
                        public void onCheckedChanged(
                                CompoundButton compoundButton, boolean b) {
                            // The position comes from the box's tag, set on every bind before
                            // setChecked, because the captured i is the position this view had
                            // when it was first inflated and may now name another row.
                            int position = (int)compoundButton.getTag();
                            Log.d("Dash!", "Position is problematic posn, i: " + position +", "  + i);
                            // getView sets the box to its model's own state, so only a tap changes
                            // the model, and only then is a map fragment added or removed.
                            boolean changed = myAlertModels.get(position).isSelected() != compoundButton.isChecked();
                            myAlertModels.get(position)
                                    .setIsSelected(compoundButton.isChecked());
                            MyAlertModel feedItem = myAlertModels.get(position);
                            // The height of this row's temp map view decides whether the row looks
                            // collapsed or expanded; the same params object is edited and set back
                            // below.
                            ViewGroup.LayoutParams params=rowHolder.getmTempmap().getLayoutParams();
                            fm = ((Activity)mContext).getFragmentManager();
                            if(rowHolder.getCheckBox().isChecked()){
                                // Clears the selected flag on every other model so at most one
                                // model is selected, and removes the map fragment added for it.
                                // The layout changes inside the loop act on this row's holder; the
                                // other row's view is laid out again when notifyDataSetChanged
                                // below rebinds it.
                                for (int j = 0; j < myAlertModels.size(); j++)
                                {
                                    if(j!=position){
                                        MyAlertModel temp_model = myAlertModels.get(j);
                                        if(temp_model.isSelected())
                                        {
                                            temp_model.setIsSelected(false);
                                            myAlertModels.get(j)
                                                    .setIsSelected(false);
                                            params.height= mContext.getResources()
                                                    .getDimensionPixelSize(R.dimen.item_height);
                                            fm.beginTransaction().remove(mapFrag).commit();
                                            rowHolder.getMapFrame().setVisibility(View.GONE);
                                            rowHolder.getMapDisplay().setText("view map");
                                            rowHolder.getmTempmap().setLayoutParams(params);
                                        }
                                    }
                                }
                                if (changed) {
                                    // A new fragment is made only for the row that gets the map,
                                    // so mapFrag holds the added one until then. The
                                    // departure-time click listeners draw into it.
                                    mapFrag=new MapFragment();
                                    // Routes of the first departure are drawn first. Until a
                                    // directions response stores them they are null, and only the
                                    // stop markers are drawn.
                                    mapFrag.getMapAsync(new MyMapCallback(feedItem.getStartPoint(), feedItem.getEndPoint(), feedItem.getMapRoutesStart()));
                                    // The fragment goes into this row's map frame under the tag
                                    // map_tag; the transaction commits asynchronously, and drawing
                                    // waits for getMapAsync to report the map ready.
                                    fm.beginTransaction().add(rowHolder.getMapFrame().getId(), mapFrag, "map_tag").commit();
                                }
                                // Expanded row height; the unchecked branch restores item_height.
                                params.height= mContext.getResources().getDimensionPixelSize(R.dimen.item_height2);
                                rowHolder.getMapDisplay().setText("hide map");
                                feedItem.setIsSelected(true);
                                rowHolder.getMapFrame().setVisibility(View.VISIBLE);
                                rowHolder.getmTempmap().setLayoutParams(params);
                                isMapSelect = true;
                            }else {
                                params.height = mContext.getResources()
                                        .getDimensionPixelSize(R.dimen.item_height);
                                if (changed) {
                                    // Removes the fragment only when a tap changed the model, so a
                                    // rebind that unchecks a recycled box does not remove a
                                    // fragment another row owns.
                                    fm.beginTransaction().remove(mapFrag).commit();
                                }
                                rowHolder.getMapFrame().setVisibility(View.GONE);
                                rowHolder.getMapDisplay().setText("view map");
                                feedItem.setIsSelected(false);
                                rowHolder.getmTempmap().setLayoutParams(params);
                            }
                             // This rebinds every visible row and so re-runs getView. Rows with
                             // no first departure yet ("") fire another directions request.
                             notifyDataSetChanged();
                        }}
            );
            // The holder is stored on the row so a recycled view can be rebound without looking
            // its children up again.
            rowView.setTag(holder);
            rowView.setTag(R.id.checkBox,holder.getCheckBox());
        } else {
            holder = (MyAlertListHolder) rowView.getTag();
        }
        if (myAlertModel != null) {
            // Must come before setChecked below, because setChecked can fire the listener, which
            // reads this tag to find its model.
            holder.getCheckBox().setTag(i);
            // A recycled view shows this model's selection; the listener lays the row out for it.
            holder.getCheckBox().setChecked(myAlertModel.isSelected());
            holder.getAlertTitleTxt().setText(myAlertModel.getAlert().getName());
            // Times start as empty strings in the model and are filled by the directions and
            // realtime callbacks; they appear here once the list rebinds.
            holder.getEdtDepartureFirst().setText(myAlertModel.getDepartureTimeFirst());
            holder.getEdtDepartureSecond().setText(myAlertModel.getDepartureTimeSecond());
            holder.getEdtArrivalFirst().setText(myAlertModel.getArrivalTimeFirst());
            holder.getEdtArrivalSecond().setText(myAlertModel.getArrivalTimeSecond());
            // A tap on a departure time draws the routes of that departure of this row into the
            // open map; with no map open there is nothing to draw into.
            holder.getEdtDepartureFirst().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mapFrag != null) {
                        // The captured i is current here because these listeners are set again on
                        // every bind.
                        mapFrag.getMapAsync(new MyMapCallback(myAlertModels.get(i).getStartPoint(), myAlertModels.get(i).getEndPoint(), myAlertModels.get(i).getMapRoutesStart()));
                    }
                }
            });
            holder.getEdtDepartureSecond().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mapFrag != null) {
                        // The second departure draws the route map stored from the second route of
                        // the response.
                        mapFrag.getMapAsync(new MyMapCallback(myAlertModels.get(i).getStartPoint(), myAlertModels.get(i).getEndPoint(), myAlertModels.get(i).getMapRoutesEnd()));
                    }
                }
            });
            // Steps stay null until a directions response stores them; setRoutes then adds no
            // badges.
            List<StepInRoute> startSteps = myAlertModel.getStepsStart();
            List<StepInRoute> endSteps = myAlertModel.getStepsEnd();
            // From here on these fields refer to this row. The directions and realtime callbacks
            // write into the model of their alert's row instead, and the rebind shows it.
            mExpandedAlert = myAlertModel.getAlert();
            mEdtDepTimeFirst = holder.getEdtDepartureFirst();
            mEdtDepTimeSecond = holder.getEdtDepartureSecond();
            mEdtArrivalTimeFirst = holder.getEdtArrivalFirst();
            mEdtArrivalTimeSecond = holder.getEdtArrivalSecond();
            routeLinearStart = holder.getRouteLinearStart();
            routeLinearEnd = holder.getRouteLinearEnd();
            // Clearing first keeps a recycled view from showing the previous row's badges beside
            // this row's.
            if (routeLinearStart != null) {
                routeLinearStart.removeAllViews();
            }
            if (routeLinearEnd != null) {
                routeLinearEnd.removeAllViews();
            }
            // The agency decides which badges carry a label; see setRoutes.
            setRoutes(startSteps, true, myAlertModel.getAgency());
            setRoutes(endSteps, false, myAlertModel.getAgency());
            DHStop startStation = myAlertModel.getStartPoint();
            DHStop endStation = myAlertModel.getEndPoint();
            if (startStation != null) {
                holder.getAlertStartPoint().setText(startStation.getStopname());
                // For example, a latitude of 40.75 and a longitude of -73.99 give the string
                // 40.75,-73.99.
                origin = startStation.getLatitude() + "," + startStation.getLongitude();
            }
            if (endStation != null) {
                holder.getAlertEndPoint().setText(endStation.getStopname());
                destination = endStation.getLatitude() + "," + endStation.getLongitude();
            }
            // Seconds since the epoch: 1700000000123 ms divided by 1000 gives 1700000000, the
            // fraction dropped by integer division.
            String departureTime = String.valueOf(System.currentTimeMillis() / 1000);
            Log.d("Dash!", "Calling google api");
            // Putting the literal first means a null time yields false instead of throwing. The
            // model starts with "", and once a response writes a real departure into it, later
            // binds of this row stop requesting again. A row needs both stations to ask.
            if (startStation != null && endStation != null && ("".equals(myAlertModel.getDepartureTimeFirst()))) {
                // The two stop ids travel with the request and come back to onResponseGoogleApi,
                // which uses them to find the alert and row the response belongs to; the adapter
                // itself is the callback.
                new GetGoogleDirections(mContext, origin, destination, "transit", departureTime, this, startStation.getStopid(), endStation.getStopid()).execute();
            }

        }
        // Set on every bind, so i is this row's position as of the latest bind when a menu item is
        // chosen.
        holder.getAlertSettingsBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // which is the id of the chosen menu item, so the cases below compare it against
                // menu item ids.
                new BottomSheet.Builder((Activity) mContext, R.style.BottomSheet_StyleDialog).sheet(R.menu.menu_my_alert).listener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int position = i;

                        Log.d("Dash!", "Onclick in My alert adapter");
                        // The alert is read from the model at tap time rather than kept from the
                        // bind.
                        MyAlertModel feedItem = myAlertModels.get(position);
                        mExpandedAlert = feedItem.getAlert();
                        switch (which) {
                            case R.id.edit_alert:
                                Log.i("TAG", "Edit alert clicked....." + mExpandedAlert.getAlertId());
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);
                                String editStart = mExpandedAlert.getFromStop();
                                String editEnd = mExpandedAlert.getToStop();
                                // Editing passes the alert's from and to stops, and its id under
                                // the alertToDelete extra, to the new-alert screen.
                                Intent mIntent = new Intent(mContext, NewAlertsActivity.class);
                                mIntent.putExtra("editStart", editStart);
                                mIntent.putExtra("editEnd", editEnd);
                                mIntent.putExtra("alertToDelete", mExpandedAlert.getAlertId());
                                mContext.startActivity(mIntent);
                                break;
                            case R.id.per_alert:
                                Log.i("TAG", "Personlize alert clicked.....");
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);
                                Intent intent = new Intent(mActivity, PersonalizeAlertActivity.class);
                                intent.putExtra("alert_id", mExpandedAlert.getAlertId());
                                intent.putExtra("alertName", mExpandedAlert.getName());
                                // CLEAR_TOP brings an existing personalize screen forward and
                                // closes the activities above it, instead of stacking a second
                                // copy.
                                intent.putExtra("alertEditFlag", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mActivity.startActivity(intent);
                                break;
                            case R.id.create_return_trip:
                                Log.i("TAG", "Return alert clicked.....");
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);
                                // A return trip swaps the stops: the alert's destination becomes
                                // the new start and its origin the new end.
                                String returnStart = mExpandedAlert.getToStop();
                                String returnEnd = mExpandedAlert.getFromStop();
                                Intent returnIntent = new Intent(mContext, NewAlertsActivity.class);
                                returnIntent.putExtra("editStart", returnStart);
                                returnIntent.putExtra("editEnd", returnEnd);
                                returnIntent.putExtra("returnTripForAlert", mExpandedAlert.getAlertId());
                                mContext.startActivity(returnIntent);
                                break;
                            case R.id.delete_alert:
                                Log.i("TAG", "Delete alert clicked.....");
                                Log.d("Dash!", "Expanded alert at position: " + mExpandedAlert.getName() + ", " + position);
                                String name = mExpandedAlert.getName();
                                // The alert leaves the database, then its row the list.
                                try {
                                    new DBManager(mContext).deleteAlert(mExpandedAlert.getAlertId());
                                    myAlertModels.remove(position);
                                } catch (SQLException e) {
                                    // On a database failure the row stays in the list; the rebind
                                    // below still runs.
                                    e.printStackTrace();
                                }
                                // Rebinding re-sets every listener, so taps after a delete use the
                                // shifted positions.
                                notifyDataSetChanged();
                                break;
                        }
                    }
                }).show();

            }
        });
        // For a non-null model, mExpandedAlert here is the alert bound above, so the bar follows
        // this row's own flag.
        Log.i("TAG", "Personlize flag in DB: " + mExpandedAlert.isShowPersonalizedBar());
        // INVISIBLE keeps the space of the personalize text and close button in the row layout. A
        // recycled view may come from a row whose bar was hidden, so a row whose bar shows makes it
        // visible again.
        if (!mExpandedAlert.isShowPersonalizedBar()) {
            int position = i;
            Log.i("TAG", "Personlize text hiding .....Position: " + position);
            holder.getPersonlizeTxt().setVisibility(View.INVISIBLE);
            holder.getAlertPersonlizeClsBtn().setVisibility(View.INVISIBLE);
        } else {
            // Only this branch shows the frame again. The close button hides the whole frame, and
            // this brings it back on a recycled view whose new row still wants the bar.
            holder.getPersonalizeFrame().setVisibility(View.VISIBLE);
            holder.getPersonlizeTxt().setVisibility(View.VISIBLE);
            holder.getAlertPersonlizeClsBtn().setVisibility(View.VISIBLE);
        }
        // Opens the personalize screen for this row's alert with the same extras and flag as the
        // per_alert menu item.
        holder.getPersonlizeTxt().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.i("TAG", "Personlize text clicked.....");
                int position = i;
                Log.i("TAG", "Personlize text clicked.....Position: " + position);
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
        // A final copy so the close-button listener can hide this row's frame.
        final MyAlertListHolder rowHolder = holder;
        holder.getAlertPersonlizeClsBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.i("TAG", "Close personlize text clicked.....");
                int position = i;
                Log.i("TAG", "Close personlize text clicked.....Position: " + position);
                MyAlertModel feedItem = myAlertModels.get(position);
                mExpandedAlert = feedItem.getAlert();
                DBManager dbm = new DBManager(mContext);
                try {
                    // The returned alert replaces mExpandedAlert, while the flag on the model's
                    // own alert object is cleared separately.
                    mExpandedAlert = dbm.updateAler4Personalize(mExpandedAlert);
                    // The next bind reads the flag from the model's alert.
                    feedItem.getAlert().setShowPersonalizedBar(false);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The frame hides at once even when the database update failed; the model flag
                // then stays set, so the next bind shows the bar again.
                rowHolder.getPersonalizeFrame().setVisibility(View.INVISIBLE);
            }
        });
        return rowView;
    }


    //listener for the google direction api response

    @Override
    public void onResponseGoogleApi(Object result, String stopid, String toStopid) {
        // A null result means the request gave nothing back; the no-connection dialog shows only
        // when the device has no connection and only the first time.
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
            // Matching takes two steps: the first database alert whose from and to stops equal the
            // request's stop ids, then the row whose model holds an alert with the same id. For
            // example, stops A and B with database alerts X (A to C) and Y (A to B) match Y; if Y
            // sits on row 3, index becomes 3. The inner loop does not stop, so a repeated id
            // resolves to the last such row.
            DBManager dbManager = new DBManager(mContext);
            List<DHAlert> alerts = dbManager.getAlerts();
            int index=-1;
            if (alerts != null) {
                for (int i = 0; i < alerts.size(); i++) {
                    DHAlert temp = alerts.get(i);
                    if (stopid.equals(temp.getFromStop()) && toStopid.equals(temp.getToStop())) {
                        for (int j = 0; j < myAlertModels.size(); j++) {
                            DHAlert alertFromModel = myAlertModels.get(j).getAlert();
                             if(temp.getAlertId()==alertFromModel.getAlertId())
                             {
                                 index=j;
                             }
                        }

                        // The matched alert becomes mExpandedAlert even when no row holds it; its
                        // type and agency drive the parsing and realtime calls below.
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
            // Parsing depends on the alert's type, and the sort puts the earliest departure at
            // route 0, which fills the first slot.
            AlertDetailsFromGoogle alertDetails = responseMgr.parse4AlertDetails(mExpandedAlert.getType());
            alertDetails = responseMgr.sortRoutesByDepartureTime(alertDetails);
            if (alertDetails.getRoutes() != null) {
                for (int i = 0; i < alertDetails.getRoutes().size(); i++) {
                    if (alertDetails.getRoutes().get(i) != null) {
                        // A new map per route keeps the start and end route maps stored below as
                        // separate objects.
                        mapRoutes = new HashMap<>();
                        // firstRoute ends as the first non-walking step that has a line, or null
                        // if the route has none; the realtime lookup derives its route name from
                        // it.
                        boolean isFirstRoute = true;
                        StepInRoute firstRoute = null;
                        if (alertDetails.getRoutes().get(i).getStepsinRoute() != null) {
                            for (int j = 0; j < alertDetails.getRoutes().get(i).getStepsinRoute().size(); j++) {
                                if (alertDetails.getRoutes().get(i).getStepsinRoute().get(j) != null) {
                                /* putting values for maps*/
                                    String points = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getPolyline();
                                    String mode = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getTravelMode();
                                    String color = "";
                                    // Walking steps get a fixed colour; transit steps take their
                                    // line colour, and a transit step without a line keeps the
                                    // empty colour.
                                    if ("WALKING".equals(mode)) {
                                        color = "#00BFFF";
                                    } else {
                                        if(alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getStepLine()!=null) {

                                            color = alertDetails.getRoutes().get(i).getStepsinRoute().get(j).getStepLine().getLineColor();
                                            if(isFirstRoute)
                                            {
                                                isFirstRoute=false;
                                                firstRoute = alertDetails.getRoutes().get(i).getStepsinRoute().get(j);
                                            }
                                        }
                                    }
                                    // Steps with the same polyline string share one entry, and the
                                    // later step's value wins.
                                    mapRoutes.put(points, mode + ":" + color);
                                }
                            }
                        }
                        // Route 0 fills the first slot with its times, its steps and the agency of
                        // the matched alert.
                        if (i == 0) {
                            String agency = mExpandedAlert.getAgency();
                            departureTimeFirst = alertDetails.getRoutes().get(i).getDepartureTimeFirstStep();
                            arrivalTimeFirst = alertDetails.getRoutes().get(i).getArrivalTimeLastStep();
                            // These epochs are passed on with the realtime request, next to the
                            // display string of the same departure.
                            long departureUnixtime = alertDetails.getRoutes().get(i).getEpochDepartureTime();
                            long arrivalUnixTime = alertDetails.getRoutes().get(i).getEpochArrivalTime();
                            String timezone = alertDetails.getRoutes().get(i).getTimezone();
                            myAlertModels.get(index).setDepartureTimeFirst(departureTimeFirst);
                            myAlertModels.get(index).setArrivalTimeFirst(arrivalTimeFirst);
                            myAlertModels.get(index).setStepsStart(alertDetails.getRoutes().get(i).getStepsinRoute());
                            myAlertModels.get(index).setAgency(agency);
                            if (MyAlertUtils.agencyHasRealTimeUpdate(agency)) {
                                Log.d("Test", "Calling realtime ws for 1st departure1: b4 tht time string is: " + departureTimeFirst + "-" + arrivalTimeFirst + ", " + departureUnixtime);
                                // Only alerts of type 2 ask for realtime data; CallRealtimeWS
                                // repeats the same check.
                                if (2L == mExpandedAlert.getType())
									CallRealtimeWS(agency, departureTimeFirst, stopid, firstRoute, timezone, departureUnixtime, arrivalUnixTime);
                            }
                            // The rebind, at the next layout, shows the times stored in the
                            // row's model, the second slot's below included.
                            notifyDataSetChanged();
                            Log.d("Test", "Google api response: " + departureTimeFirst + "-" + arrivalTimeFirst);
                            // The store runs once per entry with the same map, so an empty map
                            // leaves the model's start routes as they were.
                            for (Map.Entry<String, String> entry : mapRoutes.entrySet()) {
                                String key = entry.getKey();
                                String mode = entry.getValue();
                                String[] tokens = mode.split(":");
                                if (tokens != null && tokens.length > 1) {
                                    mode = tokens[0];
                                    String c = tokens[1];
                                }
                                myAlertModels.get(index).setMapRoutesStart(mapRoutes);
                            }
                        }
                        // Route 1 fills the second slot the same way, with the firstRoute found in
                        // its own steps.
                        if (i == 1) {
                            String agency = "";
                            if(mExpandedAlert!=null){
                                agency = mExpandedAlert.getAgency();
                            }
                            departureTimeSecond = alertDetails.getRoutes().get(i).getDepartureTimeFirstStep();
                            arrivalTimeSecond = alertDetails.getRoutes().get(i).getArrivalTimeLastStep();
                            // This departure epoch is held as an int and widened to long when
                            // passed on.
                            int epochtime = alertDetails.getRoutes().get(i).getEpochDepartureTime();
                            String timezone = alertDetails.getRoutes().get(i).getTimezone();
                            long arrivalUnixTime = alertDetails.getRoutes().get(i).getEpochArrivalTime();
                            myAlertModels.get(index).setDepartureTimeSecond(departureTimeSecond);
                            myAlertModels.get(index).setArrivalTimeSecond(arrivalTimeSecond);
                            myAlertModels.get(index).setStepsEnd(alertDetails.getRoutes().get(i).getStepsinRoute());
                            myAlertModels.get(index).setAgency(agency);
                            if (MyAlertUtils.agencyHasRealTimeUpdate(agency)) {
                                Log.d("Test", "Calling realtime ws for 2nd departure2: b4 tht time string is: " + departureTimeSecond + "-" + arrivalTimeSecond + ", " + epochtime);
                                if (2L == mExpandedAlert.getType())
									CallRealtimeWS(agency, departureTimeSecond, stopid, firstRoute, timezone, epochtime, arrivalUnixTime);
                            }
                            // As for route 0, an empty route map leaves the model's stored end
                            // routes as they were.
                            for (Map.Entry<String, String> entry : mapRoutes.entrySet()) {
                                String key = entry.getKey();
                                String mode = entry.getValue();
                                String[] tokens = mode.split(":");
                                if (tokens != null && tokens.length > 1) {
                                    mode = tokens[0];
                                    String c = tokens[1];
                                }
                                myAlertModels.get(index).setMapRoutesEnd(mapRoutes);
                            }
                        }

                        // Only routes 0 and 1 are stored; at route 2 the method returns, so routes
                        // after it are never read.
                        if (i == 2) {
                            return;
                        }

                    }
                }
            }
        }
    }

    /**
     * Does nothing; a failed directions request leaves every row's model as it was.
     */
    @Override
    public void onFailureGoogleApi(Exception e) {
    }

    /**
     * Chooses how realtime data is fetched for the agency: MTA NYCT and BART go straight to the
     * realtime request with vehicle type 1, while any other agency first looks up its route, and
     * onResponseGetRoute then makes the realtime request. The alert's name goes along so
     * onRealTimeResponse can find the row.
     */
    private void CallRealtimeWS(String agency, String departureTime, String stopid, StepInRoute firstroute, String timezone, long epochtime, long arrivalEpochTime) {
        Log.d("Dash!", "Expanded alert at realtime: " + mExpandedAlert.getName());
        if (2L == mExpandedAlert.getType()) {
            // The route name comes from the agency and the first transit step of the route.
            String routename = MyAlertUtils.getRouteName(agency, firstroute);
            if ("MTA NYCT".equals(agency)) {
                int vehicleType = 1;
                new GetRealTimeData(mContext, stopid, agency, routename, vehicleType, departureTime, timezone, epochtime, arrivalEpochTime, mExpandedAlert.getName(), this).execute();
            } else if ("BART".equals(agency)) {
                int vehicleType = 1;
                new GetRealTimeData(mContext, stopid, agency, routename, vehicleType, departureTime, timezone, epochtime, arrivalEpochTime, mExpandedAlert.getName(), this).execute();
            } else {
                Log.d("Test", "Calling Get Route WS: " + routename);
                new GetRouteByGoogleParam(mContext, stopid, agency, routename, departureTime, timezone, epochtime, arrivalEpochTime, mExpandedAlert.getName(), this).execute();
            }
        }
    }

    /**
     * Second step for agencies other than MTA NYCT and BART: the looked-up route supplies the
     * route id and type for the realtime request, and every other argument is passed on as
     * received. A null result only logs, so that departure keeps its scheduled times.
     */
    @Override
    public void onResponseGetRoute(Object result, String stopid, String departure, String agency, String timezone, long epochtime, long arrivalEpoch, String alertName) {
        if (result != null) {
            Route route = (Route) result;
            Log.d("Test", "Route in response: " + route.getRoute_id()+", "+route.getRoute_short_name());
            if (route != null) {
                new GetRealTimeData(mContext, stopid, agency, route.getRoute_id(), route.getRoute_type(), departure, timezone, epochtime, arrivalEpoch, alertName, this).execute();
            }
        } else {
            Log.d("Test", " Response null for GetRouteByGoogleParam");
        }
    }

    /**
     * Does nothing; a failed route lookup leaves the row's scheduled times in place.
     */
    @Override
    public void onFailureGetRoute(Exception e) {
    }

    /**
     * The delay from the first list element shifts both epochs. For example, 1700000000 + 120
     * gives 1700000120, in the same units as the epochs. The row is the one of the alert the
     * request was made for. A response whose departure string matches that row's first departure,
     * ignoring case, updates the first slot; any other response updates the second slot.
     */
    @Override
    public void onRealTimeResponse(Object result, String departuretimeS, long departureEpoch, long arrivalEpoch, String timezone, String alertName) {
        if (result != null) {
            Log.d("Test", "departuretimeS, departureEpoch, arrivalEpoch" + departuretimeS + ", " + departureEpoch + ", " + arrivalEpoch);

            // Only the first element is read, and its delay shifts both the departure and the
            // arrival.
            List <GetRealtimeDataOP> response = (List<GetRealtimeDataOP>) result;
            Log.d("Testing", "Response from delay "+response.toString());
            GetRealtimeDataOP op = response.get(0);
            long delay = response.get(0).getDelay();
            int index = -1;
            // The loop does not stop at a match, so when two rows share the alert name the last
            // one is updated.
            for (int i = 0; i < myAlertModels.size(); i++) {
                if (myAlertModels.get(i).getAlert().getName().equals(alertName)) {
                    index = i;
                }
            }
            // No row shows that alert any more, so there is no row to fill.
            if (index == -1) {
                return;
            }
            // A zero delay changes nothing and skips the rebind.
            if (delay != 0L) {
                if (myAlertModels.get(index).getDepartureTimeFirst().equalsIgnoreCase(departuretimeS)) {
                    Log.d("Test", "Delay: " + delay);
                    long newDepartureTimstamp = departureEpoch + delay;
                    long newArrivalTs = arrivalEpoch + delay;
                    Log.d("Test", "olddeparturets, newdeparturets: " + departureEpoch + ", " + newDepartureTimstamp);
                    Log.d("Test", "old arrival, new arrival: " + arrivalEpoch + ", " + newArrivalTs);
                    // The shifted epochs are turned back into display strings in the route's
                    // timezone before they replace the model's times.
                    String departure1 = MyAlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp, timezone);
                    String arrival1 = MyAlertUtils.convertUnixTimeToTimeStr(newArrivalTs, timezone);
                    Log.d("Test", "setting values: departure1 " + departure1 + "-" + arrival1);
                    myAlertModels.get(index).setDepartureTimeFirst(departure1);
                    myAlertModels.get(index).setArrivalTimeFirst(arrival1);
                }
                else {
                    Log.d("Test", "Delay: " + delay);
                    long newDepartureTimstamp = departureEpoch + delay;
                    long newArrivalTs = arrivalEpoch + delay;
                    Log.d("Test", "olddeparturets, newdeparturets: " + departureEpoch + ", " + newDepartureTimstamp);
                    Log.d("Test", "old arrival, new arrival: " + arrivalEpoch + ", " + newArrivalTs);
                    String departure2 = MyAlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp, timezone);
                    String arrival2 = MyAlertUtils.convertUnixTimeToTimeStr(newArrivalTs, timezone);
                    Log.d("Test", "setting values: departure2 " + departure2 + "-" + arrival2);
                    myAlertModels.get(index).setDepartureTimeSecond(departure2);
                    myAlertModels.get(index).setArrivalTimeSecond(arrival2);
                }
                notifyDataSetChanged();
            }
        } else {
            // A null result shows the no-connection dialog under the same once-only flag as the
            // directions callback.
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

    // adds a route badge for every non-walking step
    private void setRoutes(List<StepInRoute> steps, boolean isStart, String agency) {
        // A null step list adds nothing, and steps without a line are skipped along with walking
        // ones, so a badge needs both a line and a non-walking mode.
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                if (steps.get(i) != null && steps.get(i).getStepLine() != null) {
                    String mode = steps.get(i).getTravelMode();
                    if ("WALKING".equals(mode)) {
                        continue;
                    } else {
                        String routeid;
                        // The short name is preferred; a null or empty short name falls back to
                        // the full line name.
                        String shortName = steps.get(i).getStepLine().getLineShortName();
                        if (shortName != null && shortName.length() > 0) {
                            routeid = shortName;
                        } else {
                            routeid = steps.get(i).getStepLine().getLineName();
                        }
                        String route_color = steps.get(i).getStepLine().getLineColor();
                        String route_text_color = steps.get(i).getStepLine().getLineTextColor();
                        // Each badge is a new view inflated without a parent and added to the
                        // chosen container below.
                        View mView = mInflater.inflate(R.layout.route_layout, null);
                        StyleableTextView routNumber = (StyleableTextView) mView.findViewById(R.id.tv_route_number);
                        // mutate gives this badge its own background, so setting its colour does
                        // not recolour other badges that share the drawable.
                        GradientDrawable shapeStart = (GradientDrawable) routNumber.getBackground().mutate();
                        routNumber.setVisibility(View.VISIBLE);
                        Log.d("Test", "Color route : " + route_color);
                        // Colours apply only when the string is non-blank; a blank colour keeps
                        // the layout's default.
                        if ( (route_color!=null && route_color.trim()!=null) && route_color.length()>0 && (route_color.trim().length() > 0))
                              shapeStart.setColor(Color.parseColor(route_color));
                        if ( (route_text_color!=null && route_text_color.trim()!=null) && route_text_color.length()>0 && (route_text_color.trim().length() > 0))
                            routNumber.setTextColor(Color.parseColor(route_text_color));
                        // MTA NYCT badges show the line name for every step; other agencies label
                        // only bus vehicle types, and their other badges get no text set here.
                        if ("MTA NYCT".equalsIgnoreCase(agency)) {
                            routNumber.setText(routeid);
                        } else {
                            String vehicleType = steps.get(i).getStepLine().getVehicleType();
                            Log.d("Test", "Agency, vehicleType: " + agency + "," + vehicleType);
                            if (vehicleType != null && MyAlertUtils.isBusVehicleType(vehicleType)) {
                                routNumber.setText(routeid);
                            }
                        }
                        // isStart picks the container of the first or the second departure.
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
     * Does nothing; a failed realtime request leaves the row's times as they were.
     */
    @Override
    public void onFailure(Exception e) {
    }

    //map callback class
    public class MyMapCallback implements OnMapReadyCallback {
        /**
         * Draws one row's stops and route lines once getMapAsync hands over the map. drawRoute
         * needs this field set, which holds because onMapReady sets it before its call, the only
         * call in this class.
         */
        GoogleMap mGoogleMap;
        DHStop mStartpoint;
        DHStop mEndPoint;
        /**
         * Route map of one departure, keyed by encoded polyline; null when no response has stored
         * it yet.
         */
        private HashMap<String, String> mMapRoutes;

        public GoogleMap getGoogleMap() {
            return mGoogleMap;
        }

        public void setGoogleMap(GoogleMap googleMap) {
            this.mGoogleMap = googleMap;
        }

        /**
         * Captures the stops and route map at tap time; later responses store new map objects in
         * the model, so they do not change what this draw shows.
         */
        MyMapCallback(DHStop startPoint, DHStop endPoint, HashMap<String, String> mapRoutes) {
            this.mStartpoint = startPoint;
            this.mEndPoint = endPoint;
            this.mMapRoutes = mapRoutes;
        }

        public void drawRoute() {
            // Clearing first removes the markers and lines of whatever row the map drew before.
            mGoogleMap.clear();
            if (mStartpoint != null && mEndPoint != null) {
                final HashMap<String, String> startStopDetails = new HashMap<>();
                startStopDetails.put("stop_id", mStartpoint.getStopid());
                final HashMap<String, String> endStopDetails = new HashMap<>();
                endStopDetails.put("stop_id", mEndPoint.getStopid());
                Location startLocn = new Location("");
                startLocn.setLatitude(Double.valueOf(mStartpoint.getLatitude()));
                startLocn.setLongitude((Double.valueOf(mStartpoint.getLongitude())));
                Location endLocn = new Location("");
                endLocn.setLatitude(Double.valueOf(mEndPoint.getLatitude()));
                endLocn.setLongitude(Double.valueOf(mEndPoint.getLongitude()));
                addMarker(startLocn, mStartpoint.getStopname(), startStopDetails, R.drawable.ic_start_point);
                addMarker(endLocn, mEndPoint.getStopname(), endStopDetails, R.drawable.ic_end_point);

                // The bounds cover both stops. The camera moves to them only after the map has
                // loaded, with 100 pixels of padding, because newLatLngBounds needs the map to
                // have its size.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(Double.valueOf(mStartpoint.getLatitude()), Double.valueOf(mStartpoint
                        .getLongitude())));
                builder.include(new LatLng(Double.valueOf(mEndPoint.getLatitude()), Double.valueOf(mEndPoint
                        .getLongitude())));
                final LatLngBounds bounds = builder.build();
                mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    }
                });
            }
            if (mMapRoutes != null) {
                for (Map.Entry<String, String> entry : mMapRoutes.entrySet()) {
                    String points = entry.getKey();
                    String mode = entry.getValue();
                    String c = "";
                    String[] tokens = mode.split(":");
                    if (tokens != null && tokens.length > 1) {
                        mode = tokens[0];
                        c = tokens[1];
                    }
                    List<LatLng> polylist = mDashManager.decodePoly(points);
                    // Consecutive decoded points make one segment each: 4 points give 3 segments,
                    // and a single point gives none.
                    for (int z = 0; z < polylist.size() - 1; z++) {
                        LatLng src = polylist.get(z);
                        LatLng dest = polylist.get(z + 1);
                        Polyline line = mGoogleMap.addPolyline(new PolylineOptions()
                                .add(new LatLng(src.latitude, src.longitude), new LatLng(
                                        dest.latitude, dest.longitude))
                                .width(10).geodesic(true));
                        // Every segment uses one fixed blue colour at width 10, whatever mode and
                        // colour the entry stores.
                        line.setColor(Color.parseColor("#037aff"));
                        line.setVisible(true);
                        // The camera animates to each segment's start at zoom level 13 as the
                        // segments are added.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(src.latitude, src.longitude), 13));
                    }
                }
            }
        }

        /**
         * The stop id becomes the marker's snippet unless it is an empty string; the icon comes
         * from the given drawable resource.
         */
        private void addMarker(Location location, String title, HashMap<String, String> stopDetails, int image) {

            MarkerOptions mp = new MarkerOptions();
            mp.position(new LatLng(location.getLatitude(), location.getLongitude()));
            mp.title(title);
            if (stopDetails != null && !"".equals(stopDetails.get("stop_id")))
                mp.snippet(stopDetails.get("stop_id"));
            mp.icon(BitmapDescriptorFactory.fromResource(image));
            mGoogleMap.addMarker(mp);
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Stores the ready map, then draws at once; each getMapAsync call gets its own
            // callback, so each tap redraws the map from that callback's stops and routes.
            this.mGoogleMap = googleMap;
            drawRoute();
        }
    }
}
