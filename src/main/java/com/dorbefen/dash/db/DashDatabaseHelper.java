/*
 * Keeps the app's SQLite database of alerts, stops and routes through ORMLite. getHelper hands out
 * a single static helper and releaseHelper drops it, while OpenHelperManager counts its users. The
 * DAO for each table is made on first request and cached on the helper instance. onCreate builds
 * the three tables, and onUpgrade drops them and calls onCreate.
 */
package com.dorbefen.dash.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorbefen.dash.db.model.DHAlert;
import com.dorbefen.dash.db.model.DHRoute;
import com.dorbefen.dash.db.model.DHStop;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 
 * Database helper to store alert, stop and route data
 *
 */


public class DashDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static DashDatabaseHelper dashDbHelper = null;
	public static final String DATABASE_NAME = "Dash.db";
	/**
	 * Any version change runs onUpgrade, which drops every table and creates it again empty.
	 */
	private static final int DATABASE_VERSION = 1;
	private String Tag = "Dash! : DashDatabaseHelper";
	
	private Dao<DHAlert, Integer> dhalertDao;
	private Dao<DHStop, String> dhstopDao;
	private Dao<DHRoute, String> dhroutesDao;
	
	
	public DashDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static synchronized DashDatabaseHelper getHelper(Context context) {
		// A closed helper is replaced as well as a missing one, so callers are not handed one that
		// was already closed.
		if(dashDbHelper == null || dashDbHelper.isOpen() == false){
					dashDbHelper = OpenHelperManager.getHelper(context, DashDatabaseHelper.class);
		}
		return dashDbHelper;
	}
	
	public static synchronized void releaseHelper(Context context){
		// getHelper acquires a helper if none is held, so this release has one to balance. The
		// static reference is then cleared, so the next getHelper asks OpenHelperManager again.
		if(getHelper(context) != null){
			OpenHelperManager.releaseHelper();
			dashDbHelper = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) { 
		try {
			// Only the alert table tolerates already existing; createTable throws if the stop or
			// route table is already there. The catch then logs the error and skips any table not
			// yet made.
			TableUtils.createTableIfNotExists(connectionSource, DHAlert.class);
			TableUtils.createTable(connectionSource, DHStop.class);
			TableUtils.createTable(connectionSource, DHRoute.class);
			Log.d(getClass().getName(), "Database initialized with tables DHalert, DHReceivedAlert, DHStop");
		} catch (SQLException e) {
			Log.e(getClass().getName(), "Unable to create datbases", e);
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// true suppresses errors when a table is missing. All stored alerts, stops and routes
			// are discarded, and onCreate makes the tables again.
			TableUtils.dropTable(connectionSource, DHAlert.class, true);
			TableUtils.dropTable(connectionSource, DHStop.class, true);
			TableUtils.dropTable(connectionSource, DHRoute.class, true);
			onCreate(sqliteDatabase, connectionSource);
			Log.d(Tag, "Database upgraded with tables DHalert, DHReceivedAlert, DHStop");

		} catch (SQLException e) {
			Log.e(Tag, "Unable to upgrade database. ", e);
		}
		
	}

	/**
	 * Cached per helper instance, so a new helper returned by getHelper builds its DAOs again.
	 */
	public Dao<DHAlert, Integer> getDHAlertDao() throws SQLException {
		if (dhalertDao == null) {
			dhalertDao = getDao(DHAlert.class);
		}
		return dhalertDao;
	}
	
	public Dao<DHStop, String> getDHStopDao() throws SQLException {
		if (dhstopDao == null) {
			dhstopDao = getDao(DHStop.class);
		}
		return dhstopDao;
	}
	
	public Dao<DHRoute, String> getDHRoutesDao() throws SQLException {
		if (dhroutesDao == null) {
			dhroutesDao = getDao(DHRoute.class);
		}
		return dhroutesDao;
	}


}
