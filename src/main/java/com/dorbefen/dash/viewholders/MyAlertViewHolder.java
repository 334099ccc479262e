/*
 * RecyclerView view holder for an alert card. It resolves its child widgets once, in the
 * constructor, from the itemView given to the RecyclerView.ViewHolder superclass. The getters then
 * return those stored references without searching the view tree again, which suits rebinding the
 * same holder to many rows. The setters only swap the stored reference and leave the view
 * hierarchy unchanged. The Context comes from the caller and is kept only so that it can be handed
 * back through getContext.
 */
package com.dorbefen.dash.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.widgets.StyleableTextView;

public class MyAlertViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * without the accessors.
     */
    CardView crdView;
    private Context mContext;
    private TextView alertTitleTxt;
    private TextView alertStartPoint;
    private TextView alertEndPoint;
    private TextView mMapDisplay;
    private FrameLayout mMapFrame;
    private CheckBox mCheckBox;
    private ImageButton mAlertSettingsBtn;

    private TextView mPersonlizeTxt;
    private ImageButton mAlertPersonlizeClsBtn;

    private LinearLayout mRouteLinearStart;
    private LinearLayout mRouteLinearEnd;
    private StyleableTextView mEdtDepartureFirst;
    private StyleableTextView mEdtDepartureSecond;
    private StyleableTextView mEdtArrivalTimeFirst;
    private StyleableTextView mEdtArrivalTimeSecond;

    private FrameLayout mPersonalizeFrame;
    private ImageView mImageMap;

    /**
     * Each lookup below runs exactly once per holder. Any id missing from itemView leaves its
     * field null, and any view whose type does not match its cast throws ClassCastException here,
     * before the holder is ever bound.
     */
    public MyAlertViewHolder(Context context, View itemView) {
        // The superclass constructor must run first; it keeps itemView as the row that the
        // RecyclerView recycles and positions.
        super (itemView);
        mContext = context;
        // findViewById also checks itemView itself, so this works whether the CardView is the root
        // of the row or nested inside it.
        crdView = (CardView) itemView.findViewById(R.id.cardView);
        alertTitleTxt = (TextView) itemView.findViewById(R.id.alert_title);
        alertStartPoint = (TextView) itemView.findViewById(R.id.start_point);
        alertEndPoint = (TextView) itemView.findViewById(R.id.end_point);
        mMapDisplay = (TextView) itemView.findViewById(R.id.view_map);
        mMapFrame = (FrameLayout) itemView.findViewById(R.id.map_frag);
        mCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        mAlertSettingsBtn = (ImageButton) itemView.findViewById(R.id.settings_btn);
        mPersonlizeTxt = (TextView) itemView.findViewById(R.id.personlize_txt);
        mAlertPersonlizeClsBtn = (ImageButton) itemView.findViewById(R.id.cls_personlize_btn);
        mRouteLinearStart = (LinearLayout) itemView.findViewById(R.id.route_linear_start);
        mRouteLinearEnd = (LinearLayout) itemView.findViewById(R.id.route_linear_end);
        // These four ids must belong to StyleableTextView widgets in the row layout, or the casts
        // fail.
        mEdtDepartureFirst = (StyleableTextView) itemView.findViewById(R.id.edt_departure_time_first);
        mEdtDepartureSecond = (StyleableTextView) itemView.findViewById(R.id.edt_departure_time_second);
        mEdtArrivalTimeFirst = (StyleableTextView) itemView.findViewById(R.id.edt_arrival_time_first);
        mEdtArrivalTimeSecond = (StyleableTextView) itemView.findViewById(R.id.edt_arrival_time_second);
        mPersonalizeFrame = (FrameLayout) itemView.findViewById(R.id.frm_personalize);

    }

    /**
     * Returns the reference cached in the constructor, or whatever setCrdView stored last.
     */
    public CardView getCrdView() {
        return crdView;
    }

    /**
     * Replaces only the cached reference. The old card stays attached to the row, so later
     * getCrdView calls work on the new object instead.
     */
    public void setCrdView(CardView crdView) {
        this.crdView = crdView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Overwrites the Context passed to the constructor; nothing else in this class reads it except
     * getContext.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Like every getter here, this returns the stored reference with no lookup, so it costs
     * nothing on each bind.
     */
    public TextView getAlertTitleTxt() {
        return alertTitleTxt;
    }

    /**
     * Every setter follows the same rule: it changes which view object this holder hands out, not
     * the layout itself.
     */
    public void setAlertTitleTxt(TextView alertTitleTxt) {
        this.alertTitleTxt = alertTitleTxt;
    }

    public TextView getAlertStartPoint() {
        return alertStartPoint;
    }

    public void setAlertStartPoint(TextView alertStartPoint) {
        this.alertStartPoint = alertStartPoint;
    }

    public TextView getAlertEndPoint() {
        return alertEndPoint;
    }

    public void setAlertEndPoint(TextView alertEndPoint) {
        this.alertEndPoint = alertEndPoint;
    }

    public TextView getMapDisplay() {
        return mMapDisplay;
    }

    public void setMapDisplay(TextView mapDisplay) {
        mMapDisplay = mapDisplay;
    }

    public TextView getPersonlizeTxt() {
        return mPersonlizeTxt;
    }

    public void setPersonlizeTxt(TextView personlizeTxt) {
        mPersonlizeTxt = personlizeTxt;
    }

    public FrameLayout getMapFrame() {
        return mMapFrame;
    }

    public void setMapFrame(FrameLayout mapFrame) {
        mMapFrame = mapFrame;
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        mCheckBox = checkBox;
    }

    public ImageButton getAlertSettingsBtn() {
        return mAlertSettingsBtn;
    }

    public void setAlertSettingsBtn(ImageButton alertSettingsBtn) {
        mAlertSettingsBtn = alertSettingsBtn;
    }

    public ImageButton getAlertPersonlizeClsBtn() {
        return mAlertPersonlizeClsBtn;
    }

    public void setAlertPersonlizeClsBtn(ImageButton alertPersonlizeClsBtn) {
        mAlertPersonlizeClsBtn = alertPersonlizeClsBtn;
    }

    public LinearLayout getRouteLinearStart() {
        return mRouteLinearStart;
    }

    public void setRouteLinearStart(LinearLayout routeLinearStart) {
        mRouteLinearStart = routeLinearStart;
    }

    public LinearLayout getRouteLinearEnd() {
        return mRouteLinearEnd;
    }

    public void setRouteLinearEnd(LinearLayout routeLinearEnd) {
        mRouteLinearEnd = routeLinearEnd;
    }

    public StyleableTextView getEdtDepartureFirst() {
        return mEdtDepartureFirst;
    }

    public void setEdtDepartureFirst(StyleableTextView edtDepartureFirst) {
        mEdtDepartureFirst = edtDepartureFirst;
    }

    public StyleableTextView getEdtDepartureSecond() {
        return mEdtDepartureSecond;
    }

    public void setEdtDepartureSecond(StyleableTextView edtDepartureSecond) {
        mEdtDepartureSecond = edtDepartureSecond;
    }

    /**
     * The arrival accessors use the name ArrivalTime, while the departure accessors do not;
     * callers must use the names exactly as they are declared here.
     */
    public StyleableTextView getEdtArrivalTimeFirst() {
        return mEdtArrivalTimeFirst;
    }

    public void setEdtArrivalTimeFirst(StyleableTextView edtArrivalTimeFirst) {
        mEdtArrivalTimeFirst = edtArrivalTimeFirst;
    }

    public StyleableTextView getEdtArrivalTimeSecond() {
        return mEdtArrivalTimeSecond;
    }

    public void setEdtArrivalTimeSecond(StyleableTextView edtArrivalTimeSecond) {
        mEdtArrivalTimeSecond = edtArrivalTimeSecond;
    }

    public ImageView getImageMap() {
        return mImageMap;
    }

    public void setImageMap(ImageView imageMap) {
        mImageMap = imageMap;
    }

    /**
     * Cached from R.id.frm_personalize in the constructor.
     */
    public FrameLayout getPersonalizeFrame() {
        return mPersonalizeFrame;
    }

    public void setPersonalizeFrame(FrameLayout personalizeFrame) {
        mPersonalizeFrame = personalizeFrame;
    }
}
