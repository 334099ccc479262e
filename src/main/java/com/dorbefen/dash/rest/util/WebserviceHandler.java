/*
 * Wraps a blocking call in an AsyncTask. Subclasses supply backgroundTask, which runs on the
 * worker thread, and onResult, which receives its return value on the UI thread through
 * onPostExecute. Any exception is caught in doInBackground, and the task then completes with null.
 * So onResult runs on both success and failure, and also with null when the task is cancelled.
 */
package com.dorbefen.dash.rest.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class WebserviceHandler extends AsyncTask {


	String msg, title;
	DialogInterface.OnClickListener OK;
	boolean shouldShowDialog; Context context;

	public WebserviceHandler(boolean _shouldShowDialog, Context context, String _title, String _mesg, DialogInterface.OnClickListener _OK) {
		shouldShowDialog = _shouldShowDialog;
		this.context = context;
		msg = _mesg;
		title = _title;
		OK = _OK;
	}

	/**
	 * Stores only the context; shouldShowDialog stays false and the title, message and listener
	 * stay null, whatever flag is passed.
	 */
	public WebserviceHandler(boolean _shouldShowDialog, Context context) {
		this.context = context;
	}

	public abstract Object backgroundTask() throws Exception;
	public abstract void onResult(Object result);
	public abstract boolean showNullResultMessage();
	public abstract void gotAnException(Exception e);

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Object doInBackground(Object... params) {

		Object returnResult;

		try {
			returnResult = backgroundTask();
		} catch (Exception e) {

			// Compares exact class names, so subclasses of these timeout types go to
			// gotAnException. A matched timeout only publishes a message, which onProgressUpdate
			// passes to super.
			if (e.getClass().getName().equalsIgnoreCase(SocketTimeoutException.class.getName())) {
				this.publishProgress("App is facing difficulties in retrieving information. Please try again later.");
			} else if (e.getClass().getName().equalsIgnoreCase(ConnectTimeoutException.class.getName())) {
				this.publishProgress("App is facing difficulties in retrieving information. Please try again later.");

			} else {
				// Runs on the worker thread, so implementations must not touch views directly.
				gotAnException(e);
			}

			e.printStackTrace();
			returnResult = null;

		}


		return returnResult;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		if(shouldShowDialog){

		}
		onResult(result);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the task, so that
	 * thread must have one.
	 */
	Handler mHandler = new Handler(){

	};

	@Override
	protected void onCancelled() {
		super.onCancelled();
		onResult(null);

		if(shouldShowDialog){

		}
	}


}
