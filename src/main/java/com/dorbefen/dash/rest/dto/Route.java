/*
 * Gson fills the five fields from the JSON keys in their tags; GetNextDeparturesOP extends this
 * class, so each departure also carries its route's id, name, colours and type.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One route of a stop, as the web service gives it. Colours are hex without '#', route_type is GTFS (0, 1, 2 train, 3 bus).
 */
public class Route implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("route_id")
	private String route_id;

	@SerializedName("route_short_name")
	private String route_short_name;

	/**
	 * Hex without '#': for Color.parseColor a '#' is put in front first, e.g. "EE352E" becomes
	 * "#EE352E".
	 */
	@SerializedName("route_color")
	private String route_color;

	@SerializedName("route_text_color")
	private String route_text_color;

	/**
	 * An int, so a missing key reads as 0, the same as a real type 0 route.
	 */
	@SerializedName("route_type")
	private int route_type;

	public String getRoute_id() {
		return this.route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public String getRoute_short_name() {
		return this.route_short_name;
	}

	public void setRoute_short_name(String route_short_name) {
		this.route_short_name = route_short_name;
	}

	public String getRoute_color() {
		return this.route_color;
	}

	public void setRoute_color(String route_color) {
		this.route_color = route_color;
	}

	public String getRoute_text_color() {
		return this.route_text_color;
	}

	public void setRoute_text_color(String route_text_color) {
		this.route_text_color = route_text_color;
	}

	public int getRoute_type() {
		return this.route_type;
	}

	public void setRoute_type(int route_type) {
		this.route_type = route_type;
	}

}
