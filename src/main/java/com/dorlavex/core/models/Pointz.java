package com.dorlavex.core.models;

/**
 * A point of a {@link Pathz}.
 */
public class Pointz {

    public double lat;
    public double lon;
}
