/*
 * Binds a route list body into tag and title pairs, plus an optional Error element alongside them.
 */
package com.dorlavex.core.nextbus.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "body", strict = false)
public class RouteListResponse {
    /**
     * Has no initializer, so getRoutes returns null until the list is bound or setRoutes sets it.
     */
    @ElementList(entry = "route", inline = true) private List<RouteResponse> routes;
    @Element(name = "Error", required = false) private Error              error;

    public void setRoutes(List<RouteResponse> routes) {this.routes = routes;}
    public List<RouteResponse> getRoutes() {return routes;}

    @Override
    public String toString() {
        // The label reads CommandRouteList, not the class name, so log output shows that name.
        return "CommandRouteList{" + "routes=" + routes + '}';
    }

    /**
     * A route's tag and title, both required attributes.
     */
    public static class RouteResponse {
        @Attribute public String tag   = "";
        @Attribute public String title = "";

        @Override
        public String toString() {
            return "RouteResponse{" + "tag='" + tag + '\'' + ", title='" + title + '\'' + '}';
        }
    }
}
