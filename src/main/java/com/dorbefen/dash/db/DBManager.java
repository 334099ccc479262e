/*
 * Puts the alert, stop and route tables behind single-purpose calls that read, create, update,
 * check and delete rows through ORMLite DAOs. A call gets the shared DashDatabaseHelper, fetches
 * the DAO it needs, runs its query and then calls cleanup to release the helper. The update
 * methods reload their result through getAlert, which does that release. Alerts can be paired as
 * outward and return trips by storing each other's id, with -1 meaning unpaired.
 */
package com.dorbefen.dash.db;

import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHRoute;
import com.dorbefen.dash.db.model.DHStop;
import com.dorbefen.dash.rest.dto.AutoSearchOP;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {

	/**
	 * This context is passed to every helper lookup and release; the helper itself is not kept
	 * here but fetched per call.
	 */
	private Context mContext;
	public DBManager(Context context){
		mContext = context;
	}
	
	/**
	 * Returns list of all Alerts stored in DB
	 * @return List<Alerts>
	 */
	public List<DHAlert> getAlerts(){
		// Starts as an empty list so a failed query returns empty instead of null; the exception
		// is logged, not thrown.
		List<DHAlert> dbAlertList = new ArrayList<DHAlert>();
		try{
			Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
			dbAlertList = alertDao.queryForAll();
			cleanup();
		} catch (SQLException e){
			e.printStackTrace();
			Log.e(getClass().getName(), "Exception: "+ e.getMessage());
		}
		return dbAlertList;
	}

    /**
	 *
	 * @param stopid
	 * @return DHStop
	 * @throws SQLException
	 */
	public DHStop getStop(String stopid) throws SQLException {
		// Returns null when no stop has that id.
		Dao<DHStop, String> stopDao = DashDatabaseHelper.getHelper(mContext).getDHStopDao();
		DHStop stop = stopDao.queryForId(stopid);
		cleanup();
		return stop;
	}

	/**
	 * 
	 * @param alertname
	 * @param agency
	 * @param routetype
	 * @param fromStop
	 * @param toStop
	 * @return DHAlert
	 * @throws SQLException
	 */
	public DHAlert createAlert(String alertname, String agency, int routetype,
			String fromStop, String toStop) throws SQLException {
		DHAlert alert = new DHAlert(alertname, agency, routetype, fromStop, toStop);
        // New alerts start with the personalize bar shown and no paired return trip. The value -1
        // counts as unpaired because deleteAlert only follows ids above zero.
        alert.setShowPersonalizedBar(true);
        alert.setReturnAlertId(-1);
		Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
		alertDao.create(alert);
		Log.d("DBHelper", "Created alert in DB: "+alert.getAlertId()+",  "+alert.getName());
		// The id read from the object after create is used to load the stored row back, so the
		// caller gets the saved version.
		alert = alertDao.queryForId(alert.getAlertId());
		cleanup();
		return alert;
	}

	/**
	 * 
	 * @param stopid
	 * @param stopname
	 * @param latitude
	 * @param longitude
	 * @param agency
	 * @throws SQLException
	 */
	public void createStop(String stopid, String stopname, double latitude, double longitude, String agency) throws SQLException {
		DHStop stop = new DHStop(stopid, stopname, latitude, longitude, agency);
		Dao<DHStop, String> stopDao = DashDatabaseHelper.getHelper(mContext).getDHStopDao();
		stopDao.create(stop);
		cleanup();
	}
	/**
	 * Same as the overload above but stores a ready-built stop; a stop id already in the table
	 * makes create throw SQLException.
	 */
	public void createStop(DHStop stop) throws SQLException {

		Dao<DHStop, String> stopDao = DashDatabaseHelper.getHelper(mContext).getDHStopDao();
		stopDao.create(stop);
		cleanup();
	}

	/**
	 * Releases the shared helper; it is called at the end of most methods here, so one DBManager
	 * can be reused for many calls.
	 */
	public void cleanup() {
		DashDatabaseHelper.releaseHelper(mContext);
	}

	/**
	 * 
	 * @param alertname
	 * @return boolean
	 * @throws SQLException
	 */
	public boolean isAlertExists(String alertname) throws SQLException {
		Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
		// Matches the name column exactly. Only the first match is checked, and it counts only if
		// its name is non-null.
		List<DHAlert> existingAlerts =  alertDao.queryForEq("name", alertname);
		boolean alertFound = false;
		if(existingAlerts!=null&&existingAlerts.size()!=0){

			DHAlert existing = existingAlerts.get(0);
			if(existing!=null&&existing.getName()!=null){
				alertFound = true;
			}
		}
		
		cleanup();
		return alertFound;
		
	}
	/**
	 * 
	 * @param id
	 * @return boolean
	 * @throws SQLException
	 */
	public boolean isAlertExists(int id) throws SQLException {
		Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
		DHAlert existing = alertDao.queryForId(id);
		boolean alertFound = false;
		if(existing!=null&&existing.getName()!=null){
			alertFound =  true;	
			cleanup();
		} else {
			cleanup();
			alertFound = false;
		}
		return alertFound;
	}
	/**
	 * 
	 * @param startstop
	 * @param endStop
	 * @return boolean
	 * @throws SQLException
	 */
	public boolean isAlertExists(String startstop, String endStop) throws SQLException{
		Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
		Log.d("Dash!: DB manager", "Check if alert exists: Start stop, endStop: "+startstop+", "+endStop);
		
		// Both columns must match, so an alert from A to B does not match a query for B to A.
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("fromStop", startstop);
		fieldValues.put("toStop", endStop);
		
		List<DHAlert> existingAlerts = alertDao.queryForFieldValues(fieldValues);
		
		if(existingAlerts!=null&&existingAlerts.size()!=0){
			
			DHAlert existing = existingAlerts.get(0);
			if(existing!=null&&existing.getName()!=null){				
				Log.d("Dash!: DB manager", "Alert exists: "+existing.getName());
				cleanup();
				return true;
			}
			
		}
		cleanup();
		return false;
	}
	/**
	 * 
	 * @param stop_id
	 * @return boolean
	 * @throws SQLException
	 */
	public boolean isStopExists(String stop_id) throws SQLException {
		// Found only when a row exists and its stop id is non-null.
		Dao<DHStop, String> stopDao = DashDatabaseHelper.getHelper(mContext).getDHStopDao();
		DHStop stop = stopDao.queryForId(stop_id);
		boolean stopFound = false;
		if(stop!=null&&stop.getStopid()!=null){
			stopFound = true;
			cleanup();
		} else {
			cleanup();
			stopFound = false;
		} 
		return stopFound;
	}
	/**
	 * 
	 * @param alertid
	 * @return int
	 * @throws SQLException
	 */
	public int deleteAlert(int alertid) throws SQLException {
		// The alert must exist: a missing id leaves thisAlert null and getReturnAlertId throws.
		Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();

        DHAlert thisAlert = alertDao.queryForId(alertid);

        int returnalertid = thisAlert.getReturnAlertId();
        Log.d("Dash!","Return alert id: "+returnalertid);

        // If paired, the partner's link is reset to -1 before this row is deleted, so the partner
        // no longer points at a removed id. Example: with alerts 4 and 9 paired, deleting 4 sets
        // alert 9's return id to -1.
        if (returnalertid > 0){
            DHAlert returnAlert = alertDao.queryForId(returnalertid);
            returnAlert.setReturnAlertId(-1);
            alertDao.update(returnAlert);
            returnAlert = alertDao.queryForId(returnalertid);
            Log.d("Dash!","updated return alert id for with: "+returnAlert.getAlertId()+", "+returnAlert.getReturnAlertId());
        }
		// Returns 0 when exactly one row was deleted and -1 otherwise.
		if(alertDao.deleteById(alertid)==1){
			cleanup();
			return 0;
		} else{
			return -1;
		}
	}

    /**
     *
     * @param alertId
     * @return
     * @throws SQLException
     */
    public DHAlert getAlert(int alertId) throws SQLException {
        Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
        DHAlert existing = alertDao.queryForId(alertId);
        cleanup();
        return existing;
    }

	/**
	 * 
	 * @param stopid
	 * @return
	 * @throws SQLException
	 */
	public List<DHRoute> getRoutes(String stopid) throws SQLException{
		// Returns every route stored for the stop; StopId must be the route table's column name
		// for the match to work.
		Dao<DHRoute, String> routesDao = DashDatabaseHelper.getHelper(mContext).getDHRoutesDao();
		List<DHRoute> routes = routesDao.queryForEq("StopId", stopid);
		Log.d("Dash!","Fetching routes from DB:"+routes.size());
		cleanup();
		return routes;
	}
	/**
	 * 
	 * @param routeid
	 * @param stopid
	 * @return
	 * @throws SQLException
	 */
	public DHRoute getRouteBYId(String routeid, String stopid) throws SQLException{
		Dao<DHRoute, String> routesDao = DashDatabaseHelper.getHelper(mContext).getDHRoutesDao();
		// Route ids are composite: route 12 at stop S5 is stored under "12:S5".
		DHRoute existingRoute = routesDao.queryForId(routeid+":"+stopid);
		cleanup();
		return existingRoute;
	}
	/**
	 * 
	 * @param routeid
	 * @param stopid
	 * @param routeType
	 * @param shortName
	 * @param color
	 * @param textColor
	 * @return
	 * @throws SQLException
	 */
	public DHRoute createRoute(String routeid, String stopid, int routeType, String shortName, String color, String textColor) throws SQLException{
		DHRoute route = new DHRoute(routeid, stopid, routeType, shortName, color, textColor);
		Dao<DHRoute, String> routeDao = DashDatabaseHelper.getHelper(mContext).getDHRoutesDao();
		routeDao.create(route);
		// Reads the new row back under the same routeid:stopid key it was created with.
		route = routeDao.queryForId(routeid+":"+stopid);
		cleanup();
		return route;
	}
	/**
	 * 
	 * @param alertid
	 * @param alertname
	 * @param mon
	 * @param tue
	 * @param wed
	 * @param thu
	 * @param fri
	 * @param sat
	 * @param sun
	 * @param fromt
	 * @param tot
	 * @return
	 * @throws SQLException
	 */
	public DHAlert updateAlert(int alertid, String alertname, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, boolean sun, String fromt, String tot, int distance, boolean allWeek, boolean allDay) throws SQLException{
		Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
		// The alert must exist, since its name is logged before any null check. Every schedule
		// field is overwritten, so callers pass the full set, not just the changed values. The
		// personalize flag and the return link stay as stored.
		DHAlert alert = alertDao.queryForId(alertid);
		Log.d("Dash!","Alert found with alertid: "+alertid+", "+alert.getName());
		alert.setDistance(distance);
		alert.setName(alertname);
		alert.setMonday(mon);
		alert.setTuesday(tue);
		alert.setWednesday(wed);
		alert.setThusday(thu);
		alert.setFriday(fri);
		alert.setSaturday(sat);
		alert.setSunday(sun);
		alert.setFromtime(fromt);
		alert.setTotime(tot);
        alert.setAllWeek(allWeek);
        alert.setAllDay(allDay);
		alertDao.update(alert);
		// Reloading through getAlert returns the stored row and releases the helper.
		alert = getAlert(alertid);
		Log.d("Dash!","Alert updated in DB with alertid: "+alertid+", "+alert.getName());
        Log.d("Dash!","Show personalize: "+alert.isShowPersonalizedBar());
		return alert;
	}

    public DHAlert updateExistingAlert(int alertId, String alertname, AutoSearchOP fromStop, AutoSearchOP toStop) throws SQLException{
        Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
        DHAlert alert = alertDao.queryForId(alertId);
        Log.d("Dash!","Editing alert with alertid: "+alertId+", "+alert.getName());

        // Only the two stops and the name change; both AutoSearchOP arguments must be non-null.
        alert.setFromStop(fromStop.getStop_id());
        alert.setToStop(toStop.getStop_id());
        alert.setName(alertname);

        alertDao.update(alert);
        alert = getAlert(alertId);
        Log.d("Dash!","Alert updated in DB with alertid: "+alertId+", "+alert.getName());
        return alert;
    }

    /**
     * Links two alerts both ways, and both must exist. Example: alertId 4 with returnID 9 stores 9
     * on alert 4 and 4 on alert 9.
     */
    public DHAlert updateAlert4ReturnTrip(int alertId, int returnID) throws SQLException {
        Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
        DHAlert alert = alertDao.queryForId(alertId);
        Log.d("Dash!", "Editing Return trip id with alertid: " + alertId + ", " + alert.getName());
        alert.setReturnAlertId(returnID);
        alertDao.update(alert);

        DHAlert returnAlert = alertDao.queryForId(returnID);
        Log.d("Dash!", "Editing return trip with alertid: " + returnID + ", " + returnAlert.getName());
        returnAlert.setReturnAlertId(alertId);
        alertDao.update(returnAlert);
        alert = getAlert(alertId);
        Log.d("Dash!", "Alert updated in DB with alertid: " + alertId + ", " + alert.getName());

        return alert;
    }

    public DHAlert updateAler4Personalize(DHAlert expandedAlert) throws SQLException{

        Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
        // Reads the stored row by the given alert's id and clears the flag there; the argument
        // object itself is not changed, and a fresh copy is returned.
        DHAlert alert = alertDao.queryForId(expandedAlert.getAlertId());
        alert.setShowPersonalizedBar(false);
        alertDao.update(alert);
        Log.d("Dash!", "Alert updated in DB for showPersonalize flag: " + alert.isShowPersonalizedBar());

        return getAlert(expandedAlert.getAlertId());
    }
	
	/**
	 * Tells whether the name is taken by a different alert. It returns false when no alert has the
	 * name or when one of the matches is alertid itself, and true otherwise. Example: if alerts 3
	 * and 7 are named Work, alertid 7 gives false and alertid 5 gives true.
	 */
	public boolean isAlertNameExists(String name, int alertid) throws SQLException{
		Dao<DHAlert, Integer> alertDao = DashDatabaseHelper.getHelper(mContext).getDHAlertDao();
		List<DHAlert> alerts = alertDao.queryForEq("name", name);
        // Loaded only to log the stored names; getAlerts also releases the helper before
        // returning.
        List<DHAlert> tempalerts = getAlerts();
        if (tempalerts!=null && tempalerts.size()>1){
            for (int i = 0; i<tempalerts.size(); i++){
                Log.d("Dash!", "Alert name present: "+tempalerts.get(i).getName());
            }
        }
		if (alerts != null && alerts.size() >= 1){		
			Log.d("Dash!", "Alert name already exists in db");
			for(int i=0;i<alerts.size();i++){
				if (alertid == alerts.get(i).getAlertId()){
					return false;
				}
			}
			return true;
			
			
		} else
			Log.d("Dash!", "Alert name does not exist in db");
		return false;
	}
	
	
}
