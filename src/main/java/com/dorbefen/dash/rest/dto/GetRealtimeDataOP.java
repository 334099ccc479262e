/*
 * Holds a route id, a delay as a long and a service status string, each filled by Gson from the
 * JSON key in its annotation. It is Serializable but carries no Parceler mapping.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRealtimeDataOP implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("route_id")
	private String route_id;

	@SerializedName("delay")
	private long delay;

	@SerializedName("service_status")
	private String service_status;

	public String getService_status() {
		return this.service_status;
	}

	public void setService_status(String service_status) {
		this.service_status = service_status;
	}

	public String getRoute_id() {
		return this.route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public long getDelay() {
		return this.delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

}
