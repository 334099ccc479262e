/*
 * Carries a stop id, a transit authority, a route type, a route id, a user id and a scheduled
 * departure, each mapped by Gson to the JSON key in its annotation. It is Serializable and marked
 * for Parceler, whose wrapper reads and writes these fields by name.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class GetRealtimeDataIP implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("route_id")
	private String route_id;

	/**
	 * This is a primitive long, so it cannot be null: if the JSON lacks this key it stays 0, and
	 * the Parcel wrapper writes it with writeLong.
	 */
	@SerializedName("scheduled_departure")
	private long scheduled_departure;

	@SerializedName("user_id")
	private String user_id;

	@SerializedName("stop_id")
	private String stop_id;

	@SerializedName("transit_authority")
	private String transit_authority;

	@SerializedName("route_type")
	private int route_type;

	public String getStop_id() {
		return this.stop_id;
	}

	public void setStop_id(String stop_id) {
		this.stop_id = stop_id;
	}

	public int getRoute_type() {
		return this.route_type;
	}

	public void setRoute_type(int route_type) {
		this.route_type = route_type;
	}

	public String getTransit_authority() {
		return this.transit_authority;
	}

	public void setTransit_authority(String transit_authority) {
		this.transit_authority = transit_authority;
	}

	public String getRoute_id() {
		return this.route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public long getScheduled_departure() {
		return this.scheduled_departure;
	}

	public void setScheduled_departure(long scheduled_departure) {
		this.scheduled_departure = scheduled_departure;
	}

	public String getUser_id() {
		return this.user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
