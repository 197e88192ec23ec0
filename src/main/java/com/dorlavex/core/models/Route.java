package com.dorlavex.core.models;

/**
 * A row of the routes table, as {@link com.dorlavex.core.utils.helpers.MyContentHelper} fills it.
 */
public class Route {

    public long _id;
    public String tag;
    public String title;
    public String color;
    public double latMin;
    public double latMax;
    public double lonMin;
    public double lonMax;

    public Route() {
    }
}
