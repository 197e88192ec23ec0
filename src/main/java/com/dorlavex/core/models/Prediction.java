/*
 * Carries one arrival prediction as plain string fields, each defaulting to an empty string.
 * Predictions order by their minutes value, and Gson handles JSON output as well as parsing a
 * whole prediction response.
 */
package com.dorlavex.core.models;

import com.google.gson.Gson;
import com.dorlavex.core.nextbus.data.PredictionResponse;

public class Prediction implements Comparable<Prediction> {

    public String epochTime = "";

    public String seconds = "";

    public String minutes = "";

    public String isDeparture = "";

    public String affectedByLayover = "";

    public String branch = "";

    public String dirTag = "";

    public String vehicle = "";

    public String block = "";

    public String tripTag = "";

    public String agencyTitle = "";

    public String routeTitle = "";

    public String routeTag = "";

    public String stopTitle = "";

    public String stopTag = "";

    public String directionTitle = "";

    @Override
    public int compareTo(Prediction another) {
        // minutes must hold a decimal integer; the default empty string throws
        // NumberFormatException here. Example: "3" against "12" gives -1, so the 3-minute
        // prediction sorts first.
        int thisValue = Integer.parseInt(this.minutes);
        int anotherValue = Integer.parseInt(another.minutes);
        return (thisValue < anotherValue ? -1 : (thisValue == anotherValue ? 0 : 1));
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Parses into PredictionResponse, not Prediction, so the JSON must match that response type.
     */
    public static PredictionResponse fromJson(String json) {
        Gson gson = new Gson();
        return  gson.fromJson(json, PredictionResponse.class);
    }
}
