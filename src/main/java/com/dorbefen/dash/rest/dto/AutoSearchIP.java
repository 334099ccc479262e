/*
 * Carries an agency id, a search string and an array of route type ints, each mapped by Gson to
 * the JSON key in its annotation. It is Serializable and marked for Parceler, whose wrapper reads
 * and writes these fields by name.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class AutoSearchIP implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("agency_id")
	private String agency_id;

	@SerializedName("search")
	private String search;

	@SerializedName("route_types")
	private int[] route_types;

	public String getAgency_id() {
		return this.agency_id;
	}

	public void setAgency_id(String agency_id) {
		this.agency_id = agency_id;
	}

	public String getSearch() {
		return this.search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public int[] getRoute_types() {
		return this.route_types;
	}

	public void setRoute_types(int[] route_types) {
		this.route_types = route_types;
	}

}
