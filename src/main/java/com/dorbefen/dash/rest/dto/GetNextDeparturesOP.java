package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One departure from a stop, as /getDepartures gives it. departure_time is "HH:mm:ss"; colours are hex without '#'.
 */
public class GetNextDeparturesOP implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("route_id")
	private String route_id;

	@SerializedName("route_short_name")
	private String route_short_name;

	@SerializedName("route_color")
	private String route_color;

	@SerializedName("route_text_color")
	private String route_text_color;

	@SerializedName("route_type")
	private int route_type;

	@SerializedName("departure_time")
	private String departure_time;

	@SerializedName("trip_headsign")
	private String trip_headsign;

	public String getRoute_id() {
		return this.route_id;
	}

	public String getRoute_short_name() {
		return this.route_short_name;
	}

	public String getRoute_color() {
		return this.route_color;
	}

	public String getRoute_text_color() {
		return this.route_text_color;
	}

	public int getRoute_type() {
		return this.route_type;
	}

	public String getDeparture_time() {
		return this.departure_time;
	}

	public String getTrip_headsign() {
		return this.trip_headsign;
	}

}
