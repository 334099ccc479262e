package com.dorbefen.dash.rest.dto;

import java.io.Serializable;

/**
 * Item of /getStopRoutesTripsDetails. Nothing reads its members, so it declares none.
 */
public class DeparturesOP implements Serializable {

	private static final long serialVersionUID = 1L;

}
