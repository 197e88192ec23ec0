/*
 * Binds one predictions element: the agency, route and stop it describes, any messages for it, and
 * direction groups that each hold predictions. Every value is kept as the raw attribute string.
 * Only Prediction.compareTo parses one, so sorting a list of predictions orders them by the
 * seconds attribute.
 */
package com.dorlavex.core.nextbus.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class PredictionzResponse {
    @Attribute private String                    agencyTitle                   = "";
    @Attribute private String                    routeTitle                    = "";
    @Attribute private String                    routeTag                      = "";
    @Attribute private String                    stopTitle                     = "";
    @Attribute private String                    stopTag                       = "";
    /**
     * The only optional attribute of this element; when it is absent the field keeps its
     * empty-string initializer.
     */
    @Attribute(required = false) private String dirTitleBecauseNoPredictions  = "";
    /**
     * Message and direction children sit inline under this element, each gathered by its entry
     * name, and both lists are optional.
     */
    @ElementList(entry = "message", inline = true, required = false) private List<PredictionMessage> predictionMessages = new ArrayList<>();
    @ElementList(entry = "direction", inline = true, required = false) private List<PredictionDirection> directions = new ArrayList<>();

    public String getAgencyTitle() {
        return agencyTitle;
    }

    public String getRouteTitle() {
        return routeTitle;
    }

    public String getRouteTag() {
        return routeTag;
    }

    public String getStopTitle() {
        return stopTitle;
    }

    public String getStopTag() {
        return stopTag;
    }

    public String getDirTitleBecauseNoPredictions() {
        return dirTitleBecauseNoPredictions;
    }

    public List<PredictionDirection> getDirections() {
        return directions;
    }

    public List<PredictionMessage> getMessages() {
        return predictionMessages;
    }

    public static class PredictionDirection {

        @Attribute private                                   String     title       = "";
        /**
         * Unlike the lists around it, this list is not marked optional.
         */
        @ElementList(entry = "prediction", inline = true) private List<Prediction> predictions = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public List<Prediction> getPredictions() {
            return predictions;
        }
    }

    /**
     * One vehicle's estimate for the stop. Times arrive as strings and are parsed only for
     * comparison.
     */
    public static class Prediction implements Comparable<Prediction> {
        /**
         * affectedByLayover, branch and tripTag may be missing, and the other attributes are
         * required.
         */
        @Attribute private           String epochTime         = "";
        @Attribute private           String seconds           = "";
        @Attribute private           String minutes           = "";
        @Attribute private           String isDeparture       = "";
        @Attribute(required = false) private String affectedByLayover = "";
        @Attribute(required = false) private String branch            = "";
        @Attribute private           String dirTag            = "";
        @Attribute private           String vehicle           = "";
        @Attribute private           String block             = "";
        @Attribute(required = false) private String tripTag           = "";

        public String getEpochTime() {
            return epochTime;
        }

        public String getSeconds() {
            return seconds;
        }

        public String getMinutes() {
            return minutes;
        }

        public String getIsDeparture() {
            return isDeparture;
        }

        public String getAffectedByLayover() {
            return affectedByLayover;
        }

        public String getBranch() {
            return branch;
        }

        public String getDirTag() {
            return dirTag;
        }

        public String getVehicle() {
            return vehicle;
        }

        public String getBlock() {
            return block;
        }

        public String getTripTag() {
            return tripTag;
        }

        /**
         * Example: with seconds "90" and "300", Long.compare gives a negative result, so the
         * 90-second prediction sorts first. A prediction whose seconds is still the "" default
         * cannot be compared.
         */
        @Override
        public int compareTo(Prediction prediction) {
            // Orders by seconds ascending; equal values compare as 0. A non-numeric value throws
            // NumberFormatException.
            return Long.compare(Long.parseLong(getSeconds()), Long.parseLong(prediction.getSeconds()));
        }
    }

    /**
     * A message attached to a stop's predictions. Both attributes are optional and default to
     * empty strings.
     */
    public static class PredictionMessage {
        @Attribute(required = false) private String text     = "";
        @Attribute(required = false) private String priority = "";

        public String getText() {
            return text;
        }

        public String getPriority() {
            return priority;
        }
    }
}
