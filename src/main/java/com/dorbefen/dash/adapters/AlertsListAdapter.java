/*
 * Lists the user's saved transit alerts, one row each, showing the alert's endpoints, two upcoming
 * departure and arrival times, line badges and an on-demand lite map of the route. getView builds
 * each row from its MyAlertModel. While a row's first departure is still empty, getView starts a
 * directions request. onResponseGoogleApi writes the two earliest routes into that row's model and
 * may chain a route lookup (onResponseGetRoute) and a realtime request (onRealTimeResponse), which
 * shift the times by a reported delay. Each reply calls notifyDataSetChanged, which rebuilds every
 * row. The row views, the open map and the alert being handled sit in instance fields shared by
 * every row and callback. The static mFlag records whether any map is open.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.activities.DashboardActivity;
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
import com.dorbefen.dash.rest.dto.RouteOnMapView;
import com.dorbefen.dash.rest.dto.StepInRoute;
import com.dorbefen.dash.rest.util.WSCallbackForGoogleApi;
import com.dorbefen.dash.rest.util.WSCallbackGetRoute;
import com.dorbefen.dash.rest.util.WSRealTimeCallback;
import com.dorbefen.dash.utils.DialogUtility;
import com.dorbefen.dash.utils.GoogleResponseManager;
import com.dorbefen.dash.utils.MyAlertUtils;
import com.dorbefen.dash.widgets.StyleableTextView;
import com.dorbefen.dash.wsresult.GetGoogleDirections;
import com.dorbefen.dash.wsresult.GetRealTimeData;
import com.dorbefen.dash.wsresult.GetRouteByGoogleParam;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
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
 * One row per alert. The adapter is also the callback for the directions lookup, the route lookup
 * and the realtime requests, and those callbacks write into the model list.
 */
public class AlertsListAdapter extends BaseAdapter implements WSCallbackForGoogleApi, WSCallbackGetRoute, WSRealTimeCallback {
    /**
     * The activity's fragment manager, reassigned in every getView; the map fragment is added,
     * replaced and removed through it.
     */
    private FragmentManager fm;
    /**
     * Rebuilt for each route in onResponseGoogleApi: it maps an encoded polyline to "travel
     * mode:colour". The same object is then handed to the row's model, so it must not be reused
     * after that.
     */
    private HashMap<String,String> mapRoutes;
    /**
     * Row models in display order; null means there are no alerts. Replies find their row in this
     * list by alert id (directions) or by alert name (realtime).
     */
    private ArrayList<MyAlertModel> myAlertModels;
    private Context mContext;
    private DashManager mDashManager;
    /**
     * Static, so every adapter instance shares it. It is true while a map is open in some row, and
     * it decides whether a checkbox change opens or closes a map and what a scroll-state change
     * does.
     */
    private static Boolean mFlag = false;
    private int totalItem;
    private int currentFirstVisibleItem;
    private int currentVisibleItemCount;
    /**
     * Starts true and turns false once the no-connection dialog has been shown, so the dialog
     * appears at most once per adapter for both directions and realtime failures.
     */
    private boolean mGoogleResponseFlag = true;
    private String origin;
    private String destination;
    /**
     * These row-view fields are overwritten by each getView call, so outside getView they hold the
     * views of the row built most recently, not of any particular row.
     */
    private StyleableTextView mEdtDepTimeFirst,mEdtDepTimeSecond;
    private StyleableTextView mEdtArrivalTimeFirst,mEdtArrivalTimeSecond;
    private String departureTimeFirst,departureTimeSecond;
    private String arrivalTimeFirst,arrivalTimeSecond;
    /**
     * Set from the row being built; origin and destination below are derived from them. If a row
     * has no station, the previous row's string stays in place.
     */
    private DHStop mStartStation = null, mEndStation = null;
    private ImageButton mAlertSettingsBtn;
    /**
     * Shared by getView, the menu and every network reply, and each of them reassigns it, so it
     * holds whichever alert was touched last. CallRealtimeWS reads its type and name, so
     * onResponseGoogleApi sets it just before calling there.
     */
    private DHAlert mExpandedAlert;
    /**
     * Null unless the context is a DashboardActivity. It is used to switch the loading indicator
     * on and off.
     */
    private DashboardActivity mAlertActivity = null;
    private LinearLayout routeLinearStart;
    private LinearLayout routeLinearEnd;
    private FragmentActivity mActivity;
    private FragmentManager mManager;
    private LayoutInflater mInflater;
    private int currentScrollState;
    /**
     * Container of the currently open map; the close paths remove this exact object from the row.
     */
    private FrameLayout mapContainer;
    private ListView mListView;
    /**
     * Fragment of the currently open map. Every open and every time tap replaces it with a new
     * instance.
     */
    private MapFragment mapFrag;
    private FrameLayout mPersonalizeFrame;
    private TextView mPersonlizeTxt;
    private ImageButton mAlertPersonlizeClsBtn;

    /**
     * Keeps the caller's list object itself, so a later setList that clears it empties the
     * caller's list too.
     */
    public AlertsListAdapter(Context context, ArrayList<MyAlertModel> myAlertModels,ListView mlist,FragmentActivity mActivity){
        this.myAlertModels = myAlertModels;
        this.mListView = mlist;
        this.mContext = context;
        this.mActivity = mActivity;
                mDashManager = DashManager.getInstance(mContext);
        if (mContext instanceof DashboardActivity) {
            mAlertActivity = ((DashboardActivity) mContext);
        }
    }

    /**
     * Replaces the content with the given alerts. No alerts make the list null, and getCount then
     * switches to the no-alert layout.
     */
    public void setList(List<DHAlert> mList) {
        // The clear empties the old list object in place. Both branches then swap in a freshly
        // built list and redraw.
        if(myAlertModels !=null && myAlertModels.size()>0) {
            myAlertModels.clear();
            myAlertModels = MyAlertUtils.getMyAlertList(mActivity.getApplicationContext(), mList);
            this.notifyDataSetChanged();
        } else {
            myAlertModels = MyAlertUtils.getMyAlertList(mActivity.getApplicationContext(), mList);
            this.notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        // getCount is where a null list triggers the empty state: it returns 0 and asks the
        // activity to show its no-alert layout. This path needs mActivity to be a
        // DashboardActivity.
        int size = 0;
        if(myAlertModels!=null){
            size = myAlertModels.size();
        } else {
            ((DashboardActivity) mActivity).changeNoAlertLayout();
        }
        return size;
    }
    @Override
    public Object getItem(int position) {
        // Indexes the live list, so the position must be below getCount.
        return myAlertModels.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id is not stable when setList replaces the content.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        mManager = mActivity.getFragmentManager();
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view is ignored. Every row
        // therefore starts from the layout's defaults: personalize bar visible, map closed, route
        // containers as inflated.
        view = mInflater.inflate(R.layout.row_my_alert, viewGroup, false);
        final TextView alertTitleTxt = (TextView) view.findViewById(R.id.alert_title);
        alertTitleTxt.setText(myAlertModels.get(i).getAlert().getName());
        fm = mActivity.getFragmentManager();
        TextView alertStartPoint = (TextView) view.findViewById(R.id.start_point);
        alertStartPoint.setText(myAlertModels.get(i).getStartPoint().getStopname());
        TextView alertEndPoint = (TextView) view.findViewById(R.id.end_point);
        alertEndPoint.setText(myAlertModels.get(i).getEndPoint().getStopname());
        TextView alertTransitType = (TextView) view.findViewById(R.id.transit_type);
        mEdtDepTimeFirst= (StyleableTextView) view.findViewById(R.id.edt_departure_time_first);
        mEdtDepTimeSecond= (StyleableTextView) view.findViewById(R.id.edt_departure_time_second);
        mEdtArrivalTimeFirst= (StyleableTextView) view.findViewById(R.id.edt_arrival_time_first);
        mEdtArrivalTimeSecond= (StyleableTextView) view.findViewById(R.id.edt_arrival_time_second);
        mEdtDepTimeFirst.setText(myAlertModels.get(i).getDepartureTimeFirst());
        mEdtDepTimeSecond.setText(myAlertModels.get(i).getDepartureTimeSecond());
        mEdtArrivalTimeFirst.setText(myAlertModels.get(i).getArrivalTimeFirst());
        mEdtArrivalTimeSecond.setText(myAlertModels.get(i).getArrivalTimeSecond());
        // These feed origin and destination below; mExpandedAlert is then read for the bar flag
        // and the transit type.
        mStartStation=myAlertModels.get(i).getStartPoint();
        mEndStation=myAlertModels.get(i).getEndPoint();
        mExpandedAlert=myAlertModels.get(i).getAlert();
        mAlertSettingsBtn=(ImageButton) view.findViewById(R.id.settings_btn);
        // The settings button carries its own model, so its menu acts on this row even after the
        // shared fields have moved on.
        mAlertSettingsBtn.setTag(myAlertModels.get(i));
        //RouteLayout
        routeLinearStart = (LinearLayout) view.findViewById(R.id.route_linear_start);
        routeLinearEnd = (LinearLayout) view.findViewById(R.id.route_linear_end);
        mPersonalizeFrame= (FrameLayout) view.findViewById(R.id.frm_personalize);
        mPersonlizeTxt= (TextView) view.findViewById(R.id.personlize_txt);
        mAlertPersonlizeClsBtn= (ImageButton) view.findViewById(R.id.cls_personlize_btn);
        // Empties the two badge containers so that setRoutes fills them only from the model's
        // steps.
        if (routeLinearStart != null)
            routeLinearStart.removeAllViews();
        if (routeLinearEnd != null)
            routeLinearEnd.removeAllViews();

        List<StepInRoute> startSteps = myAlertModels.get(i).getStepsStart();
        List<StepInRoute> endSteps = myAlertModels.get(i).getStepsEnd();
        // setRoutes uses mInflater and the two route containers, so it must run after they are
        // assigned above. The step lists stay null until a directions reply stores them, and then
        // no badge is added.
        this.setRoutes( startSteps,true,myAlertModels.get(i).getAgency());
        this.setRoutes(endSteps,false, myAlertModels.get(i).getAgency());

        final TextView mMapDisplay = (TextView) view.findViewById(R.id.view_map);
        final FrameLayout mMapFrame = (FrameLayout) view.findViewById(R.id.map_frag);
        final FrameLayout mTempmap = (FrameLayout) view.findViewById(R.id.temp_frm);
        final CheckBox mCheckBox=(CheckBox)view.findViewById(R.id.checkBox);
        // The temp strip's LayoutParams object is shared by the open and close paths below. They
        // change its height and reapply it.
        final ViewGroup.LayoutParams params = mTempmap.getLayoutParams();
        // Google directions take "latitude,longitude"; for example, latitude 40.5 and longitude
        // -73.9 give "40.5,-73.9".
        if(mStartStation!= null){
           origin = mStartStation.getLatitude()+","+ mStartStation.getLongitude();
        }
        if(mEndStation!=null){
            destination = mEndStation.getLatitude()+","+ mEndStation.getLongitude();
        }
        // Request time in whole seconds since the epoch; dividing milliseconds by 1000 truncates,
        // so 1,234,567 ms becomes "1234".
        String departureTime = String.valueOf(System.currentTimeMillis()/1000);
        // A request is sent only while the first departure is exactly "". A stored time, or the
        // "NA" set when no route came back, stops further requests. Every rebuild of a row that is
        // still empty sends another request. The two stop ids return in onResponseGoogleApi to
        // find the row.
        if("".equals(myAlertModels.get(i).getDepartureTimeFirst())) {
            new GetGoogleDirections(mContext, origin, destination, "transit", departureTime, this, mStartStation.getStopid(), mEndStation.getStopid()).execute();
            mAlertActivity.enableDisableLoadingMyAlert(true);
        }
        // Only hiding is needed, because a freshly inflated row shows the bar by default.
        if(!mExpandedAlert.isShowPersonalizedBar()){
            mPersonlizeTxt.setVisibility(View.INVISIBLE);
            mAlertPersonlizeClsBtn.setVisibility(View.INVISIBLE);
            mPersonalizeFrame.setVisibility(View.INVISIBLE);

        }

        // Opens personalization for this row's alert; i is captured, so the tap always uses row
        // i's model at click time.
        mPersonlizeTxt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertModel feedItem = myAlertModels.get(i);
                mExpandedAlert = feedItem.getAlert();
                Intent mIntent=new Intent(mActivity,PersonalizeAlertActivity.class);
                mIntent.putExtra("alert_id",mExpandedAlert.getAlertId());
                mIntent.putExtra("alertName", mExpandedAlert.getName());
                mIntent.putExtra("alertEditFlag",true);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(mIntent);
            }

        });

        // Persists the hidden state of the bar, then marks the model's alert so the rebuild
        // triggered below keeps the bar hidden. On an SQLException the views are still hidden.
        mAlertPersonlizeClsBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyAlertModel feedItem = myAlertModels.get(i);
                mExpandedAlert = feedItem.getAlert();
                DBManager dbm = new DBManager(mContext);
                try {
                    mExpandedAlert = dbm.updateAler4Personalize(mExpandedAlert);
                    // The rebuilt row reads the flag from the model's alert.
                    feedItem.getAlert().setShowPersonalizedBar(false);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                mPersonalizeFrame.setVisibility(View.INVISIBLE);
                mPersonlizeTxt.setVisibility(View.INVISIBLE);
                mAlertPersonlizeClsBtn.setVisibility(View.INVISIBLE);
                AlertsListAdapter.this.notifyDataSetChanged();
            }
        });

        // Type 2 is shown as Train and type 1 as Bus. Any other type keeps whatever mode the model
        // already had. Type 2 is also the only type that gets realtime updates.
        if (mExpandedAlert.getType() == 2L) {
            myAlertModels.get(i).setTransitMode("Train");
        } else if (mExpandedAlert.getType() == 1L) {
            myAlertModels.get(i).setTransitMode("Bus");
        }
        alertTransitType.setText(myAlertModels.get(i).getTransitMode());
        // mFlag decides what happens. While any row has a map open, any change to any row's box
        // closes the open map. Otherwise checking opens this row's map, and unchecking does
        // nothing.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every map frame gets the same resource id. The fragment transactions here and in
                // the time taps target that id.
                final FrameLayout frame = new FrameLayout(mContext);
                frame.setId(R.id.reservedNamedId);
                // Change dp into pixels:
                final int heightInPixels = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 200, mActivity.getResources().getDisplayMetrics());
                if(mFlag){
                        if( mapFrag != null) {
                        // The fragment is removed, then the back stack is popped; the row views
                        // are reset below.
                        fm.beginTransaction().remove(mapFrag).commit();
                            fm.popBackStack();
                    }
                        // Removes the stored container and shrinks the strip back to item_height
                        // with the map image, so the row looks closed again.
                        mMapFrame.removeView(mapContainer);
                        params.height= mContext.getResources().getDimensionPixelSize(R.dimen.item_height);
                        mMapDisplay.setText("view map");
                        mTempmap.setLayoutParams(params);
                        mTempmap.setBackgroundResource(R.drawable.ic_text_map);
                        mFlag = false;
                }else if(isChecked){
                    if(mFlag){
                        fm.popBackStack();
                    }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, heightInPixels);
                        frame.setLayoutParams(layoutParams);
                        // Kept in mapContainer until the map is hidden, which removes this container.
                        mapContainer =(FrameLayout) mInflater.inflate(R.layout.my_custom_item, null);
                        // The map frame sits inside the inflated container, so removing the
                        // container later also removes the frame.
                        mapContainer.addView(frame);
                        GoogleMapOptions options = new GoogleMapOptions();
                        // Lite mode renders a lightweight, mostly static map, which suits a list
                        // row.
                        options.liteMode(true);
                        mapFrag = MapFragment.newInstance(options);
                        if(mapFrag!= null) {
                            // Opening the map shows the first departure's route, taken from the
                            // model's start routes.
                            mapFrag.getMapAsync(new MyMapCallback(myAlertModels.get(i).getStartPoint(),myAlertModels.get(i).getEndPoint(),myAlertModels.get(i).getMapRoutesStart()));
                        }
                        // commit only schedules the transaction, so the addView below attaches the
                        // container to the row before the fragment's view is placed in the frame.
                        if (frame != null && mapFrag != null)

                            fm.beginTransaction().add(frame.getId(), mapFrag).commit();
                        mMapFrame.addView(mapContainer);
                        // The strip grows to item_height2 and turns transparent, so the map
                        // beneath shows through.
                        params.height=mActivity.getResources().getDimensionPixelSize(R.dimen.item_height2);
                        mMapDisplay.setText("hide map");
                        mTempmap.setLayoutParams(params);
                        mTempmap.setBackgroundColor(Color.TRANSPARENT);
                        mFlag=true;
                }
            }
        });

        // The model is read back from the tag set earlier, so the menu always refers to this row's
        // alert.
        mAlertSettingsBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int menuType;
                final MyAlertModel feedItem = (MyAlertModel) v.getTag();
                mExpandedAlert = feedItem.getAlert();
                // A returnAlertId of -1 picks menu_my_alert, and any other value picks the
                // return-trip menu. The listener handles the same four item ids for either menu.
                if (mExpandedAlert.getReturnAlertId() == -1) {
                    menuType = R.menu.menu_my_alert;
                } else {
                    menuType = R.menu.menu_my_alert_return_trip;
                }
                // The context must be an Activity to host the bottom sheet.
                new BottomSheet.Builder((Activity)mContext, R.style.BottomSheet_StyleDialog).sheet(menuType).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows rebuilt and replies that came while the sheet was open have set
                        // the field to another alert.
                        mExpandedAlert = feedItem.getAlert();
                        switch (which) {
                            case R.id.edit_alert:
                                // The edit screen gets the current stops and this alert's id under
                                // "alertToDelete".
                                String editStart=mExpandedAlert.getFromStop();
                                String editEnd=mExpandedAlert.getToStop();
                                Intent mIntent=new Intent(mContext,NewAlertsActivity.class);
                                mIntent.putExtra("editStart",editStart);
                                mIntent.putExtra("editEnd",editEnd);
                                mIntent.putExtra("alertToDelete", mExpandedAlert.getAlertId());
                                mContext.startActivity(mIntent);
                                break;
                            case R.id.per_alert:
                                Intent perIntent=new Intent(mActivity,PersonalizeAlertActivity.class);
                                perIntent.putExtra("alert_id",mExpandedAlert.getAlertId());
                                perIntent.putExtra("alertName",mExpandedAlert.getName());
                                perIntent.putExtra("alertEditFlag",true);
                                mActivity.startActivity(perIntent);
                                break;
                            // A return trip swaps the stops: an alert from A to B opens the
                            // new-alert screen from B to A, linked by "returnTripForAlert".
                            case R.id.create_return_trip:
                                String returnStart = mExpandedAlert.getToStop();
                                String returnEnd = mExpandedAlert.getFromStop();
                                Intent mIntentReturn = new Intent(mContext, NewAlertsActivity.class);
                                mIntentReturn.putExtra("editStart", returnStart);
                                mIntentReturn.putExtra("editEnd", returnEnd);
                                mIntentReturn.putExtra("returnTripForAlert", mExpandedAlert.getAlertId());
                                mContext.startActivity(mIntentReturn);
                                break;
                            case R.id.delete_alert:
                                String title = mExpandedAlert.getName();
                                // Only a confirmation dialog is shown here; this adapter is passed
                                // along with the alert id.
                                DialogUtility.showDeleteDialog(mContext, "Are you sure you want to delete the alert " + title + "?", mExpandedAlert.getAlertId(), AlertsListAdapter.this);
                                break;
                        }
                    }
                }).show();
            }
        });

        // The second departure's time shows the second route, from the model's end routes, in this
        // row's map.
        mEdtDepTimeSecond.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shown in the row's map, which opens first if it is closed. While a map is open
                // in another row, checking the box closes that one instead and this tap shows
                // nothing.
                if (mMapFrame.getChildCount() == 0) mCheckBox.setChecked(true);
                if (mMapFrame.getChildCount() == 0) return;
                // A new fragment is made on each tap and replaces whatever fragment sits in the
                // shared frame id.
                GoogleMapOptions options = new GoogleMapOptions();
                options.liteMode(true);
                mapFrag = MapFragment.newInstance(options);
                // Same as the first-time tap below, except that it draws the end routes.
                mapFrag.getMapAsync(new MyMapCallback(myAlertModels.get(i).getStartPoint(),myAlertModels.get(i).getEndPoint(),myAlertModels.get(i).getMapRoutesEnd()));
                fm.beginTransaction().replace(R.id.reservedNamedId, mapFrag).commit();
            }
        });
        mEdtDepTimeFirst.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shown in the row's map, which opens first if it is closed. While a map is open
                // in another row, checking the box closes that one instead and this tap shows
                // nothing.
                if (mMapFrame.getChildCount() == 0) mCheckBox.setChecked(true);
                if (mMapFrame.getChildCount() == 0) return;
                GoogleMapOptions options = new GoogleMapOptions();
                options.liteMode(true);
                mapFrag = MapFragment.newInstance(options);
                // The first departure's time shows the start routes, the same route the checkbox
                // opens with.
                mapFrag.getMapAsync(new MyMapCallback(myAlertModels.get(i).getStartPoint(),myAlertModels.get(i).getEndPoint(),myAlertModels.get(i).getMapRoutesStart()));
                fm.beginTransaction().replace(R.id.reservedNamedId, mapFrag).commit();
            }

        });
        // Each getView installs a new listener on the list and replaces the previous one, so the
        // row views it captures are those of the row built last. Every scroll-state change (touch,
        // fling, idle) calls it, so a single drag can call it several times.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll closes an open map and clears mFlag. The row is reset only when the
                // captured map frame still has a child.
                if(mFlag){
                    if(mapFrag!= null) {
                        fm.beginTransaction().remove(mapFrag).commit();
                        fm.popBackStack();
                        if(mMapFrame.getChildCount() != 0){ //Check this condition to avoid null point exception.
                            mMapFrame.removeView(mapContainer);
                            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.item_height);
                            mMapDisplay.setText("view map");
                            mTempmap.setLayoutParams(params);
                            mTempmap.setBackgroundResource(R.drawable.ic_text_map);
                        }
                    }
                    mFlag = false;
                } else {
                    mListView.invalidateViews();
                    AlertsListAdapter.this.notifyDataSetChanged();
                    mFlag = false;
                    mAlertActivity.enableDisableLoadingMyAlert(false);
                }
            }
            // Position changes are ignored; only state changes matter here.
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

            }
        });
        return view;
    }
    /**
     * Draws one alert's stops and route once the map fragment delivers its map. Each instance
     * belongs to one fragment and keeps the stops and route map it was given.
     */
    public class MyMapCallback implements OnMapReadyCallback {
        /**
         * Stays null until onMapReady; drawRoute and addMarker need it set.
         */
        GoogleMap mGoogleMap;
        DHStop mStartpoint, mEndPoint;
        /**
         * Keys are encoded polylines, and values are "travel mode:colour" strings.
         */
        private HashMap<String, String> mMapRoutes;
        public GoogleMap getGoogleMap() {
            return mGoogleMap;
        }

        public void setGoogleMap(GoogleMap googleMap) {
            mGoogleMap = googleMap;
        }
        MyMapCallback(DHStop startPoint, DHStop mEndPoint,  HashMap<String, String> mapRoutes ) {
            this.mStartpoint=startPoint;
            this.mEndPoint=mEndPoint;
            this.mMapRoutes=mapRoutes;
        }

        /**
         * Clears the map, marks both stops and frames them, then draws each polyline of the route
         * map. The markers and framing need both stops non-null, while the polylines only need the
         * route map.
         */
        public void drawRoute(){
            mGoogleMap.clear();
            if(mStartpoint!=null && mEndPoint!=null){
                HashMap<String, String> startStopDetails = new HashMap<String, String>();
                startStopDetails.put("stop_id", mStartpoint.getStopid());
                HashMap<String, String> endStopDetails = new HashMap<String, String>();
                endStopDetails.put("stop_id", mEndPoint.getStopid());
                // Location objects only carry coordinates here; the empty provider name plays no
                // part.
                Location startLocn = new Location("");
                startLocn.setLatitude(mStartpoint.getLatitude());
                startLocn.setLongitude(mStartpoint.getLongitude());
                Location endLocn = new Location("");
                endLocn.setLatitude(mEndPoint.getLatitude());
                endLocn.setLongitude(mEndPoint.getLongitude());
                addMarker(startLocn, mStartpoint.getStopname(),startStopDetails,R.drawable.ic_start_point);
                addMarker(endLocn, mEndPoint.getStopname(),endStopDetails,R.drawable.ic_end_point);
                // The bounds span exactly the two stops.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(mStartpoint.getLatitude(), mStartpoint.getLongitude()));
                builder.include(new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude()));
                LatLngBounds bounds = builder.build();
                // Framing to bounds waits until the map has loaded, which happens after this
                // method returns. It therefore comes after the zoom moves below, and 100 px of
                // padding keeps the markers off the edges.
                mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    }
                });
            }
            // A null route map, as on a row whose reply has not arrived, leaves only the markers.
            if(mMapRoutes!=null) {
                for (Map.Entry<String, String> routes : mMapRoutes.entrySet()) {
                    String key = routes.getKey();
                    String value = routes.getValue();
                    String[] strValues = value.split(":", -1);
                    if(strValues!=null && strValues.length>0) {
                        String pathStrColor = strValues[0];
                        String pathstr = strValues[1];
                    }
                    // A decoded list of n points gives n-1 two-point polylines; 4 points give 3
                    // segments. Fewer than two points draw nothing.
                    List<LatLng> list = mDashManager.decodePoly(key);
                    for (int z = 0; z < list.size() - 1; z++) {
                        LatLng src = list.get(z);
                        LatLng dest = list.get(z + 1);
                        Polyline line = mGoogleMap.addPolyline(new PolylineOptions()
                                .add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude))
                                .width(10)
                                .geodesic(true));
                        // Every segment gets this single colour, whatever the entry's value.
                        line.setColor(Color.parseColor("#037aff"));
                        line.setVisible(true);
                        // The camera is recentred on each segment's start at zoom 13, so it ends
                        // on the last segment until the bounds move runs.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(src.latitude, src.longitude), 13));
                    }
                }
            }
        }

        /**
         * Adds one marker with the stop name as its title and the given drawable as its icon.
         */
        private void addMarker(Location location, String message,HashMap<String, String> stopDetails, int image){
            MarkerOptions mp = new MarkerOptions();
            mp.position(new LatLng(location.getLatitude(), location.getLongitude()));
            mp.title(message);
            // The stop id becomes the snippet only when it is not the empty string.
            if(stopDetails!=null && !"".equals(stopDetails.get("stop_id"))){
                mp.snippet(stopDetails.get("stop_id"));
            }
            mp.icon(BitmapDescriptorFactory.fromResource(image));
            mGoogleMap.addMarker(mp);
        }

        @Override
        public void onMapReady(final GoogleMap googleMap) {
            mGoogleMap = googleMap;
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    Log.i("TAG", "Map clicked....");
                }
            });
            drawRoute();
        }
    }

    @Override
    public void onResponseGoogleApi(Object result,String stopid, String toStopid) {
        // The loading indicator is turned off whatever the reply holds.
        mAlertActivity.enableDisableLoadingMyAlert(false);
        if(result==null){
            // A null reply shows the no-connection dialog only when the network is really down,
            // and only the first time. With the network up, nothing is shown and the row stays
            // empty.
            if (mGoogleResponseFlag ) {
                if (!DialogUtility.isNetworkAvailable(mContext)) {
                    DialogUtility.showErrorDialog(mContext, "You don't have internet connection");
                    mGoogleResponseFlag = false;
                }
            }
        }else {
            DBManager mDbManager = new DBManager(mContext);
            // Alerts are read from the database to link the stop pair back to an alert id.
            List<DHAlert> alerts = mDbManager.getAlerts();
            // Stays -1 when no row holds the matching alert, for example after it was deleted, and
            // then the response is dropped.
            int index = -1;
            if (alerts != null) {
                for (int j = 0; j < alerts.size(); j++) {
                    DHAlert temp = alerts.get(j);
                    // Only the first stored alert with this stop pair is tried. The inner loop
                    // takes the last row with that alert's id, and the break stops the search even
                    // when that alert has no row.
                    if(stopid.equals(temp.getFromStop()) && toStopid.equals(temp.getToStop())) {
                        for(int k = 0; k < myAlertModels.size(); k++){
                            DHAlert alertFromModel = myAlertModels.get(k).getAlert();
                                if (temp.getAlertId() == alertFromModel.getAlertId()) {
                                    index = k;
                                }
                        }
                        // Set here so that parsing, the agency lookup and CallRealtimeWS all use
                        // the replied alert.
                        mExpandedAlert = temp;
                        break;
                    }
                }
            }
            if (index == -1) {
                return;
            }

            GoogleResponse response = (GoogleResponse) result;
            GoogleResponseManager responseMgr = new GoogleResponseManager(response);
            // Parsing depends on the alert type; sorting by departure puts the earliest route at
            // index 0.
            AlertDetailsFromGoogle data = responseMgr.parse4AlertDetails(mExpandedAlert.getType());
            data = responseMgr.sortRoutesByDepartureTime(data);
            if(data.getRoutes()!=null && data.getRoutes().size()>0) {
                // Only routes 0 and 1 are stored; the loop ends after index 2.
                for (int i = 0; i < data.getRoutes().size(); i++) {
                    if (data.getRoutes().get(i) != null) {
                        // A new map for each route, because the model keeps a reference to it.
                        mapRoutes = new HashMap<>();
                        boolean isFirstRoute = true;
                        StepInRoute firstRoute = null;
                        if (data.getRoutes().get(i).getStepsinRoute() != null) {
                            for(int j=0; j<data.getRoutes().get(i).getStepsinRoute().size(); j++) {
                                if (data.getRoutes().get(i).getStepsinRoute().get(j) != null) {
                                    String mapStr = data.getRoutes().get(i).getStepsinRoute().get(j).getPolyline();
                                    String travMod = data.getRoutes().get(i).getStepsinRoute().get(j).getTravelMode();
                                    String routeColor = "";
                                    // Walking steps get a fixed colour, and the others get their
                                    // line's colour. firstRoute is the first non-walking step that
                                    // has a line; its route name feeds the realtime lookup.
                                    if ("WALKING".equals(travMod)) {
                                        routeColor = "#00BFFF";
                                    } else {
                                        if (data.getRoutes().get(i).getStepsinRoute().get(j).getStepLine() != null) {
                                            routeColor = data.getRoutes().get(i).getStepsinRoute().get(j).getStepLine().getLineColor();
                                            if (isFirstRoute) {
                                                isFirstRoute = false;
                                                firstRoute = data.getRoutes().get(i).getStepsinRoute().get(j);
                                            }
                                        }
                                    }
                                    // Keyed by polyline, so two steps with the same polyline keep
                                    // only the later entry.
                                    mapRoutes.put(mapStr, travMod + ":" + routeColor);
                                }
                            }
                        }
                        // Route 0 fills the first departure, arrival, start steps and start map
                        // routes. Any non-empty value stops getView from requesting again.
                        if (i == 0) {
                            String agency = mExpandedAlert.getAgency();
                            departureTimeFirst = data.getRoutes().get(i).getDepartureTimeFirstStep();
                            arrivalTimeFirst = data.getRoutes().get(i).getArrivalTimeLastStep();
                            long departureUnixtime = data.getRoutes().get(i).getEpochDepartureTime();
                            long arrivalUnixTime = data.getRoutes().get(i).getEpochArrivalTime();
                            String timezone = data.getRoutes().get(i).getTimezone();
                            myAlertModels.get(index).setDepartureTimeFirst(departureTimeFirst);
                            myAlertModels.get(index).setArrivalTimeFirst(arrivalTimeFirst);
                            myAlertModels.get(index).setStepsStart(data.getRoutes().get(i).getStepsinRoute());
                            myAlertModels.get(index).setAgency(agency);

                            // Realtime is requested only for agencies that MyAlertUtils marks as
                            // realtime and only for type 2 alerts. The reply later shifts these
                            // times.
                            if (MyAlertUtils.agencyHasRealTimeUpdate(agency)) {
                                Log.d("Test", "Calling realtime ws for 1st departure1: b4 tht time string is: " + departureTimeFirst + "-" + arrivalTimeFirst + ", " + departureUnixtime);
                                if (2L == mExpandedAlert.getType()) {
                                    CallRealtimeWS(agency, departureTimeFirst, stopid, firstRoute, timezone, departureUnixtime, arrivalUnixTime);
                                }
                            }
                            Log.d("Test", "Google api response: " + departureTimeFirst + "-" + arrivalTimeFirst);
                            // The map is assigned once per entry, always the same object. If the
                            // route had no steps, the model keeps its previous start routes.
                            for (Map.Entry<String, String> routes : mapRoutes.entrySet()) {
                                String key = routes.getKey();
                                String value = routes.getValue();
                                String[] strValues = value.split(":", -1);
                                if (strValues != null && strValues.length > 0) {
                                    String pathStrColor = strValues[0];
                                    String pathstr = strValues[1];
                                }
                                myAlertModels.get(index).setMapRoutesStart(mapRoutes);
                            }
                        }
                        // Route 1 fills the second departure and end routes. firstRoute comes from
                        // route 1's own steps, since it is reset for each route.
                        if (i == 1) {
                            String agency = "";
                            if (mExpandedAlert != null) {
                                agency = mExpandedAlert.getAgency();
                            }
                            departureTimeSecond = data.getRoutes().get(i).getDepartureTimeFirstStep();
                            arrivalTimeSecond = data.getRoutes().get(i).getArrivalTimeLastStep();
                            int epochtime = data.getRoutes().get(i).getEpochDepartureTime();
                            String timezone = data.getRoutes().get(i).getTimezone();
                            long arrivalUnixTime = data.getRoutes().get(i).getEpochArrivalTime();
                            // Stored on the reply's own row below; notifyDataSetChanged then
                            // shows it there.
                            if (MyAlertUtils.agencyHasRealTimeUpdate(agency)) {
                                Log.d("Test", "Calling realtime ws for 2nd departure2: b4 tht time string is: " + departureTimeSecond + "-" + arrivalTimeSecond + ", " + epochtime);
                                if (2L == mExpandedAlert.getType()) {
                                    CallRealtimeWS(agency, departureTimeSecond, stopid, firstRoute, timezone, epochtime, arrivalUnixTime);
                                }
                            }
                            myAlertModels.get(index).setDepartureTimeSecond(departureTimeSecond);
                            myAlertModels.get(index).setArrivalTimeSecond(arrivalTimeSecond);
                            myAlertModels.get(index).setStepsEnd(data.getRoutes().get(i).getStepsinRoute());
                            myAlertModels.get(index).setAgency(agency);
                            for (Map.Entry<String, String> routes : mapRoutes.entrySet()) {
                                String key = routes.getKey();
                                String value = routes.getValue();
                                String[] strValues = value.split(":", -1);
                                if (strValues != null && strValues.length > 0) {
                                    String pathStrColor = strValues[0];
                                    String pathstr = strValues[1];
                                }
                                myAlertModels.get(index).setMapRoutesEnd(mapRoutes);
                            }
                        }
                        // Stops the loop after index 2, so later routes are never read.
                        if (i == 2) {
                            break;
                        }
                    }
                }
            } else {
                // With no routes, "NA" is shown as the first time and the second stays blank. "NA"
                // also keeps getView from asking again.
                myAlertModels.get(index).setDepartureTimeFirst("NA");
                myAlertModels.get(index).setArrivalTimeFirst("NA");
                myAlertModels.get(index).setDepartureTimeSecond("");
                myAlertModels.get(index).setArrivalTimeSecond("");
            }
            // Redraws every row. Rows that are still empty send their requests again.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureGoogleApi(Exception e) {
    }

    /**
     * Starts the realtime lookup for one departure, only for type 2 alerts. Two agency names go
     * straight to the realtime request with route type 1. Any other agency first resolves the
     * route through GetRouteByGoogleParam, whose reply goes to onResponseGetRoute. The alert name
     * is passed along so the reply can find its row.
     */
    private void CallRealtimeWS(String agency, String departureTime, String stopid, StepInRoute firstroute, String timezone, long epochtime, long arrivalEpochTime) {
        if (2L == mExpandedAlert.getType()) {
            // The route name comes from the first transit step of the route; with no such step,
            // firstroute is null.
            String routename = MyAlertUtils.getRouteName(agency, firstroute);
            if ("MTA NYCT".equals(agency)) {
                int route_type = 1;
                new GetRealTimeData(mContext, stopid, agency, routename, route_type, departureTime, timezone, epochtime, arrivalEpochTime, mExpandedAlert.getName(), this).execute();
            } else if ("BART".equals(agency)) {
                int route_type = 1;
                new GetRealTimeData(mContext, stopid, agency, routename, route_type, departureTime, timezone, epochtime, arrivalEpochTime, mExpandedAlert.getName(), this).execute();
            } else {
                Log.d("Test", "Calling Get Route WS: " + routename);
                // The time strings and epochs travel with the request and come back unchanged in
                // the callbacks.
                new GetRouteByGoogleParam(mContext, stopid, agency, routename, departureTime, timezone, epochtime, arrivalEpochTime, mExpandedAlert.getName(), this).execute();
            }
        }
    }

    @Override
    public void onResponseGetRoute(Object result, String stopid, String departure, String agency, String timezone, long epochtime, long arrivalEpoch, String alertName) {
        if(result != null) {
            Route route = (Route) result;
            Log.d("Test", "Route in response: " + route.getRoute_id() + ", " + route.getRoute_short_name());
            if (route != null) {
                new GetRealTimeData(mContext, stopid, agency, route.getRoute_id(), route.getRoute_type(), departure, timezone, epochtime, arrivalEpoch, alertName, this).execute();
            }
        } else {
            Log.d("Test", " Response null for GetRouteByGoogleParam");
        }
    }

    @Override
    public void onFailureGetRoute(Exception e) {
    }

    @Override
    public void onRealTimeResponse(Object result, String departuretime, long depEpochTime, long arrivalEpochTime, String tz, String alertName) {
        if (result != null) {
            List<GetRealtimeDataOP> response = (List<GetRealtimeDataOP>) result;
            // Only the first entry's delay is used.
            GetRealtimeDataOP temp = response.get(0);
            long delay = response.get(0).getDelay();
            // The row is the one of the alert the request was made for.
            int index = -1;
            // Rows are matched by alert name; if names repeat, the last matching row is updated.
            for (int i = 0; myAlertModels != null && i < myAlertModels.size(); i++) {
                if (myAlertModels.get(i).getAlert().getName().equals(alertName)) {
                    index = i;
                }
            }
            // A response for an alert no longer listed is dropped.
            if (delay != 0 && index != -1) {
                // A response counts as the first departure only if its time string matches that
                // alert's first departure, ignoring case. Any other string is stored as the
                // second departure.
                if (myAlertModels.get(index).getDepartureTimeFirst().equalsIgnoreCase(departuretime)) {
                    // The delay is added to both epochs, so departure 1000 and arrival 1600 with a
                    // delay of 120 become 1120 and 1720 before conversion in the route's time
                    // zone. A negative delay moves them earlier. A delay of zero leaves the row as
                    // it is.
                    long newDepartureTimstamp = depEpochTime + delay;
                    long newArrivalTs = arrivalEpochTime + delay;
                    String departure1 = MyAlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp, tz);
                    String arrival1 = MyAlertUtils.convertUnixTimeToTimeStr(newArrivalTs, tz);
                    myAlertModels.get(index).setDepartureTimeFirst(departure1);
                    myAlertModels.get(index).setArrivalTimeFirst(arrival1);
                } else {
                    long newDepartureTimstamp = depEpochTime + delay;
                    long newArrivalTs = arrivalEpochTime + delay;
                    String departure2 = MyAlertUtils.convertUnixTimeToTimeStr(newDepartureTimstamp, tz);
                    String arrival2 = MyAlertUtils.convertUnixTimeToTimeStr(newArrivalTs, tz);
                    myAlertModels.get(index).setDepartureTimeSecond(departure2);
                    myAlertModels.get(index).setArrivalTimeSecond(arrival2);
                }
                this.notifyDataSetChanged();
            }
        } else {
            // A null reply leads to the same once-only no-connection dialog as a failed directions
            // reply.
            if (mGoogleResponseFlag) {
                if (!DialogUtility.isNetworkAvailable(mContext)) {
                    DialogUtility.showErrorDialog(mContext, "You don't have internet connection");
                    mGoogleResponseFlag = false;
                }
            }
        }
    }

    /**
     * Adds one coloured line badge per non-walking step to the start or end container of the row
     * being built. It must run inside getView, after mInflater and both containers are set. Null
     * steps and steps without a line are skipped.
     */
    private void setRoutes(List<StepInRoute> steps, boolean isStart,String agency) {
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                if (steps.get(i) != null && steps.get(i).getStepLine() != null) {
                    String mode = steps.get(i).getTravelMode();
                    if (!"WALKING".equals(mode)) {
                        String routeid = null;
                        final String shortName = steps.get(i).getStepLine().getLineShortName();
                        // The short line name is preferred, and an empty one falls back to the
                        // full line name.
                        if (shortName != null && shortName.length() > 0)
                            routeid = shortName;
                        else {
                            routeid = steps.get(i).getStepLine().getLineName();
                        }
                        String routeColor = steps.get(i).getStepLine().getLineColor();
                        String route_text_color = steps.get(i).getStepLine().getLineTextColor();
                        // Each badge is inflated on its own and added to the row container below.
                        View mView = mInflater.inflate(R.layout.route_layout, null);
                        StyleableTextView routNumber = (StyleableTextView) mView.findViewById(R.id.tv_route_number);
                        // mutate gives this badge its own background state, so setting its colour
                        // does not recolour other badges that share the drawable.
                        GradientDrawable shapeStart = (GradientDrawable) routNumber.getBackground().mutate();
                        routNumber.setVisibility(View.VISIBLE);
                        Log.d("Test", "Color route : " + routeColor);
                        // Colours are applied only when non-blank after trimming. Color.parseColor
                        // expects forms like "#RRGGBB" and throws IllegalArgumentException on a
                        // string it cannot read.
                        if (routeColor != null && routeColor.trim() != null && routeColor.length() > 0
                                && routeColor.trim().length() > 0) {
                            shapeStart.setColor(Color.parseColor(routeColor.trim()));
                        }
                        if (route_text_color != null && route_text_color.trim() != null && route_text_color.length() > 0
                                && route_text_color.trim().length() > 0) {
                            routNumber.setTextColor(Color.parseColor(route_text_color.trim()));
                        }
                        // The label is shown for one agency name (ignoring case) and for bus
                        // vehicle types. Other badges show their colour but no text.
                        if ("MTA NYCT".equalsIgnoreCase(agency)) {
                            routNumber.setText(routeid);
                        } else {
                            String vehicleType = steps.get(i).getStepLine().getVehicleType();
                            if (vehicleType != null && MyAlertUtils.isBusVehicleType(vehicleType)) {
                                routNumber.setText(routeid);
                            }
                        }
                        // Start steps go to the first departure's container, and end steps go to
                        // the second's.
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

    @Override
    public void onFailure(Exception e) {

    }

}
