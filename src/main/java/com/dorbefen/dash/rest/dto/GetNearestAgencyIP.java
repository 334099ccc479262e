/*
 * Gson writes the three fields under the keys in their tags, and the setters fill them before the
 * body is sent.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body of /getClosestTransitAgency: the user's position and a radius in miles.
 */
public class GetNearestAgencyIP implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("user_lat")
	private String user_lat;

	@SerializedName("user_lon")
	private String user_lon;

	/**
	 * Sent under the key "radious" as a whole number of miles; left unset it goes out as 0.
	 */
	@SerializedName("radious")
	private int radious;

	public String getUser_lat() {
		return this.user_lat;
	}

	public void setUser_lat(String user_lat) {
		this.user_lat = user_lat;
	}

	public String getUser_lon() {
		return this.user_lon;
	}

	public void setUser_lon(String user_lon) {
		this.user_lon = user_lon;
	}

	public void setRadious(int radious) {
		this.radious = radious;
	}

}
