/*
 * Turns typed stop-search text into rows, each with a stop name followed by a strip of colored
 * route badges. Each filter pass reads the agency and a comma-separated route-type list from the
 * default preferences, builds an AutoSearchIP and asks WebserviceClient for matches. The returned
 * list becomes the whole data set, so a failed call that yields null makes getCount report zero. A
 * failed call made with no network shows one error dialog for the life of the adapter, guarded by
 * mSearchResponseFlag. The WSCallback methods only log.
 */
package com.dorbefen.dash.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.rest.dto.AutoSearchIP;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.util.WSCallback;
import com.dorbefen.dash.rest.util.WebserviceClient;
import com.dorbefen.dash.utils.DialogUtility;
import com.dorbefen.dash.widgets.StyleableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Suggestion adapter for stop search. Filtering calls the stop search service on the Filter's
 * worker thread, and publishResults replaces mStopList with the response on the main thread.
 */
public class AutoCompleteListAdapter extends BaseAdapter implements Filterable, WSCallback {

    private LayoutInflater mInflater;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call, so it only means
     * something within one getView pass.
     */
    private ListHolder mHolder;
    /**
     * Rows being shown, replaced wholesale by publishResults; null until the first filter pass
     * publishes a list.
     */
    private List<AutoSearchOP> mStopList;
    private Context mContext;
    private SharedPreferences mPrefs;
    /**
     * Agency read from preferences on each search and sent with the request.
     */
    private String mAgency;
    /**
     * Route types sent with each search: first the constructor's array, then the saved list
     * whenever that list is non-empty.
     */
    private int[] mRouteTypes;

    // to Show internet connection dialog only for once
    private boolean mSearchResponseFlag = true;

    /**
     * Keeps the context for inflation, service calls and dialogs; mStopList stays null until a
     * filter pass publishes results.
     */
    public AutoCompleteListAdapter(Context context, int[] routeTypes) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRouteTypes = routeTypes;
    }

    @Override
    public int getCount() {
        Log.d("Test", "getCount");
        return (mStopList != null) ? mStopList.size() : 0;
    }

    @Override
    public AutoSearchOP getItem(int position) {
        Log.d("Test", "getItem");
        // Expects mStopList to be set, which is the case whenever getCount reports any rows.
        return mStopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.d("Test", "getItemid");
        return position;
    }

    /**
     * Binds one stop: the title gets the stop name, and the route strip is rebuilt with one
     * inflated badge per route.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("Test", "getView: " + mAgency + ", " + position);
        View mView = convertView;
        if (mView == null) {
            mView = mInflater.inflate(R.layout.layout_autocomplete_row, parent, false);
            mHolder = new ListHolder();
            mHolder.mRoutLayout = (LinearLayout) mView.findViewById(R.id.route_linear);
            mHolder.mTitle = (TextView) mView.findViewById(R.id.routeName);
            mView.setTag(mHolder);
        } else
            mHolder = (ListHolder) mView.getTag();

        // Recycled rows still hold the previous stop's badges, so the strip is emptied before it
        // is refilled.
        mHolder.mRoutLayout.removeAllViews();
        final AutoSearchOP mItem = mStopList.get(position);
        List<Route> routes = mItem.getRoutes();
        mHolder.mTitle.setText(mItem.getStop_name());
        Log.d("Testing", "Title  : " + mItem.getStop_name());
        for (int j = 0; j < routes.size(); j++) {
            View view = mInflater.inflate(R.layout.route_layout, null);
            mHolder.routNumber = (StyleableTextView) view.findViewById(R.id.tv_route_number);
            // mutate gives this badge its own drawable state, so setting its color does not tint
            // other badges that share the layout's background.
            GradientDrawable shapeStart = (GradientDrawable) mHolder.routNumber.getBackground().mutate();
            mHolder.routNumber.setVisibility(View.VISIBLE);
            // Colors arrive as hex without the '#', so 'FF0000' becomes '#FF0000'; a blank or
            // whitespace-only value keeps the layout's default color.
            if (routes.get(j).getRoute_color() != null && routes.get(j).getRoute_color().trim() != null
                    && routes.get(j).getRoute_color().length() > 0 && routes.get(j).getRoute_color().trim().length() > 0) {
                shapeStart.setColor(Color.parseColor("#" + routes.get(j).getRoute_color().trim()));
            }

            if (routes.get(j).getRoute_text_color() != null && routes.get(j).getRoute_text_color().trim() != null
                    && routes.get(j).getRoute_text_color().length() > 0 && routes.get(j).getRoute_text_color().trim().length() > 0) {
                Log.d("Dash!!", "Corlor exception debugging: " + routes.get(j).getRoute_text_color());
                mHolder.routNumber.setTextColor(Color.parseColor("#" + routes.get(j).getRoute_text_color().trim()));
            }

            // The agency is taken from each item here. For MTA NYCT every route shows its id; for
            // other agencies only route type 3 gets text, so other badges are colored but empty.
            if ("MTA NYCT".equalsIgnoreCase(mItem.getAgency())) {
                mHolder.routNumber.setText(routes.get(j).getRoute_id());
            } else {
                if (routes.get(j).getRoute_type() == 3) // Show only if it's bus
                    mHolder.routNumber.setText(routes.get(j).getRoute_id());
            }
            mHolder.mRoutLayout.addView(view);
        }

        return mView;
    }

    /**
     * Copies mList into the existing list in place; when no list has been published yet, mStopList
     * is null and only the change notice is sent.
     */
    public void setList(List<AutoSearchOP> mList) {
        if (mStopList != null) {
            mStopList.clear();
            mStopList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    // Filterable methods
    @Override
    public Filter getFilter() {
        // A new Filter is built on every call.
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d("Test", "perform filtering:  constraint" + constraint);
                FilterResults oReturn = new FilterResults();
                // A null constraint returns results with null values and count 0.
                if (constraint != null) {
                    // Null when the service call throws; that null is then published as the list.
                    List<AutoSearchOP> oList = getSearchResult(constraint);
                    if (oList != null)
                        Log.d("Test", "perform filtering:  List after result" + oList.size());
                    // count is left at 0, so publishResults always takes the else branch, which
                    // makes these values the rows.
                    oReturn.values = oList;
                    Log.d("Test", "perform filtering:  List returning: " + oReturn.count);
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d("Test", "publishResult ");
                // For example, a list of 5 stops still arrives with count 0, so this branch is
                // skipped.
                if (results != null && results.count > 0) {
                    Log.d("Test", "Publishing Results: " + results.count);
                    mStopList = (ArrayList<AutoSearchOP>) results.values;
                    notifyDataSetChanged();
                } else {
                    Log.d("Test", "Publishing Results: results null or empty");
                    // With a null constraint the values are null as well, so the old rows are kept
                    // and only a change notice is sent.
                    if (constraint != null)
                        mStopList = (List<AutoSearchOP>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
        return myFilter;
    }

    /**
     * Builds the request from preferences on each call, then calls the service synchronously and
     * returns its list, or null on any exception.
     */
    public List<AutoSearchOP> getSearchResult(CharSequence constraint) {
        mPrefs = DashApplication.getApp().getDefaultPreferences();
        mAgency = mPrefs.getString("agency", "");

        // RouteTypes is stored as comma-separated integers, e.g. '3,1' gives [3, 1]; a non-numeric
        // token throws NumberFormatException out of this method.
        String savedString = mPrefs.getString("RouteTypes", "");
        StringTokenizer st = new StringTokenizer(savedString, ",");
        ArrayList<Integer> result = new ArrayList<Integer>();
        while (st.hasMoreTokens()) {
            result.add(Integer.parseInt(st.nextToken()));
        }

        int temp[] = new int[result.size()];
        for (int i = 0; i < result.size(); i++) {
            temp[i] = result.get(i);
        }

        // An empty saved string leaves the previous route types in place.
        if (temp.length > 0)
            mRouteTypes = temp;

        Log.d("Test", "getSearchResult.. " + mAgency);
        AutoSearchIP searchip = new AutoSearchIP();
        searchip.setAgency_id(mAgency);
        searchip.setRoute_types(mRouteTypes);
        searchip.setSearch(constraint.toString());
        Log.d("Test", "getSearchResult, search IP:  " + searchip.toString());
        List<AutoSearchOP> searchResult = null;
        // Any exception from the call or from logging its size leaves searchResult null.
        try {
            searchResult = WebserviceClient.getServices(mContext).searchStopsDetails(searchip);
            Log.d("Test", "getSearchResult, searchResult:  " + searchResult.size());
        } catch (Exception e) {
            if (mSearchResponseFlag) {
                // With the network up, the failure is only logged and the flag stays set; with it
                // down, the dialog is shown and the flag is cleared for good.
                if (DialogUtility.isNetworkAvailable(mContext)) {
                    Log.d("Test", "Network is available");
                } else {
                    Log.d("Test", "Network is NOT  available");
                    DialogUtility.showErrorDialog(mContext, "You don't have internet connection");
                    mSearchResponseFlag = false;
                }
            }
        }
        return searchResult;
    }

    @Override
    public void onResponse(Object result) {
        Log.d("Test", "OnResponse Event Result: " + result.toString());
    }

    @Override
    public void onFailure(Exception e) {
        Log.d("Test", "OnFailture Event E: " + e.getMessage());
    }

    /**
     * Views cached in each row's tag; routNumber is reassigned for each badge in the loop and ends
     * up pointing at the last one.
     */
    private class ListHolder {
        private StyleableTextView routNumber;
        private TextView mTitle;
        private LinearLayout mRoutLayout;
    }
}
