/*
 * Holds one point's latitude and longitude as required string attributes, with empty strings as
 * field defaults.
 */
package com.dorlavex.core.nextbus.data;

import org.simpleframework.xml.Attribute;

public class PointResponse {
    @Attribute private String lat = "";
    @Attribute private String lon = "";

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
