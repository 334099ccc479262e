/*
 * Gson model of a response holding a route list under the JSON key "routes", a status and an
 * error_message; @Expose matters only when Gson is set to skip fields without it.
 */
package com.dorbefen.dash.rest.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoogleResponse implements Serializable {

    @Expose
    @SerializedName("routes")
    private List<GoogleRoute> mGoogleRoutes = new ArrayList<GoogleRoute>();
    @Expose
    private String status;
    @Expose
    private String error_message;

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public List<GoogleRoute> getGoogleRoutes() {
        return mGoogleRoutes;
    }

    public void setGoogleRoutes(List<GoogleRoute> routes) {
        this.mGoogleRoutes = routes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
