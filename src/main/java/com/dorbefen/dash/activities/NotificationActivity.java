/*
 * Shows a watch screen for one trip alert built from the extras that
 * NotificationUpdateService.sendNotification attaches. onCreate fills the station and departure
 * text views, parses the two route strings into lists of RouteDetails, then passes each entry to
 * setRoute. setRoute inflates one badge per entry, colours its background and text, and adds it to
 * the start row for route1 or the end row for route2. setRoute relies on mInflater and both rows,
 * which onCreate sets before the first call.
 */
package com.dorbefen.dash.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.dtos.RouteDetails;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends WearableActivity {

    /**
     * Holds the same string as NotificationUpdateService.ACTION_DISMISS.
     */
    public static final String ACTION_DISMISS = "com.dorbefen.dash.DISMISS";

    private TextView mEndStation;
    private TextView mDepartureOne;
    private TextView mDepartureTwo;
    private TextView mStartstation;
    private TextView mAlertName;

    /*
     * Keys in the data map
      */

    public static final String NOTIFICATION_PATH            = "/notification";
    public static final String NOTIFICATION_TITLE           = "title";
    public static final String NOTIFICATION_CONTENT         = "content";
    public static final String NOTIFICATION_TIMESTAMP       = "timestamp";
    public static final String NOTIFICATION_ID              = "notificationId";

    // Strings

    private String mAlertNameValue = null;
    /**
     * Filled from extras in onCreate; a missing extra stays null, which setText shows as empty
     * text.
     */
    private String mStartStnValue  = null;
    private String mEndStnValue  = null;
    private String mDepartureOneValue = null;
    private String mDepartureTwoValue = null;

    // RouteLinear Layout
    private LayoutInflater  mInflater;
    /**
     * Badge containers: route1 entries go into routeLinearStart and route2 entries into
     * routeLinearEnd, each in string order.
     */
    private LinearLayout   routeLinearStart;
    private LinearLayout   routeLinearEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        mStartstation = (TextView)findViewById(R.id.tv_startstation);
        mEndStation = (TextView)findViewById(R.id.tv_endstation);
        mDepartureOne   = (TextView)findViewById(R.id.tv_departure1);
        mDepartureTwo   = (TextView)findViewById(R.id.tv_departure2);

        // These keys must match the putExtra keys in NotificationUpdateService.sendNotification.
        mAlertNameValue      = getIntent().getStringExtra("alertname");
        mStartStnValue       = getIntent().getStringExtra("start");
        mEndStnValue         = getIntent().getStringExtra("end");
        mDepartureOneValue   = getIntent().getStringExtra("dep1");
        mDepartureTwoValue   = getIntent().getStringExtra("dep2");


        // Used by setRoute to inflate one badge view per route entry.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        routeLinearStart = (LinearLayout) findViewById(R.id.route_linear_start);
        routeLinearEnd = (LinearLayout) findViewById(R.id.route_linear_end);

        // Each route string holds entries separated by ";", each entry being
        // "routeId:color:textColor". "A:#0039A6:#FFFFFF;C:#0039A6:#FFFFFF" yields two badges.
        // split drops trailing empty pieces, so "A:#0039A6:#FFFFFF;" yields one. An empty colour
        // stays an empty part ("A::;"); an entry without three parts, such as the empty string of
        // a trip with no transit step, gets no badge.
        String route1    = getIntent().getStringExtra("route1");
        String route2    = getIntent().getStringExtra("route2");
        String agency    = getIntent().getStringExtra("agency");

        Log.d("NotificationActivity", "Route 1 string: "+route1);
        Log.d("NotificationActivity", "Route 2 string: "+ route2);

        // mRouteDetails is reused as a scratch variable. Each accepted entry gets a new object, so
        // list elements never share one instance, and this first object is never added.
        RouteDetails mRouteDetails = new RouteDetails();
        List<RouteDetails> stepsRoute1 = new ArrayList<RouteDetails>();

        if(route1 != null)
        {
            String[] stepsRoute1Arr = route1.split(";");
            if(stepsRoute1Arr != null)
            {
                for(int i=0; i<stepsRoute1Arr.length; i++)
                {
                    String stepstr = stepsRoute1Arr[i];
                    Log.d("NotificationActivity", "Step iterator, string: "+i+", "+stepstr);

                    // Limit -1 keeps trailing empty parts, so "A::" still gives three parts. Parts
                    // past the third, as in "A:#F00:#FFF:x", are ignored.
                    String[] steps = stepstr.split(":", -1);
                    if(steps.length > 2)
                    {
                        Log.d("NotificationActivity", "routeid, rcolor, rtextcolor: "+steps[0]+", "+steps[1] + ", " + steps[2]);

                        mRouteDetails = new RouteDetails();

                        String routeid       = steps[0];
                        String rcolor        = steps[1];
                        String rtextcolor    = steps[2];

                        mRouteDetails.setRouteId(routeid);
                        mRouteDetails.setRouteColor(rcolor);
                        mRouteDetails.setRouteTextColor(rtextcolor);

                        stepsRoute1.add(mRouteDetails);
                    }
                }
            }
        }

        // route2 is parsed exactly like route1, but its badges go to the end row.
        List<RouteDetails> stepsRoute2 = new ArrayList<RouteDetails>();

        if(route2 != null)
        {
            String[] stepsRoute2Arr = route2.split(";");
            if(stepsRoute2Arr != null)
            {
                for(int i=0; i<stepsRoute2Arr.length; i++)
                {
                    String stepstr = stepsRoute2Arr[i];

                    Log.d("NotificationActivity", "Step iterator, string: "+i+", "+stepstr);

                    String[] steps = stepstr.split(":", -1);
                    if(steps.length > 2) {
                        Log.d("NotificationActivity", "routeid, rcolor, rtextcolor: " + steps[0] + ", " + steps[1] + ", " + steps[2]);

                        mRouteDetails = new RouteDetails();

                        String routeid       = steps[0];
                        String rcolor        = steps[1];
                        String rtextcolor    = steps[2];

                        mRouteDetails.setRouteId(routeid);
                        mRouteDetails.setRouteColor(rcolor);
                        mRouteDetails.setRouteTextColor(rtextcolor);

                        stepsRoute2.add(mRouteDetails);
                    }
                }
            }
        }



        // Text is set before any badge is added; both lists are fully parsed first, so a bad entry
        // never leaves a half-built list.
        mStartstation.setText(mStartStnValue);
        mEndStation.setText(mEndStnValue);
        mDepartureOne.setText(mDepartureOneValue);
        mDepartureTwo.setText(mDepartureTwoValue);


        for(int i=0; i<stepsRoute1.size(); i++)
        {
            mRouteDetails = stepsRoute1.get(i);
            if(mRouteDetails != null) {
                setRoute(mRouteDetails, agency, true);
            }
        }

        for(int i=0; i<stepsRoute2.size(); i++)
        {
            mRouteDetails = stepsRoute2.get(i);
            if(mRouteDetails != null) {
                setRoute(mRouteDetails, agency, false );
            }
        }

    }

    /**
     * The literal word "null" counts as no colour, like a null, empty or blank string; in that
     * case the colour defined in the layout stays.
     */
    public void setRoute(RouteDetails mRouteDetails, String agency, boolean isStart)
    {
        String routeid = mRouteDetails.getRouteId();
        String route_color = mRouteDetails.getRouteColor();
        String route_text_color = mRouteDetails.getRouteTextColor();

        if ("null".equals(route_color)) route_color = null;

        if ("null".equals(route_text_color)) route_text_color = null;

        Log.d("NotificationActivity", "Set routes: route id, color, text color:  "+routeid+", "+route_color+", "+ route_text_color);

        // Inflated with no parent, so the XML root's layout params are dropped and addView gives
        // the badge default LinearLayout params.
        View mView = mInflater.inflate(R.layout.route_layout, null);

        TextView routNumber = (TextView) mView.findViewById(R.id.tv_route_number);

        // The background must be a GradientDrawable or the cast throws. mutate gives this badge
        // its own drawable state, so setColor does not recolour other badges sharing the same
        // background.
        GradientDrawable shapeStart = (GradientDrawable) routNumber.getBackground().mutate();
        routNumber.setVisibility(View.VISIBLE);

        Log.d("Test","Color route : " + route_color);
        if (route_color != null && route_color.trim() != null && route_color.length() > 0 && route_color.trim().length() > 0) {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name such as "red";
            // other text throws IllegalArgumentException.
            shapeStart.setColor(Color.parseColor(route_color));
        }

        if (route_text_color != null && route_text_color.trim() != null && route_text_color.length() > 0 && route_text_color.trim().length() > 0) {
            routNumber.setTextColor(Color.parseColor(route_text_color));
        }
            // The route id is written only when the agency is "MTA NYCT" (any case); for other
            // agencies the badge keeps the layout's default text.
            if("MTA NYCT".equalsIgnoreCase(agency))
            routNumber.setText(routeid);

        if(isStart)
            routeLinearStart.addView(mView);
        else
            routeLinearEnd.addView(mView);
    }
}
