/*
 * Gson fills the six fields from the JSON keys in the @SerializedName tags, and each getter and
 * setter only passes a value through.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One stop with its routes, as /getStopsWithinBounds and /autoSearchStopDetails give it. Latitude and longitude are decimal strings.
 */
public class AutoSearchOP implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats later forms of the class as compatible; changing it
	 * makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("stop_id")
	private String stop_id;

	@SerializedName("stop_name")
	private String stop_name;

	/**
	 * Kept as text; a coordinate needs a parse such as Double.parseDouble, which throws on null or
	 * non-numeric text.
	 */
	@SerializedName("stop_lat")
	private String stop_lat;

	@SerializedName("stop_lon")
	private String stop_lon;

	@SerializedName("agency")
	private String agency;

	/**
	 * Null when the answer has no "routes" key.
	 */
	@SerializedName("routes")
	private List<Route> routes;

	public String getStop_id() {
		return this.stop_id;
	}

	public void setStop_id(String stop_id) {
		this.stop_id = stop_id;
	}

	public String getStop_name() {
		return this.stop_name;
	}

	public void setStop_name(String stop_name) {
		this.stop_name = stop_name;
	}

	public String getStop_lat() {
		return this.stop_lat;
	}

	public void setStop_lat(String stop_lat) {
		this.stop_lat = stop_lat;
	}

	public String getStop_lon() {
		return this.stop_lon;
	}

	public void setStop_lon(String stop_lon) {
		this.stop_lon = stop_lon;
	}

	public String getAgency() {
		return this.agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public List<Route> getRoutes() {
		return this.routes;
	}

	public void setRoutes(List<Route> routes) {
		this.routes = routes;
	}

}
