/*
 * Lazily builds and caches the Retrofit proxy for DashWebservices, using a root that a system
 * property can override. The OkHttp client waits up to 60 seconds to connect and 60 to read. Gson
 * uses ItemTypeAdapterFactory and a fixed date pattern, and every request and response is logged
 * in full. Unlike GoogleApiClient's handler, this one never throws: HTTP 400 and 500 bodies are
 * only logged, and the RetrofitError itself is returned.
 */
package com.dorbefen.dash.rest.util;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.dorbefen.dash.rest.service.DashWebservices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpStatus;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class WebserviceClient {

	  /**
	   * Read once when the class loads, and used only when the proxy is first built.
	   */
	  private static String ROOT = System.getProperty("dash.webservices.root", "http://203.0.113.10:8080/dash-webservices");


	private static DashWebservices m_dashservices;

	private WebserviceClient() {
	}

	public static DashWebservices getServices(Context context) {
		if (m_dashservices == null) {
			setupRestClient(context);
		}
		return m_dashservices;
	}

	private static void setupRestClient(Context context) {

		OkHttpClient okClient = new OkHttpClient();
		// A reply still pending after 60 seconds raises SocketTimeoutException, which the handler
		// below turns into NetworkErrorException.
		okClient.setReadTimeout(60, TimeUnit.SECONDS);
		okClient.setConnectTimeout(60, TimeUnit.SECONDS);

		Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory()).setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").create();

		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL).setEndpoint(ROOT).setClient(new OkClient(okClient)).setConverter(new GsonConverter(gson))
				.setErrorHandler(new CustomErrorHandler()).build();

		m_dashservices = restAdapter.create(DashWebservices.class);
	}

	public static class CustomErrorHandler implements ErrorHandler {

		public CustomErrorHandler() {

		}

		@Override
		public Throwable handleError(RetrofitError cause) {
			if (RetrofitError.Kind.NETWORK == cause.getKind()) {
				Throwable realCause = cause.getCause();
				if (realCause instanceof SocketTimeoutException) {
					return new NetworkErrorException();
				}
				if (realCause instanceof ConnectException) {
					return new NetworkErrorException();
				}
			}

			Response r = cause.getResponse();
			// Other network errors, such as an unknown host, have no response.
			if (r == null) {
				return cause;
			}

			// A 500 logs the body once. Every status, logged or not, ends by returning the
			// original RetrofitError for the service method to throw.
			switch (r.getStatus()) {
			case HttpStatus.SC_BAD_REQUEST:
				cause.getBody();
				Log.d(this.getClass().getName(), String.valueOf(cause.getBody()));
				// falls through: the body is logged again below
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				cause.getBody();
				Log.d(this.getClass().getName(), String.valueOf(cause.getBody()));
				return cause;
			default:
				return cause;
			}
		}
	}
}
