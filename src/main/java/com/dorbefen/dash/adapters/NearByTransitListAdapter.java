/*
 * Shows nearby departures, one row per DepartureTableRow, each with a single route badge, the
 * destination in title case and a countdown to the departure. getView copies each row's route into
 * the shared mRoute field before setRouteLayout reads it, so the two must run in that order.
 * getTimeString reads an HH:MM:SS departure in the New York time zone and turns it into a short
 * HTML label: Arriving Now under a minute, minutes up to an hour, and hours with minutes beyond
 * that. Rows whose label says Arriving blink through an endless alpha animation.
 */
package com.dorbefen.dash.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dorbefen.dash.R;
import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.rest.dto.DepartureTableRow;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.utils.Utils;
import com.dorbefen.dash.widgets.StyleableTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** List adapter to hold the near by transit departure details.
 */
public class NearByTransitListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private DepartureListHolder mHolder;
	private List<DepartureTableRow> mDeparturesList;
	private Context mContext;
	private SharedPreferences mPrefs;
	/**
	 * Read once in the constructor, so a later agency change in preferences only shows in a newly
	 * built adapter.
	 */
	private String mAgency;

	/**
	 * Route of the row being bound; getView sets it just before setRouteLayout uses it.
	 */
	private Route mRoute;

	/**
	 * Keeps the caller's list by reference, so changes to it appear after notifyDataSetChanged.
	 */
	public NearByTransitListAdapter(Context context, List<DepartureTableRow> mList) {
		mContext = context;
		mDeparturesList = mList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPrefs = DashApplication.getApp().getDefaultPreferences();
		mAgency = mPrefs.getString("agency", "");
	}

	@Override
	public int getCount() {
		return (mDeparturesList != null && mDeparturesList.size() != 0) ? mDeparturesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for an empty list, which getView checks before binding.
		return (mDeparturesList != null && mDeparturesList.size() != 0) ? mDeparturesList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Test", "departureAdapter, getView");
		View mView = convertView;
		if (mView == null) {
			mView = mInflater.inflate(R.layout.row_near_by_transit, parent, false);
			mHolder = new DepartureListHolder();
			mHolder.mRouteLayout = (LinearLayout) mView.findViewById(R.id.route_linear);
			mHolder.mDestination = (StyleableTextView) mView.findViewById(R.id.tv_destination);
			mHolder.mDepartureOne = (StyleableTextView) mView.findViewById(R.id.tv_departureOne);
			mView.setTag(mHolder);
		} else
			mHolder = (DepartureListHolder) mView.getTag();

		DepartureTableRow mDepartureItem = (DepartureTableRow) getItem(position);

		if (mDepartureItem != null) {
			mRoute = mDepartureItem.getRoute();
			setRouteLayout(mHolder);
			// An empty destination clears a recycled row's earlier text.
			if (mDepartureItem.getDestination() != null && mDepartureItem.getDestination().length() > 0) {
				Log.d("Dash!", "Destination: " + mDepartureItem.getDestination());
				mHolder.mDestination.setText(toCamelCase(mDepartureItem.getDestination()));
			} else
				mHolder.mDestination.setText("");

			// A null label from an unreadable time leaves the recycled row's earlier text and
			// animation in place.
			Spanned waitTime = getTimeString(mDepartureItem.getWaitTime());
			Log.i("TAG", "Wait time adapter =" + waitTime);

			String timeString = (waitTime != null) ? waitTime.toString() : null;
			if (timeString != null) {
				if (timeString.contains("Arriving")) {
					// Fades from 0 to 1 in 50 ms and back, repeating forever, so arriving rows
					// flash.
					Animation anim = new AlphaAnimation(0.0f, 1.0f);
					anim.setDuration(50);
					anim.setStartOffset(20);
					anim.setRepeatMode(Animation.REVERSE);
					anim.setRepeatCount(Animation.INFINITE);
					mHolder.mDepartureOne.setText(waitTime);
					mHolder.mDepartureOne.startAnimation(anim);
				} else {
					// Stops any blink that a recycled row still carries from an arriving
					// departure.
					mHolder.mDepartureOne.clearAnimation();
					mHolder.mDepartureOne.setText(waitTime);
				}
			}

		}
		return mView;
	}

	// Returns the time difference in short String format
	private Spanned getTimeString(String departure) {
		// Stays null when parsing fails, since any exception is caught and logged.
		Spanned timeString = null;
		try {
			Date currentDate = new Date();
			Date departureDate = new Date();

			// currentHour is taken in New York time, the same zone the departure is read in.
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("America/New_York"));
			int currentHour = cal.get(Calendar.HOUR_OF_DAY);

			String[] tokens = departure.split(":");

			// split always returns at least one token, so a malformed string fails in the parsing
			// below and lands in the catch.
			if (tokens != null && tokens.length > 0) {
				int hour = Integer.valueOf(tokens[0]);
				int min = Integer.valueOf(tokens[1]);
				int sec = Integer.valueOf(tokens[2]);

				// Read in the New York zone set on cal, not the device's zone.
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, min);
				cal.set(Calendar.SECOND, sec);
				departureDate = cal.getTime();

				Log.d("Test", "Current time: " + currentDate.getTime() + ", " + currentDate.toString());
				// An hour earlier than now means tomorrow: at 23:40, a 00:10:00 departure moves
				// one day ahead. Only hours are compared, so a departure earlier in the current
				// hour stays today and gives a negative diff, which shows as Arriving Now.
				if (hour < currentHour) {
					cal.setTime(departureDate);
					cal.add(Calendar.DATE, 1);
					departureDate = cal.getTime();
					Log.d("Test", "New Departure: " + departureDate.getTime() + ", " + departureDate.toString());
				}

				// Difference in whole seconds; anything under 60, negatives included, counts as
				// arriving.
				long diff = (departureDate.getTime() / 1000) - (currentDate.getTime() / 1000);

				if (diff < 60) {
					// Stop Arriving now
					timeString = Html.fromHtml("<small>Arriving<br>Now</br></small>");
				} else if (diff > 3600) {
					// hours with min
					double hours = Utils.getDelayInHours(diff);
					Log.d("Test", "Diff in hours: " + hours);
					// Two-digit minutes after a point in any locale: 1 h 30 min gives "1.30", and
					// no minutes make minStr "00".
					String hourformat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(hours);
					String[] hour_min = hourformat.split("\\.");
					Log.d("Test", "Diff in hours, mins: " + hour_min[0]);

					if (hour_min != null && hour_min.length > 0) {
						String hourStr = hour_min[0];
						String minStr = (hour_min.length == 1) ? "00" : hour_min[1];

						// Singular 'hr' for one hour, whether formatted as '1' or '01'.
						if ("1".equals(hourStr) || "01".equals(hourStr)) {
							if ("00".equals(minStr))
								timeString = Html.fromHtml("<big> " + hourStr
										+ "</big><small>hr </small>");
							else
								timeString = Html.fromHtml("<big> " + hourStr
										+ "</big><small>hr </small><big>" + minStr
										+ "</big><small>mins</small>");
						} else {
							// Two or more hours use 'hrs', with minutes added only when they are
							// not '00'.
							if ("00".equals(minStr))
								timeString = Html.fromHtml("<big> " + hourStr
										+ "</big><small>hrs </small>");
							else
								timeString = Html.fromHtml("<big> " + hourStr
										+ "</big><small>hrs </small> <big>" + minStr
										+ "</big><small>mins</small>");
						}

						Log.d("Test", "Hours: timeString: " + timeString);
					}

				} else {
					// mins
					Log.d("Test", "Diff in min: " + Utils.convertToMins(diff) + " mins");
					// Two fraction digits with a point in any locale, so 4.8 minutes gives "4.80".
					String minsformat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Utils.convertToMins(diff));
					Log.d("Test", "Min format: " + minsformat);
					String[] min_sec = minsformat.split("\\.");
					if (min_sec != null && min_sec.length > 0) {
						if (min_sec[0] != null)
							Log.d("Test", "Diff in mins, secs : " + min_sec[0]);
						String minStr = min_sec[0];
						// For '4.80', minutes is 4 and seconds is 80, which is above 75, so the
						// label reads 5 mins.
						int minutes = Integer.valueOf(minStr);
						String secStr = (min_sec.length == 1) ? "00" : min_sec[1];
						int seconds = Integer.valueOf(secStr);

						// Hundredths of a minute: past three quarters rounds up to the next minute.
						if (seconds > 75) {
							minutes = minutes + 1;
						}
						minStr = minutes + "";
						if (minutes == 1)
							timeString = Html.fromHtml("<big> " + minStr + "</big><small>min</small>");
						else
							timeString = Html.fromHtml("<big> " + minStr + "</big><small>mins</small>");
						Log.d("Test", "Mins: timeString: " + timeString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("Test", "Returning timeString: " + timeString);
		return timeString;
	}

	/**
	 * Replaces the row's route strip with one freshly inflated badge built from mRoute, which
	 * getView must set first.
	 */
	private void setRouteLayout(DepartureListHolder holder) {
		holder.mRouteLayout.removeAllViews();

		View mView = mInflater.inflate(R.layout.schedules_route_layout, null);
		StyleableTextView routNumber = (StyleableTextView) mView.findViewById(R.id.tv_route_number);
		// mutate keeps this badge's color change from reaching other views that share the
		// background drawable.
		GradientDrawable shapeStart = (GradientDrawable) routNumber.getBackground().mutate();
		routNumber.setVisibility(View.VISIBLE);

		// Hex colors come without the '#', e.g. 'FF0000' becomes '#FF0000'; blank values keep the
		// layout's default.
		if (mRoute.getRoute_color() != null && mRoute.getRoute_color().trim() != null
				   && mRoute.getRoute_color().length() > 0 && mRoute.getRoute_color().trim().length() > 0) {
			shapeStart.setColor(Color.parseColor("#" + mRoute.getRoute_color().trim()));
		}

		if (mRoute.getRoute_text_color() != null && mRoute.getRoute_text_color().trim() != null
				   && mRoute.getRoute_text_color().length() > 0 && mRoute.getRoute_text_color().trim().length() > 0) {
			routNumber.setTextColor(Color.parseColor("#" + mRoute.getRoute_text_color().trim()));
		}

		// The agency comes from preferences, not from the route. For MTA NYCT every id is shown;
		// elsewhere only type 3 routes get text.
		if ("MTA NYCT".equalsIgnoreCase(mAgency)) {
			routNumber.setText(mRoute.getRoute_id());
		} else {

			Log.d("Test", "agency, route type, route id" + mAgency + "," + mRoute.getRoute_type() + ", " + mRoute.getRoute_id());
			if (mRoute.getRoute_type() == 3) // Show only if it's bus
				routNumber.setText(mRoute.getRoute_id());
		}
		holder.mRouteLayout.addView(mView);
	}

	/* ViewHolder Class declarations */
	private class DepartureListHolder {
		private LinearLayout mRouteLayout;
		private StyleableTextView mDestination, mDepartureOne;
	}

	// Camel case
	String toCamelCase(String s) {
		// Splits on single spaces and title-cases each word. Multi-letter words get a trailing
		// space and single letters do not, so 'MAIN ST' becomes 'Main St ' and 'A B' becomes 'AB'.
		String[] parts = s.split(" ");
		String camelCaseString = "";
		for (String part : parts) {
			camelCaseString = camelCaseString + toProperCase(part);
		}
		return camelCaseString;
	}

	String toProperCase(String s) {
		// A one-letter part is uppercased with no space, a longer part is capitalized with a
		// trailing space, and an empty part from doubled spaces adds nothing.
		if (s.length() == 1)
			return s.toUpperCase();
		else if (s.length() > 1)
			return s.substring(0, 1).toUpperCase() +
					   s.substring(1).toLowerCase() + " ";
		else
			return "";
	}

}
