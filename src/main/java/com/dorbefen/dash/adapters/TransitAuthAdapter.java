/*
 * Binds TransitAuthModel entries to selection rows that show the authority name. Entries whose
 * click flag is set get a visible check image and a semibold font; all others get the image hidden
 * and a regular font. Recycled rows reuse the TransitAuthListHolder stored in the view's tag. The
 * context must be an Activity for the font cast.
 */
package com.dorbefen.dash.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorbefen.dash.R;
import com.dorbefen.dash.models.TransitAuthModel;
import com.dorbefen.dash.utils.UiUtils;
import com.dorbefen.dash.viewholders.TransitAuthListHolder;

import java.util.ArrayList;

/**
 * List adapter to hold the transit authority rows.
 */


public class TransitAuthAdapter extends BaseAdapter {


    private LayoutInflater mInflater;

    private Context mContext;

    private ArrayList<TransitAuthModel> transitList;


    /**
     * Stores the caller's list by reference, so toggling an entry's click flag shows after
     * notifyDataSetChanged.
     */
    public TransitAuthAdapter(Context mContext, ArrayList<TransitAuthModel> transitList) {
        this.mContext = mContext;
        this.transitList = transitList;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return ((transitList != null) ? transitList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return transitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the context on every call.
        mInflater = LayoutInflater.from(mContext);
        View view = convertView;
        TransitAuthListHolder holder;
        //Checks if the view is null thn create the view
        if (view == null) {
            view = mInflater.inflate(R.layout.row_select_transit_auth, parent, false);
            holder = new TransitAuthListHolder(view);
            view.setTag(holder);
        } else {
            holder = (TransitAuthListHolder) view.getTag();

        }
        TransitAuthModel transitAuthModel = transitList.get(position);


        // The image is hidden here first, and the click flag below decides its final visibility.
        if (transitAuthModel != null) {
            holder.gettransitName().setText(transitAuthModel.getTransitName());
            holder.getImageView().setVisibility(View.INVISIBLE);
        }
        // Visibility and font are both set on every bind, so a recycled row never keeps another
        // entry's selected look.
        if (transitList.get(position).getIsClicked()) {
            holder.getImageView().setVisibility(View.VISIBLE);
            UiUtils.changeTxtViewFont((Activity) mContext, holder.gettransitName(), "fonts/SF-UI-Text-Semibold.otf");

        } else {
            holder.getImageView().setVisibility(View.INVISIBLE);
            UiUtils.changeTxtViewFont((Activity) mContext, holder.gettransitName(), "fonts/SF-UI-Text-Regular.otf");
        }

        return view;
    }


}
