/*
 * Carries two departure times, a trip headsign and two direction ids, all as Strings. Gson reads
 * them from JSON, and Departure$$Parcelable passes them through a Parcel.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class Departure implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("departure_time1")
	private String departure_time1;

	@SerializedName("departure_time2")
	private String departure_time2;

	@SerializedName("trip_headsign")
	private String trip_headsign;

	/**
	 * The JSON key has an underscore (direction_id1) while the field does not. The Parcel wrapper
	 * refers to the field name as a string, so renaming the field means updating the wrapper too.
	 */
	@SerializedName("direction_id1")
	private String directionid1;

	/**
	 * This field has the same split between JSON key and field name as directionid1.
	 */
	@SerializedName("direction_id2")
	private String directionid2;

	public String getDirectionid1() {
		return this.directionid1;
	}

	public void setDirectionid1(String directionid1) {
		this.directionid1 = directionid1;
	}

	public String getDirectionid2() {
		return this.directionid2;
	}

	public void setDirectionid2(String directionid2) {
		this.directionid2 = directionid2;
	}

	public String getDeparture_time1() {
		return this.departure_time1;
	}

	public void setDeparture_time1(String departure_time1) {
		this.departure_time1 = departure_time1;
	}

	public String getDeparture_time2() {
		return this.departure_time2;
	}

	public void setDeparture_time2(String departure_time2) {
		this.departure_time2 = departure_time2;
	}

	public String getTrip_headsign() {
		return this.trip_headsign;
	}

	public void setTrip_headsign(String trip_headsign) {
		this.trip_headsign = trip_headsign;
	}

}
