/*
 * Binds a schedule body as one table per route: a header row naming the stops by tag and text,
 * then tr rows, each marked with a blockID and holding stop cells with an epoch time. TrStop
 * extends HeaderStop, so each cell reuses the tag and text bindings and adds epochTime.
 * scheduleClass, serviceClass and direction are optional and keep empty-string defaults when they
 * are missing.
 */
package com.dorlavex.core.nextbus.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "body", strict = false)
public class ScheduleResponse {

    @Attribute(required = false)
    private                             String                     copyright;
    /**
     * Optional, so a body with no route children still binds.
     */
    @ElementList(entry = "route", required = false, inline = true) private List<ScheduleRouteResponse> routes = new ArrayList<>();

    public List<ScheduleRouteResponse> getRoutes() {
        return routes;
    }

    public static class ScheduleRouteResponse {
        @Attribute                                                           public  String      tag            = "";
        @Attribute                                                           public  String      title          = "";
        @Attribute(required = false)                                         private String      scheduleClass  = "";
        @Attribute(required = false)                                         private String      serviceClass   = "";
        @Attribute(required = false)                                         private String      direction      = "";
        /**
         * Required, unlike the tr rows, which may be absent.
         */
        @Element                                                             private Header      header         = new Header();
        @ElementList(entry = "tr", inline = true, required = false) private List<Tr> trs            = new ArrayList<>();

        public List<Tr> getTrs() {
            return trs;
        }

        public Header getHeader() {
            return header;
        }

        public String getScheduleClass() {
            return scheduleClass;
        }

        public String getServiceClass() {
            return serviceClass;
        }

        public String getDirection() {
            return direction;
        }

        public static class Header {
            /**
             * Package-private, and reached through getStops.
             */
            @ElementList(entry = "stop", inline = true, required = false)
            List<HeaderStop> stops = new ArrayList<>();

            public List<HeaderStop> getStops() {
                return stops;
            }

            public static class HeaderStop {
                @Attribute private String          tag   = "";
                /**
                 * The stop element's text content, read together with its tag attribute.
                 */
                @Text              public  String value = "";

                public String getTag() {
                    return tag;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        public static class Tr {
            /**
             * A required attribute with no default value.
             */
            @Attribute                         private String    blockID;
            @ElementList(entry = "stop", inline = true, required = false) private List<TrStop> trStops = new ArrayList<>();

            public String getBlockID() {
                return blockID;
            }

            public List<TrStop> getTrStops() {
                return trStops;
            }

            /**
             * Simple XML also binds the annotated fields of superclasses, so each cell gets the
             * inherited tag and text value as well as its own epochTime.
             */
            public static class TrStop extends Header.HeaderStop {
                /**
                 * Required, and unlike the inherited fields it has no initializer.
                 */
                @Attribute private String epochTime;

                public String getEpochTime() {
                    return epochTime;
                }
            }
        }
    }
}
