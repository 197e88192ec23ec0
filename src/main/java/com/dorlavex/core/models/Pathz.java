/*
 * Holds a route's path as an id, an integer route tag and an ordered list of points, converted to
 * and from JSON with Gson using the field names as keys.
 */
package com.dorlavex.core.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Pathz {

    public static final String KEY_ID = "_id";
    public static final String KEY_ROUTE__TAG = "route__tag";

    public long _id;

    public int mRoute__tag;

    /**
     * Starts empty, so a newly built instance never has a null list; a Gson-read instance holds
     * whatever the JSON gives.
     */
    public List<Pointz> mPoints = new ArrayList<>();

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Pathz fromJson(String json) {
        Gson gson = new Gson();
        return  gson.fromJson(json, Pathz.class);

    }

}
