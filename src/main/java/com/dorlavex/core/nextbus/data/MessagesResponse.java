/*
 * Binds a messages response into routes, each holding messages. Each message has its id, priority,
 * optional start and end boundaries, its text element, the routes and stops it is configured for,
 * and the day and time intervals it covers. The classes nest in the same order as the XML
 * elements, and every value stays the raw string from the document. Unlike the body-rooted
 * response classes beside it, this class carries no @Root annotation.
 */
package com.dorlavex.core.nextbus.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class MessagesResponse {

    @Attribute(required = false)
    private       String      copyright;
    /**
     * Route elements sit directly under the root with no wrapper, and this list is not marked
     * optional, unlike the nested lists below.
     */
    @ElementList(entry = "route", inline = true) private List<Route> routes = new ArrayList<>();

    public String getCopyright() {
        return copyright;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {

        @Attribute private String tag;
        /**
         * Optional, so a route element with no message children still binds.
         */
        @ElementList(entry = "message", inline = true, required = false)    private List<Message> messages = new ArrayList<>();

        public String getTag() {
            return tag;
        }

        public List<Message> getMessages() {
            return messages;
        }

        public static class Message {
            /**
             * id, sendToBuses and priority are required attributes, while the four boundary
             * attributes may be missing and then stay null.
             */
            @Attribute private       String  id;
            @Attribute(required = false) private String   startBoundary;
            @Attribute(required = false) private String   startBoundaryStr;
            @Attribute(required = false) private String   endBoundary;
            @Attribute(required = false) private String   endBoundaryStr;
            @Attribute private       String  sendToBuses;
            @Attribute private       String  priority;
            /**
             * A required child element, bound to the nested Text class below, not to the Simple
             * XML annotation of that name.
             */
            @Element private         Text    text = new Text();
            /**
             * Elements, one per route, each carrying its own attributes and a list of stop elements.
             */
            @ElementList(entry = "routeConfiguredForMessage", inline = true, required = false) private List<Route.Message.RouteConfiguredForMessage> routeConfiguredForMessage = new ArrayList<>();
            /**
             * Optional interval children; each gives a start and end day and time as strings.
             */
            @ElementList(entry = "interval", inline = true, required = false) private List<Route.Message.Interval> intervals = new ArrayList<>();

            /**
             * One route that a message applies to. Its stops are bound from stop children of the
             * same element.
             */
            public static class RouteConfiguredForMessage {
                @Attribute                                    private String                                                 tag;
                /**
                 * Inline: each stop element is read directly from this parent; none leaves it empty.
                 */
                @ElementList(entry = "stop", inline = true, required = false) List<RouteConfiguredForMessage.StopTagTitle> stops = new ArrayList<>();

                public String getTag() {
                    return tag;
                }

                public List<Route.Message.RouteConfiguredForMessage.StopTagTitle> getStops() {
                    return stops;
                }

                /**
                 * A stop named by both tag and title, and both attributes are required.
                 */
                public static class StopTagTitle {
                    @Attribute private String tag;
                    @Attribute private String title;

                    public String getTitle() {
                        return title;
                    }

                    public String getTag() {
                        return tag;
                    }
                }
            }

            public String getId() {
                return id;
            }

            public String getStartBoundary() {
                return startBoundary;
            }

            public String getStartBoundaryStr() {
                return startBoundaryStr;
            }

            public String getEndBoundary() {
                return endBoundary;
            }

            public String getEndBoundaryStr() {
                return endBoundaryStr;
            }

            public String getSendToBuses() {
                return sendToBuses;
            }

            public String getPriority() {
                return priority;
            }

            public Route.Message.Text getText() {
                return text;
            }

            public List<Route.Message.RouteConfiguredForMessage> getRouteConfiguredForMessage() {
                return routeConfiguredForMessage;
            }

            public List<Route.Message.Interval> getIntervals() {
                return intervals;
            }

            /**
             * A time window for a message. All four attributes are required and are kept unparsed.
             */
            public static class Interval {
                @Attribute private String startDay;
                @Attribute private String startTime;
                @Attribute private String endDay;
                @Attribute private String endTime;

                public String getStartDay() {
                    return startDay;
                }

                public String getStartTime() {
                    return startTime;
                }

                public String getEndDay() {
                    return endDay;
                }

                public String getEndTime() {
                    return endTime;
                }
            }

            /**
             * Wraps the message element so that its text content is read through getValue.
             */
            public static class Text {
                /**
                 * Fully qualified because the enclosing class named Text hides the annotation's
                 * simple name here.
                 */
                @org.simpleframework.xml.Text private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
