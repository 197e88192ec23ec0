/*
 * Binds a route configuration body holding one required route element. The route carries its tag,
 * title, colors and latitude/longitude bounds, its stops with coordinates, its directions and its
 * drawing paths made of points. Stops listed under a direction carry only a tag, so a stop's title
 * and position are available only from the route-level Stop entries with the same tag. All values
 * stay strings, and none is parsed here.
 */
package com.dorlavex.core.nextbus.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "body", strict = false)
public class RouteConfigResponse {

    @Attribute private String       copyright;
    /**
     * Required, and the only route read from the body; the binder writes the public fields
     * directly.
     */
    @Element(name = "route") public Route route;

    public static class Route {
        @Attribute public             String                                 tag         = "";
        @Attribute public             String                                 title       = "";
        @Attribute public             String                                 color       = "";
        @Attribute public             String                                 oppositeColor = "";
        /**
         * The route's bounding box as four strings.
         */
        @Attribute public             String                                 latMin        = "";
        @Attribute public             String                                 latMax        = "";
        @Attribute public             String                                 lonMin        = "";
        @Attribute public             String                                 lonMax        = "";
        /**
         * Stop, direction and path children sit directly under route, and each inline list gathers
         * only the children with its own entry name.
         */
        @ElementList(entry = "stop", inline = true) public List<Stop>        stops       = new ArrayList<>();
        @ElementList(entry = "direction", inline = true) public List<Direction> directions  = new ArrayList<>();
        @ElementList(entry = "path", inline = true) public List<Path>      paths       = new ArrayList<>();

        public static class Stop {
            @Attribute public             String tag   = "";
            @Attribute public             String title = "";
            @Attribute public             String lat   = "";
            @Attribute public             String lon   = "";
            /**
             * The only optional stop attribute; the rest must be present.
             */
            @Attribute(required = false) public String stopId = "";
        }

        public static class Direction {
            @Attribute public             String                                    tag      = "";
            @Attribute public             String                                    title    = "";
            @Attribute public             String                                    name     = "";
            @Attribute public             String                                    useForUI = "";
            @Attribute public             String                                    branch   = "";
            /**
             * Uses the same entry name, stop, as Route.stops, but binds to the tag-only
             * Direction.Stop, because each list reads only its own parent element.
             */
            @ElementList(entry = "stop", inline = true) public List<Direction.Stop> stopTags = new ArrayList<>();

            public static class Stop {
                @Attribute public String tag = "";
            }
        }
    }

    /**
     * Declared at the response level rather than inside Route, but bound from path elements inside
     * route through Route.paths.
     */
    public static class Path {
        @ElementList(entry = "point", inline = true) public List<Point> points = new ArrayList<>();

        public static class Point {
            @Attribute public String lat = "";
            @Attribute public String lon = "";
        }
    }
}
