package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One city, as /getCities lists it and /getCityFromAgency gives it.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("city_id")
	private int city_id;

	@SerializedName("city_name")
	private String city_name;

	public int getCity_id() {
		return this.city_id;
	}

	public String getCityName() {
		return this.city_name;
	}

}
