package com.dorlavex.core.models;

/**
 * A row of the stops table, as {@link com.dorlavex.core.utils.helpers.MyContentHelper} fills it.
 */
public class Stop {

    public long _id;
    public String tag;
    public String title;
    public double lat;
    public double lon;
    public String stopId;
    public String routesCsv;
    public String directionName;

    public Stop() {
    }
}
