package com.dorbefen.dash.dtos;

import com.dorbefen.dash.db.model.DHRoute;

/** One route badge on the watch (route id, colour, text colour); the fields are those of DHRoute. */
public class RouteDetails extends DHRoute {}
