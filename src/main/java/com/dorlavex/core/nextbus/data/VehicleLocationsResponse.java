/*
 * Binds a vehicle locations body into a list of vehicles and a required lastTime element that
 * carries a time value. Each vehicle has an id, a route tag, an optional direction tag, a
 * position, the seconds since its last report, a predictability flag and a heading. All values are
 * strings, and none is parsed here.
 */
package com.dorlavex.core.nextbus.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "body", strict = false)
public class VehicleLocationsResponse {

    @Attribute private String        copyright;
    @ElementList(inline = true, required = false) private List<VehicleResponse> vehicles = new ArrayList<>();
    /**
     * Required; a body without a lastTime element fails to bind.
     */
    @Element private         LastTimeResponse lastTime;

    public String getCopyright() {
        return copyright;
    }

    public List<VehicleResponse> getVehicles() {
        return vehicles;
    }

    public LastTimeResponse getLastTime() {
        return lastTime;
    }

    public static class LastTimeResponse {
        @Attribute private String time;

        public String getTime() {
            return time;
        }
    }

    /**
     * Supplies the entry name that the vehicles list matches.
     */
    @Root(name = "vehicle")
    public static class VehicleResponse {

        @Attribute                  private String id;
        @Attribute                  private String routeTag;
        /**
         * The only optional vehicle attribute; it is null when absent.
         */
        @Attribute(required = false) private String dirTag;
        @Attribute                  private String lat;
        @Attribute                  private String lon;
        @Attribute                  private String secsSinceReport;
        @Attribute                  private String predictable;
        @Attribute                  private String heading;

        public String getId() {
            return id;
        }

        public String getRouteTag() {
            return routeTag;
        }

        public String getDirTag() {
            return dirTag;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getSecsSinceReport() {
            return secsSinceReport;
        }

        public String getPredictable() {
            return predictable;
        }

        public String getHeading() {
            return heading;
        }
    }
}
