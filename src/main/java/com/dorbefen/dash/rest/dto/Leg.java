/*
 * Gson fills mSteps from the leg's "steps" key.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One leg of a directions route.
 */
public class Leg implements Serializable {

    @SerializedName("steps")
    private List<Step> mSteps;

    /**
     * Returns that list as stored, or null when the key is missing.
     */
    public List<Step> getSteps() {
        return mSteps;
    }

}
