package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One departure from a stop, as /getDepartures gives it: the route's fields and the departure.
 * departure_time is "HH:mm:ss".
 */
public class GetNextDeparturesOP extends Route {

	private static final long serialVersionUID = 1L;

	@SerializedName("departure_time")
	private String departure_time;

	@SerializedName("trip_headsign")
	private String trip_headsign;

	public String getDeparture_time() {
		return this.departure_time;
	}

	public String getTrip_headsign() {
		return this.trip_headsign;
	}

}
