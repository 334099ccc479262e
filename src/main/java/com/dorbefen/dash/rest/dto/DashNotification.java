/*
 * Holds two text lines (the second starting empty), an id, a stop id, a count starting at -1, two
 * departure times and two DHStops.
 */
package com.dorbefen.dash.rest.dto;

import com.dorbefen.dash.db.model.DHStop;

import java.io.Serializable;

public class DashNotification implements Serializable {
    String mLine1;
    String mLine2 = "";
    private int id;
    private String mStopid;
    private int mTotalDeparturesCount = -1;
    private String departureTimeFirst;
    private String departureTimeSecond;
    private DHStop mStartStation;
    private DHStop mEndStation;
}
