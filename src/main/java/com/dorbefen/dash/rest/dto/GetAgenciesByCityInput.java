/*
 * Carries one int city_id, which Gson maps to the JSON key city_id and the wrapper passes through
 * a Parcel.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class GetAgenciesByCityInput implements Serializable {

	@SerializedName("city_id")
	private int city_id;

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

}
