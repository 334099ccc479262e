/*
 * Turns geofence-entry events into transit departure notifications. The alert named in the
 * geofence request id is loaded and checked against its days and time window, and then a transit
 * directions request is started for its stop pair. The directions reply becomes a pending
 * NotificationParams with up to two departure lines. For rail alerts of agencies with realtime
 * data, the transit line is sent to a realtime request, directly or after a route lookup, and the
 * reply's delay rewrites the matching line before notifyUser posts; for other alerts notifyUser
 * runs at once. mStopIdsToAlert links asynchronous replies, which carry only stop ids, back to
 * their alert, and mPendingNotifications holds built notifications until they are posted.
 */
package com.dorbefen.dash.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorbefen.dash.app.DashApplication;
import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.manager.DashNotificationManager;
import com.dorbefen.dash.rest.dto.AlertDetailsFromGoogle;
import com.dorbefen.dash.rest.dto.GetRealtimeDataOP;
import com.dorbefen.dash.rest.dto.GoogleResponse;
import com.dorbefen.dash.rest.dto.NotificationParams;
import com.dorbefen.dash.rest.dto.Route;
import com.dorbefen.dash.rest.dto.RouteOnMapView;
import com.dorbefen.dash.rest.dto.StepInRoute;
import com.dorbefen.dash.rest.util.WSCallbackForGoogleApi;
import com.dorbefen.dash.rest.util.WSCallbackGetRoute;
import com.dorbefen.dash.rest.util.WSRealTimeCallback;
import com.dorbefen.dash.utils.AlertUtils;
import com.dorbefen.dash.utils.DialogUtility;
import com.dorbefen.dash.utils.GoogleResponseManager;
import com.dorbefen.dash.wsresult.GetGoogleDirections;
import com.dorbefen.dash.wsresult.GetRealTimeData;
import com.dorbefen.dash.wsresult.GetRouteByGoogleParam;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements three callback interfaces so that every asynchronous request in the chain reports
 * back to this same service instance, which keeps the shared map and pending list below.
 */
public class NotificationSender extends IntentService implements WSCallbackForGoogleApi, WSRealTimeCallback,
		WSCallbackGetRoute {
	private SharedPreferences mPrefs;

	/**
	 * Passed as the notification id argument and incremented on each post, so notifications posted
	 * by one instance get distinct ids.
	 */
	private int mNotificationCount = 0;
	/**
	 * Cleared the first time a null reply finds no network. After that, null replies skip the
	 * network check and the error dialog in onRealTimeResponse, so the dialog appears at most once
	 * per instance.
	 */
	private boolean mGoogleResponseFlag = true;

	String mLine1;

	/**
	 * Notifications built from directions replies that are waiting to be posted.
	 * onRealTimeResponse finds entries here by alert name, and notifyUser empties the list.
	 */
	List<NotificationParams> mPendingNotifications = new ArrayList<NotificationParams>();
	/**
	 * Key is "<fromStopId>:<toStopId>" and value is the alert id. It is filled before each
	 * directions request so that replies, which carry only the two stop ids, can be matched to
	 * their alert. Two alerts with the same stop pair share one key, and the later put overwrites
	 * the earlier one.
	 */
	Map<String, Integer> mStopIdsToAlert = new HashMap<String, Integer>();

	/**
	 * Agencies that get no realtime lookup. agencyHasRealTimeUpdate compares against these names
	 * exactly, with case.
	 */
	private String[] agenciesWithoutRealtime = { "LIRR", "PATH", "NJ_BUS",
			"NJ_RAIL", "LACMTA", "SEPTA", "METRO_NORTH", "MUNI" };

	public NotificationSender() {
		super(NotificationSender.class.getName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPrefs = DashApplication.getApp().getDefaultPreferences();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Notification service");
	}

	String mLine2 = "";

	@Override
	protected void onHandleIntent(Intent intent) {

		// First check for errors
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		// An event with an error carries no transition, so it is only logged.
		if (geofencingEvent.hasError()) {

			int errorCode = geofencingEvent.getErrorCode();

			// Log the error
			Log.e("Test", "Location Services error: " + errorCode);
		} else {

			Log.d("Dash!", "Handle intent  :");
			int transitionType = geofencingEvent.getGeofenceTransition();

			// Test that the reported transition was of interest.
			if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
				FlurryAgent
						.logEvent("Notification service: Enter into geofences");

				try {
					List<Geofence> triggeringGeofences = geofencingEvent
							.getTriggeringGeofences();
					for (int i = 0; i < triggeringGeofences.size(); i++) {
						String triggeredGeoFenceId = triggeringGeofences.get(i)
								.getRequestId();
						Log.d("Dash!", "geofence request id  :"
								+ triggeredGeoFenceId);

						// These keep -1 and an empty name when the request id contains no colon.
						int alertid = -1;
						String alertname = "";

						// request id has the form "<alertId>:<alertName>"
						String[] requesttoken = triggeredGeoFenceId.split(":");
						if (requesttoken != null && requesttoken.length > 1) {
							// Only the first two colon-separated parts are read, so an alert name
							// that contains a colon is cut at that colon.
							alertid = Integer.valueOf(requesttoken[0]);
							alertname = requesttoken[1];
						}

						DBManager dbmgr = new DBManager(this);
						DHAlert alert = dbmgr.getAlert(alertid);

						// A name mismatch does not stop processing; this check only decides
						// whether to log.
						if (alertname.equals(alert.getName())) {
							Log.d("Dash!", "geofence request id, name  :"
									+ alertid + ", " + alertname);
						}

						String fromTime = alert.getFromtime();
						String toTime = alert.getTotime();

						Log.d("Dash!",
								"Alert fromTime, totime string  :" + fromTime
										+ ", " + toTime);

						// -1 marks an unset bound. Times are parsed as "H:mm", so "22:30" gives
						// hour 22 and minute 30.
						int startHour = -1;
						int startTimeMin = -1;
						int ToHour = -1;
						int toTimeMin = -1;

						if (fromTime != null && !fromTime.isEmpty()) {
							String tokens[] = fromTime.split(":");
							startHour = Integer.valueOf(tokens[0]);
							startTimeMin = Integer.valueOf(tokens[1]);
						}
						if (toTime != null && !toTime.isEmpty()) {
							String[] tokens = toTime.split(":");
							ToHour = Integer.valueOf(tokens[0]);
							toTimeMin = Integer.valueOf(tokens[1]);
						}

						long now = Calendar.getInstance().getTimeInMillis();
						long start = AlertUtils.getTime(startHour, startTimeMin,
								false);
						// The flag is true when the window crosses midnight. For example, 22:30 to
						// 01:15 qualifies because end hour 1 is less than start hour 22, and 08:45
						// to 08:10 qualifies because the hours match and the start minute is
						// later.
						long end = AlertUtils.getTime(ToHour, toTimeMin, (ToHour < startHour ||
								(startHour == ToHour && startTimeMin > toTimeMin)));
						// After midnight, before the end time, a window across midnight began
						// yesterday and ends today.
						long endToday = AlertUtils.getTime(ToHour, toTimeMin, false);
						// Example: for a window of 22:30 to 01:15 at 00:40, end with the flag
						// comes after today's 01:15 and now comes before it. Start is then
						// recomputed with hour 22 - 24 = -2, and end becomes today's 01:15.
						if (end > endToday && now <= endToday) {
							start = AlertUtils.getTime(startHour - 24, startTimeMin, false);
							end = endToday;
						}

						Log.d("Dash!", "Current, start, tohour: , " + startHour
								+ ", " + ToHour);

						// All-week alerts skip the day check and all-day alerts skip the time
						// window; otherwise now must lie within start and end, both ends included.
						if (alert.isAllWeek()) {
							if (alert.isAllDay()) {
								// continue checking for google data
								Log.d("Dash!",
										"All week is true and all day is true");
								getDeparturesFromgoogle(alert);

							} else if (now >= start && now <= end) {
								// make maps api call
								getDeparturesFromgoogle(alert);
							}
						} else {
							// check if today itself is an alert day
							boolean alertDay = AlertUtils.isAlertDay(alert);

							if (alertDay) {

								if (alert.isAllDay()) {
									Log.d("Dash!",
											"Its alert day n its all day as per user settings");
									getDeparturesFromgoogle(alert);
								} else if (now >= start && now <= end) {
									getDeparturesFromgoogle(alert);
								}

							}
						}
					}
				} catch (SQLException se) {
					se.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (Geofence.GEOFENCE_TRANSITION_EXIT == transitionType) {
				Log.d("NotificationSender", "Exiting : ");
				FlurryAgent.logEvent("Notification service: EXITING geofences");
			}
		}
	}

	/**
	 * Resolves both stops, records the stop-pair key, and starts an asynchronous transit
	 * directions request. Its reply reaches onResponseGoogleApi together with the two stop ids.
	 */
	private void getDeparturesFromgoogle(DHAlert alert) {
		Log.d("GenerateAlertService",
				"getDepartures from google: Alert name: " + alert.getName());

		String startStop = alert.getFromStop();
		String endStop = alert.getToStop();
		DBManager db = new DBManager(this);

		DHStop fromStop = null;
		DHStop toStop = null;
		try {
			fromStop = db.getStop(startStop);
			toStop = db.getStop(endStop);

		} catch (SQLException e) {
			Log.e("Test", "Exception e: " + e.getMessage());
			e.printStackTrace();
		}

		// Origin and destination are passed as "lat,lng" strings.
		String origin = fromStop.getLatitude() + "," + fromStop.getLongitude();
		String destination = toStop.getLatitude() + "," + toStop.getLongitude();

		mStopIdsToAlert.put(fromStop.getStopid() + ":" + toStop.getStopid(),
				alert.getAlertId());
		
		// The departure time is the current moment in whole Unix seconds.
		String departureTime = String.valueOf(System.currentTimeMillis()/1000);

		Log.d("Test", "Calling direction api: " + origin + "," + destination
				+ ", " + departureTime);
		new GetGoogleDirections(this, origin, destination, "transit",
				departureTime, this, fromStop.getStopid(), toStop.getStopid()).execute();
	}

	@Override
	public void onResponseGoogleApi(Object result, String stopid, String endStopid) {
		Log.d("Test", "Google api response: .. ");

		// A null reply builds no notification; only the network check runs.
		if (result == null) {
			if (mGoogleResponseFlag) {
				if (DialogUtility.isNetworkAvailable(this)) {
					Log.d("Test", "Network is available");
				} else {
					Log.d("Test", "Network is NOT  available");
					mGoogleResponseFlag = false;
				}
			}
		} else {
			NotificationParams notification = new NotificationParams();
			DBManager dbMgr = new DBManager(this);
			
			try {
				// Unboxing needs the key that getDeparturesFromgoogle stored for this exact stop
				// pair.
				int alertId = mStopIdsToAlert.get(stopid + ":" + endStopid);
				notification.setStopid(stopid);
				notification.setEndStopid(endStopid);
				
				DHAlert alert = dbMgr.getAlert(alertId);
				notification.setAlertName(alert.getName());
				notification.setAgency(alert.getAgency());
				
				DHStop startStation =  dbMgr.getStop(alert.getFromStop());
				DHStop endStation =  dbMgr.getStop(alert.getToStop());
				notification.setStartStation(startStation);
				notification.setEndStation(endStation);

				GoogleResponse response = (GoogleResponse) result;
				GoogleResponseManager responseMgr = new GoogleResponseManager(
						response);
				AlertDetailsFromGoogle alertDetails = responseMgr
						.parse4AlertDetails(alert.getType());

				// Routes are reordered by sortRoutesByDepartureTime before indices 0 and 1 are
				// read as the first and second departures.
				alertDetails = responseMgr.sortRoutesByDepartureTime(alertDetails);
				
				if (alertDetails.getRoutes() != null) {
					Log.d("Test",
							"Routes size from google response: "
									+ alertDetails.getRoutes().size());
					
					notification.setRoutes(alertDetails.getRoutes());

					// Routes are visited up to index 2. Only indices 0 and 1 set lines, and the
					// loop breaks at index 2.
					for (int i = 0; i < alertDetails.getRoutes().size(); i++) {
						String agency = alert.getAgency();
						if (alertDetails.getRoutes().get(i) != null) {
							
							// firstRoute ends as the first step of this route that has a transit
							// line, or null if no step has one. Its line is what the realtime
							// lookup uses.
							boolean isFirstRoute = true;
							StepInRoute firstRoute = null;

							if (alertDetails.getRoutes().get(i)
									.getStepsinRoute() != null) {
								for (int j = 0; j < alertDetails.getRoutes()
										.get(i).getStepsinRoute().size(); j++) {
									
									// Set to the full route count even when there are more than
									// two routes. onRealTimeResponse treats a count of 1 as
									// needing no second line.
									notification.setTotalDeparturesCount(alertDetails.getRoutes()
											.size());

									if (alertDetails.getRoutes().get(i)
											.getStepsinRoute().get(j) != null) {
										if (alertDetails.getRoutes().get(i)
												.getStepsinRoute().get(j)
												.getStepLine() != null) {
											if (isFirstRoute) {
												isFirstRoute = false;
												firstRoute = alertDetails
														.getRoutes().get(i)
														.getStepsinRoute()
														.get(j);
											}
										}
									}

								}
							}

							// Each departure line reads "<departure>-<arrival>", using the route's
							// own time strings.
							if (i == 0) {
								notification
										.setLine1(alertDetails.getRoutes()
												.get(i)
												.getDepartureTimeFirstStep()
												+ "-"
												+ alertDetails.getRoutes()
														.get(i)
														.getArrivalTimeLastStep());
								mLine1 = alertDetails.getRoutes().get(i)
										.getDepartureTimeFirstStep()
										+ "-"
										+ alertDetails.getRoutes().get(i)
												.getArrivalTimeLastStep();
								Log.d("Dash!", "Line 1 in google response: "
										+ mLine1);
								
								
								if(agencyHasRealTimeUpdate(alert.getAgency())) {
									Log.d("GenerateAlertService", "Agency has realtime updates..");
									String departureTimeFirst = alertDetails.getRoutes().get(i).getDepartureTimeFirstStep();
									// Stored so that onRealTimeResponse can tell a reply for this
									// first departure from one for the second by comparing
									// departure strings.
									notification.setDepartureTimeFirst(departureTimeFirst);
									String departureTime1 = alertDetails.getRoutes().get(i).getDepartureTimeFirstStep();
									String arrivalTime = alertDetails.getRoutes().get(i).getArrivalTimeLastStep();
									String timezone = alertDetails.getRoutes().get(i).getTimezone();
									long departureUnixtime = alertDetails.getRoutes().get(i).getEpochDepartureTime();
									long arrivalUnixTime = alertDetails.getRoutes().get(i).getEpochArrivalTime();
									Log.d("Test", "Calling realtime ws for 1st departure1: "+"b4 tht time string is: " + departureTime1+ "-"  + arrivalTime + ", " + departureUnixtime);
									CallRealtimeWS(agency, departureTime1, stopid, firstRoute, timezone, departureUnixtime, arrivalUnixTime, alert.getType(), alert.getName());
								}else {
									Log.d("GenerateAlertService", "Agency has NO realtime updates..");
								}
								
								
							}
							if (i == 1) {
								mLine2 = alertDetails.getRoutes().get(i)
										.getDepartureTimeFirstStep()
										+ "-"
										+ alertDetails.getRoutes().get(i)
												.getArrivalTimeLastStep();
								Log.d("Dash!", "Line 2 in google response: "
										+ mLine2);
								notification.setLine2(mLine2);

								if(agencyHasRealTimeUpdate(alert.getAgency())) {
									String departureTime2 = alertDetails.getRoutes().get(i).getDepartureTimeFirstStep();
									String arrivalTime2 = alertDetails.getRoutes().get(i).getArrivalTimeLastStep();
									long epochtime = alertDetails.getRoutes().get(i).getEpochDepartureTime();
									String timezone = alertDetails.getRoutes().get(i).getTimezone();
									long arrivalUnixTime = alertDetails.getRoutes().get(i).getEpochArrivalTime();
									Log.d("Test", "Calling realtime ws for 2nd departure2: "+"b4 tht time string is: " + departureTime2 + "-" + arrivalTime2 + ", " + epochtime);
									CallRealtimeWS(agency, departureTime2, stopid, firstRoute, timezone, epochtime, arrivalUnixTime, alert.getType(),
											alert.getName());
								}else {
									Log.d("GenerateAlertService", "Agency has NO realtime updates..");
								}
							}
							
							if(i==2) break;
						}
					}
				}
				
				// Added before any notifyUser call, so both the immediate path and a later
				// realtime reply can find it.
				mPendingNotifications.add(notification);
				
				// For a rail alert (the only type CallRealtimeWS asks realtime for) of an agency
				// with realtime, notifying is left to onRealTimeResponse once the replies arrive.
				if(!agencyHasRealTimeUpdate(alert.getAgency()) || 2 != alert.getType()) {
					notifyUser();
				}
				
				
			} catch (SQLException e) {
				Log.d("Test", "Exception while logging received alert"
						+ e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.d("Test", "Exception while logging received alert"
						+ e.getMessage());
				e.printStackTrace();
			}

		}
		
	}

	@Override
	public void onFailureGoogleApi(Exception e) {
		
	}

	@Override
	public void onResponseGetRoute(Object result, String stopid, String departure, String agency,
			String timezone, long epochtime, long arrivalEpoch, String alertName) {
		if (result != null) {
			Route route = (Route) result;

			Log.d("Test", "Route in response: " + route.getRoute_id() + ", "
					+ route.getRoute_short_name());
			if (route != null) {
				new GetRealTimeData(this, stopid, agency, route.getRoute_id(),
						route.getRoute_type(), departure, timezone, epochtime, arrivalEpoch, alertName, this)
						.execute();
			}
		} else {
			Log.d("Test", " Response null for GetRouteByGoogleParam");
		}

	}

	@Override
	public void onFailureGetRoute(Exception e) {
		
	}

	@Override
	public void onRealTimeResponse(Object result, String departuretimeS, long depEpochTime, long arrivalEpochTime, String tz, String alertName) {
		
		if (result != null) {

			NotificationParams selectedNotification = null;
			//process for delays
			Log.d("Test", "departuretimeS, departureEpoch, arrivalEpoch" + departuretimeS+  ", "+ depEpochTime + ", " + arrivalEpochTime);
			// find the pending notification for this alert
			if(mPendingNotifications != null && mPendingNotifications.size() > 0) {
				// The first pending entry whose alert name matches is used.
				for(int i =0; i<mPendingNotifications.size(); i++) {
					NotificationParams n = mPendingNotifications.get(i);
					if(n.getAlertName() != null && alertName.equals(n.getAlertName())) {
							selectedNotification = n;
							break;
					}
				}
			}
		
			String departureTimeFirst = "";
			String line1 = null, line2 =null;
			int totalDepartures = 0;
			
			if(selectedNotification != null) {
				 departureTimeFirst = selectedNotification.getDepartureTimeFirst();
				 line1 = selectedNotification.getLine1();
				 line2= selectedNotification.getLine2();
				 totalDepartures  = selectedNotification.getTotalDeparturesCount();
			}
			
			@SuppressWarnings("unchecked")
			List<GetRealtimeDataOP> response = (List<GetRealtimeDataOP>) result;
			Log.d("Testing", "Response from delay "+ response.toString());

			// update arrival n depature timestamps	
			long delay = response.get(0).getDelay();
			
			// A zero delay leaves both lines unchanged.
			if(delay != 0) {
				// A reply whose departure string matches the stored first departure, ignoring
				// case, updates line1. Any other reply is taken as the second departure and
				// updates line2.
				if (departureTimeFirst.equalsIgnoreCase(departuretimeS)) {

					Log.d("Test", "Delay: " + delay);
					// Epoch values are seconds, since convertUnixTimeToTimeStr multiplies by 1000.
					// A delay of 180 therefore moves both shown times three minutes later.
					long newDepartureTimstamp = depEpochTime + delay;
					long newArrivalTs = arrivalEpochTime + delay;
					Log.d("Test", "olddeparturets, newdeparturets: " + depEpochTime + ", " + newDepartureTimstamp);
					Log.d("Test", "old arrival, new arrival: " + arrivalEpochTime + ", "+ newArrivalTs);
					
					String departure1 = convertUnixTimeToTimeStr(newDepartureTimstamp,
							tz);
					String arrival1 = convertUnixTimeToTimeStr(newArrivalTs, tz);
					Log.d("Test", "setting values: departure1 " + departure1 + "-" + arrival1);
					
					line1 = departure1 + "-"+ arrival1 ;
					
				}
				else {
					Log.d("Test", "Delay: " + delay);
					long newDepartureTimstamp = depEpochTime + delay;
					long newArrivalTs = arrivalEpochTime + delay;
					Log.d("Test", "olddeparturets, newdeparturets: " + depEpochTime + ", " + newDepartureTimstamp);
					Log.d("Test", "old arrival, new arrival: " + arrivalEpochTime + ", "+ newArrivalTs);
					String departure2 = convertUnixTimeToTimeStr(newDepartureTimstamp,
							tz);
					String arrival2 = convertUnixTimeToTimeStr(newArrivalTs, tz);
					Log.d("Test", "setting values: departure2 " + departure2 + "-" + arrival2);
					
					line2 = departure2 + "-"+ arrival2 ;
				}
			}
			// notifyUser posts the lines of the pending notification
			if(selectedNotification != null) {
				selectedNotification.setLine1(line1);
				selectedNotification.setLine2(line2);
			}
			
			Log.d("Test", "Line1, Line 2 on realtime resposnse: " + line1 + ", "+ line2);
			// With a single departure, line1 alone is enough; otherwise posting waits until both
			// lines are non-null.
			if(totalDepartures == 1) {
				//only one departure data
				Log.d("Test", "OnRealtimeResponse: both departures are set so notifying user: " + line1 + ", "+ line2);
				notifyUser();
				
			}else {
			
				if(line1 != null && line2 != null) {
					Log.d("Test", "OnRealtimeResponse: both departures are set so notifying user: " + line1 + ", "+ line2);
					notifyUser();
				}
			}

		} else {
			// Unlike the directions path, a missing network here also shows an error dialog, and
			// the flag limits it to one showing per instance.
			if (mGoogleResponseFlag) {
				if (DialogUtility.isNetworkAvailable(this)) {
					Log.d("Test", "Network is available");
				} else {
					Log.d("Test", "Network is NOT  available");
					DialogUtility.showErrorDialog(this,
							"You don't have internet connection");
					mGoogleResponseFlag = false;
				}
			}
		}
	
	}

	@Override
	public void onFailure(Exception e) {
		
	}

	/**
	 * Builds one string per route for at most the first two routes. Each non-walking step with a
	 * line adds "<name>:<color>:<textColor>;", for example "7:#00933C:#FFFFFF;". The short name is
	 * used when non-empty, otherwise the full line name. A route with no such step gives an empty
	 * string.
	 */
	private List<String> convertRoutesDataToStr(List<RouteOnMapView> mRoutes) {

		String routeid, routeString;
		List<String> routeDetails = new ArrayList<String>();

		if (mRoutes != null) {
			for (int j = 0; j < mRoutes.size() && j != 2; j++) {

				List<StepInRoute> steps = mRoutes.get(j).getStepsinRoute();
				routeString = "";

				if (steps != null) {
					for (int i = 0; i < steps.size(); i++) {
						if (steps.get(i) != null) {
							if (steps.get(i).getStepLine() != null) {
								String mode = steps.get(i).getTravelMode();
								if (!"WALKING".equals(mode)) {
									String shortName = steps.get(i)
											.getStepLine().getLineShortName();
									if (shortName != null
											&& shortName.length() > 0)
										routeid = shortName;
									else
										routeid = steps.get(i).getStepLine()
												.getLineName();

									String routeColor = steps.get(i)
											.getStepLine().getLineColor();
									String route_text_color = steps.get(i)
											.getStepLine().getLineTextColor();

									routeString = routeString
											+ routeid
											+ ":"
											+ routeColor
											+ ":"
											+ route_text_color
											+ ";";

									Log.d("GenerateAlertService",
											"Steps iterator i, route string: "
													+ i + ", " + routeString);
								}
							}
						}
					}
				}

				Log
						.d("GenerateAlertService",
								"routes iterator j, route string : " + j + ", "
										+ routeString);
				routeDetails.add(routeString);
			}
		}

		return routeDetails;
	}

	/**
	 * Posts every pending notification whose two lines are both non-empty. Each entry is then
	 * removed whether it was posted or not, so the list is empty afterwards.
	 */
	public void notifyUser() {
		FlurryAgent.logEvent("Notification service: notifying user");
		
		// lets get all data form mPendingNotifications
		if(mPendingNotifications.size() > 0) {
			for(int i=0; i<mPendingNotifications.size(); i++) {
				NotificationParams notification = mPendingNotifications.get(i);
				List<RouteOnMapView> routes = notification.getRoutes();
				List<String> routesDetails = convertRoutesDataToStr(routes);
				
				int alertId = -1;
				if(notification.getStopid() != null && notification.getEndStopid() != null) {
					// The alert id is found again through the stop-pair key rather than being kept
					// in NotificationParams.
					alertId = mStopIdsToAlert.get(notification.getStopid() + ":" +notification.getEndStopid());
				}
				
				String line1 = notification.getLine1();
				String line2 = notification.getLine2();
				
				DBManager dbm = new DBManager(this);
				DHAlert alert = null;
				try {
					alert = dbm.getAlert(alertId);
				} catch (SQLException e) {
					Log.d("Test", "Exception while logging received alert"
							+ e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("Test", "Exception while logging received alert"
							+ e.getMessage());
					e.printStackTrace();
				}
				
				if(line1 != null && line2 != null) {
					if(!line1.isEmpty() && !line2.isEmpty())
					DashNotificationManager.getInstance(this).addNotification(this, alert.getName(),
							"Dash!", (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE), mNotificationCount++, line1, line2, notification.getStartStation().getStopname(), notification.getEndStation().getStopname(), routesDetails, notification.getAgency(), alert.getAlertId());

				}
				
				
				//now remove the notification from this array
				mPendingNotifications.remove(i--);
			}
		} 
		
	}

	/**
	 * Only rail alerts (type 2) get a realtime request. For MTA NYCT and BART, the route name is
	 * passed as the route id with route type 1 straight to the realtime request. Other agencies
	 * first resolve the route id and type through GetRouteByGoogleParam and continue in
	 * onResponseGetRoute.
	 */
	private void CallRealtimeWS(String agency, String departuretimeS, String stopid,
			StepInRoute firstroute, String timezone, long departureEpoch, long arrivalEpoch, long alertType, String alertName) {
		if(2 == alertType)
		{
		String routename = getRouteName(agency, firstroute);
		String routeid;
		int routeType;

		if ("MTA NYCT".equals(agency)) {
			// MTA departure alert
			routeid = routename;
			routeType = 1;
			new GetRealTimeData(this, stopid, agency,
					routeid, routeType, departuretimeS, timezone, departureEpoch, arrivalEpoch, alertName, this)
					.execute();
		}
		else if ("BART".equals(agency)) {
			// BART departure alert
			routeid = routename;
			routeType = 1;

			new GetRealTimeData(this, stopid, agency,
					routeid, routeType, departuretimeS, timezone, departureEpoch, arrivalEpoch, alertName, this)
					.execute();
		} else {
			// make the call to Get Route API to get
			// the required 'route id' and 'route
			// type'
			Log.d("Test", "Calling Get Route WS: " + routename);
			new GetRouteByGoogleParam(this, stopid, agency, routename, departuretimeS,
					timezone, departureEpoch, arrivalEpoch, alertName, this).execute();
		}
		}
	}

	/**
	 * Picks the route identifier form each agency uses: the short name for MTA NYCT and WMATA, and
	 * the full line name for CTA and MBTA. For BART it takes the text after the first "=" in the
	 * line URL, padded to two digits, so "7" becomes "07". Other agencies, or a step without a
	 * line, give an empty string.
	 */
	private String getRouteName(String agency, StepInRoute firstroute) {
		String routename = "";
		if (firstroute != null && firstroute.getStepLine() != null) {

			if (firstroute.getStepLine().getLineShortName() != null
					&& ("MTA NYCT".equals(agency) || "WMATA".equals(agency))) {
				// MTA route: 01 etc
				routename = firstroute.getStepLine().getLineShortName();
			}
			if (firstroute.getStepLine().getLineName() != null
					&& ("CTA".equals(agency) || "MBTA".equals(agency))) {
				routename = firstroute.getStepLine().getLineName();
			}

			if (firstroute.getStepLine().getUrl() != null
					&& "BART".equals(agency)) {
				// BART route id is taken from the line url and padded to two digits
				String url = firstroute.getStepLine().getUrl();
				String[] tokens = url.split("=");
				if (tokens.length > 1) {
					Log.d("Test", "Route id: " + tokens[1]);
					if (tokens[1] != null) {
						Log.d("Test", "Route len: " + tokens[1].length());
						if (tokens[1].length() == 1) {
							tokens[1] = "0" + tokens[1];
							routename = tokens[1];
						} else
							routename = tokens[1];
					}
				}
			}
		}
		return routename;
	}

	/**
	 * Returns true unless the agency name appears in agenciesWithoutRealtime; agency must be
	 * non-null for the equals call.
	 */
	private boolean agencyHasRealTimeUpdate(String agency) {
		for (int i = 0; i < agenciesWithoutRealtime.length; i++) {
			if (agency.equals(agenciesWithoutRealtime[i]))
				return false;
		}
		return true;

	}

	/**
	 * Formats Unix seconds as a clock time in zone tz, so 2:05PM comes out as "2:05pm". The date
	 * part of the pattern is formatted and then dropped by splitting on the space. An unknown zone
	 * ID makes TimeZone.getTimeZone fall back to GMT.
	 */
	private String convertUnixTimeToTimeStr(long epochts, String tz) {
		Log.d("Test", "Input unixtime: " + epochts);
		TimeZone timezone = TimeZone.getTimeZone(tz);
		Date date = new Date(epochts * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mma");
		sdf.setTimeZone(timezone);
		String departureTimeFinal = null, departureStrValue;
		departureTimeFinal = sdf.format(date);
		String[] tokens = departureTimeFinal.split(" ");
		departureStrValue = "";
		if (tokens != null) {
			if (tokens[1] != null) {
				departureTimeFinal = tokens[1].replace("AM", "am").replace(
						"PM", "pm");
				Log.d("Test", "date formating for departure times: "
						+ departureTimeFinal);
				departureStrValue = departureTimeFinal;
			}
		}
		return departureStrValue;
	}

}
