/*
 * Wraps one alert row view and finds its child widgets by resource id only when asked. The
 * constructor just stores the root view; each getter then calls findViewById on that root, writes
 * the result into its matching field and returns it. So a widget field holds null until its getter
 * has run once, and every later call repeats the lookup rather than reusing the stored value.
 * Callers can go through the getters or read the public fields, but the fields are only filled in
 * that order.
 */
package com.dorbefen.dash.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.widgets.StyleableTextView;

public class MyAlertListHolder
{
    /**
     * Root of the row; every getter searches this view and its descendants, so it must be set
     * before any getter is called.
     */
    public View crdView;
    public Context mContext;
    public TextView alertTitleTxt;
    public TextView alertStartPoint;
    public TextView alertEndPoint;
    public TextView mMapDisplay;
    public FrameLayout mTempmap;
    public FrameLayout mMapFrame;
    public CheckBox mCheckBox;
    public ImageButton mAlertSettingsBtn;
    public FrameLayout mPersonalizeFrame;

    public TextView mPersonlizeTxt;
    public ImageButton mAlertPersonlizeClsBtn;

    /**
     * These two layouts are private, so getRouteLinearStart and getRouteLinearEnd are the only way
     * to reach them from outside.
     */
    private LinearLayout routeLinearStart;
    private LinearLayout routeLinearEnd;
    public StyleableTextView mEdtDepartureFirst;
    public StyleableTextView mEdtDepartureSecond;
    public StyleableTextView mEdtArrivalFirst;
    public StyleableTextView mEdtArrivalSecond;

    /**
     * Only keeps the view; no child lookups happen here, which keeps construction cheap but moves
     * the cost to each getter call.
     */
    public MyAlertListHolder(View view) {
        this.crdView = view;
    }

    /**
     * Each getter follows this pattern: look up by id, store in the field, return it. If the id is
     * not in the row, findViewById returns null and so does the getter; if the found view is of
     * another type, the cast throws ClassCastException.
     */
    public TextView getAlertTitleTxt() {
        alertTitleTxt = (TextView) crdView.findViewById(R.id.alert_title);
        return alertTitleTxt;
    }

    public FrameLayout getmTempmap() {
        mTempmap = (FrameLayout) crdView.findViewById(R.id.temp_frm);
        return mTempmap;
    }

    public TextView getAlertStartPoint() {
        alertStartPoint = (TextView) crdView.findViewById(R.id.start_point);
        return alertStartPoint;
    }

    public TextView getAlertEndPoint() {
        alertEndPoint = (TextView) crdView.findViewById(R.id.end_point);
        return alertEndPoint;
    }

    public TextView getMapDisplay() {
        mMapDisplay = (TextView) crdView.findViewById(R.id.view_map);
        return mMapDisplay;
    }

    public TextView getPersonlizeTxt() {
        mPersonlizeTxt = (TextView) crdView.findViewById(R.id.personlize_txt);
        return mPersonlizeTxt;
    }

    public FrameLayout getMapFrame() {
        mMapFrame = (FrameLayout) crdView.findViewById(R.id.map_frag);
        return mMapFrame;
    }

    public CheckBox getCheckBox() {
        mCheckBox = (CheckBox) crdView.findViewById(R.id.checkBox);
        return mCheckBox;
    }

    public ImageButton getAlertSettingsBtn() {
        mAlertSettingsBtn = (ImageButton) crdView.findViewById(R.id.settings_btn);
        return mAlertSettingsBtn;
    }

    public ImageButton getAlertPersonlizeClsBtn() {
        mAlertPersonlizeClsBtn = (ImageButton) crdView.findViewById(R.id.cls_personlize_btn);
        return mAlertPersonlizeClsBtn;
    }

    /**
     * The four time fields are cast to StyleableTextView, so the layout must use that widget class
     * for these ids, not a plain TextView.
     */
    public StyleableTextView getEdtDepartureFirst() {
        mEdtDepartureFirst = (StyleableTextView) crdView.findViewById(R.id.edt_departure_time_first);
        return mEdtDepartureFirst;
    }

    public StyleableTextView getEdtDepartureSecond() {
        mEdtDepartureSecond = (StyleableTextView) crdView.findViewById(R.id.edt_departure_time_second);
        return mEdtDepartureSecond;
    }

    public StyleableTextView getEdtArrivalFirst() {
        mEdtArrivalFirst = (StyleableTextView) crdView.findViewById(R.id.edt_arrival_time_first);
        return mEdtArrivalFirst;
    }

    public StyleableTextView getEdtArrivalSecond() {
        mEdtArrivalSecond = (StyleableTextView) crdView.findViewById(R.id.edt_arrival_time_second);
        return mEdtArrivalSecond;
    }

    public LinearLayout getRouteLinearStart() {
        routeLinearStart = (LinearLayout) crdView.findViewById(R.id.route_linear_start);
        return routeLinearStart;
    }

    public LinearLayout getRouteLinearEnd() {
        routeLinearEnd = (LinearLayout) crdView.findViewById(R.id.route_linear_end);
        return routeLinearEnd;
    }

    public FrameLayout getPersonalizeFrame() {
        mPersonalizeFrame = (FrameLayout) crdView.findViewById(R.id.frm_personalize);
        return mPersonalizeFrame;
    }

}
