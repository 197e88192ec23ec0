/*
 * Wraps a Stop as a geofence record whose id is the stop's tag and which is stamped with its
 * creation time. The expiry is that time plus a constant duration. Single instances and lists
 * convert to and from JSON with Gson, which writes the nested Stop along with the other fields.
 */
package com.dorlavex.core.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlavex.core.utils.C;

import java.util.List;

public class Hotstop {

    /**
     * This is our GeoFence Model
     * id is the StopTag corresponding to the underlying stop.
     */

    public static final String K_STOP_ID = "_id";

    public static final String K_STOP_TAG = "stop_tag";
    public static final String K_TITLE = "title";
    public static final String K_ALERT_WHEN = "alert_when";
    public static final String K_EXPIRATION = "expiration";
    public static final String K_RADIUS_IN_METER = "radius_in_meter";

    // id:stopTag
    private String mGeofenceId;

    // stop model
    private Stop mStop;

    // custom title for stop
    private String mCustomTitle;

    // time created in millis
    private long created;

    /**
     * stop must be non-null because its tag is read at once and becomes the geofence id.
     */
    public Hotstop(Stop stop) {
        mStop = stop;
        mGeofenceId = stop.tag;
        // Set only here; Gson deserialization restores created from the JSON rather than reading
        // the clock again.
        created = System.currentTimeMillis();
    }

    public String getGeofenceId() {
        return mGeofenceId;
    }

    public long getCreated() {
        return created;
    }

    /**
     * Derived, not stored; for example, created = 1,000,000 plus a duration D gives 1,000,000 + D,
     * so the expiry moves only if created or the constant changes.
     */
    public long getExpiryDateMillis() {
        // expires 3 hours after creation
        return created + C.DEFAULT_HOTSTOP_EXPIRATION_DURATION_IN_MILLISECONDS;
    }

    public void setCustomTitle(String title) {
        mCustomTitle = title;
    }

    public String getCustomTitle() {
        return mCustomTitle;
    }

    public Stop getStop() {
        return mStop;
    }

    /**
     * The hash comes from the wrapped stop alone; the custom title and creation time play no part.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mStop == null) ? 0 : mStop.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        Hotstop other = (Hotstop) obj;

        // Equality compares geofence ids only; the other object's id must be non-null, while a
        // null id here just gives false.
        return other.getGeofenceId().equals(getGeofenceId());
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Hotstop fromJson(String json) {
        Gson gson = new Gson();
        return  gson.fromJson(json, Hotstop.class);
    }


    public static String toJson(List<Hotstop> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * The anonymous TypeToken keeps the generic element type at runtime, so Gson builds Hotstop
     * elements instead of generic maps.
     */
    public static List<Hotstop> buildListFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<Hotstop>>(){}.getType());
    }

}
