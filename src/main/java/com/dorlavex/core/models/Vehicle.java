/*
 * Holds one vehicle's reported position, heading and route. It is built from a vehicle-locations
 * response entry by parsing that entry's string fields into numbers and a boolean, and it is also
 * converted to and from JSON with Gson.
 */
package com.dorlavex.core.models;

import com.google.gson.Gson;
import com.dorlavex.core.nextbus.data.VehicleLocationsResponse;
import com.dorlavex.core.utils.L;

public class Vehicle {

    public String _id;
    public int heading;
    public double lat;
    public double lon;
    public boolean predictable;
    public String dirTag;
    public String routeTag;
    public int secsSinceReport;

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Vehicle fromJson(String json) {
        Gson gson = new Gson();
        return  gson.fromJson(json, Vehicle.class);
    }

    /**
     * Fields are set in order, so a NumberFormatException leaves the earlier fields filled and the
     * later ones at defaults (0, false, null). For example, a heading of "abc" keeps the id and
     * direction tag but leaves position, route tag and report age unset. parseBoolean never throws
     * and gives true only for "true", ignoring case.
     */
    public static Vehicle fromVehicleResponse(VehicleLocationsResponse.VehicleResponse response) {
        Vehicle vehicle = new Vehicle();
        try {
            vehicle._id = response.getId();
            vehicle.dirTag = response.getDirTag();
            vehicle.heading = Integer.parseInt(response.getHeading());
            vehicle.lat = Double.parseDouble(response.getLat());
            vehicle.lon = Double.parseDouble(response.getLon());
            vehicle.predictable = Boolean.parseBoolean(response.getPredictable());
            vehicle.routeTag = response.getRouteTag();
            vehicle.secsSinceReport = Integer.parseInt(response.getSecsSinceReport());
        } catch(NumberFormatException e) {
            L.printStackTrace(e);
            e.printStackTrace();
        }
        return vehicle;
    }

}
