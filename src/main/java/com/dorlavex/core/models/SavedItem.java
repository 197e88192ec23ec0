/*
 * Describes a saved route or stop entry. Its identity comes from the route, direction and stop
 * tags plus the item type, never from the id, title or colour. It can be written two ways:
 * org.json with the K_ keys, or Gson with the Java field names. The two formats use different key
 * names, so each must be read back by its own fromJson overload. Predictions are transient and
 * neither format stores them.
 */
package com.dorlavex.core.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedItem {

    public  static final String K_ID = "_id";

    public static final String K_ROUTE_TAG = "route_tag";

    public static final String K_STOP_TAG = "stop_tag";

    private static final String K_DIRECTIONS_TAG = "directions_tag";

    public static final String K_SAVED_ITEM_TYPE = "saved_item_type";

    public static final String K_TITLE = "title";

    public static final String K_BACKGROUND_COLOR = "background_color";

    /**
     * toJsonObject writes this, but fromJson(JSONObject) never restores it, so items read from
     * that format keep 0.
     */
    public long _id;

    public String routeTag = "";

    public String directionTag = "";

    public String stopTag = "";

    public String itemType = "";

    public String customTitle = "";

    /**
     * Also the value fromJson(JSONObject) uses when the colour key is missing.
     */
    public int backgroundColor = -1;

    //transient is to exclude this from serialization
    public transient List<Prediction> predictions = new ArrayList<>();

    /**
     * Hashes the same four fields equals compares, so equal items always hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((directionTag == null) ? 0 : directionTag.hashCode());
        result = prime * result + ((itemType == null) ? 0 : itemType.hashCode());
        result = prime * result + ((routeTag == null) ? 0 : routeTag.hashCode());
        result = prime * result + ((stopTag == null) ? 0 : stopTag.hashCode());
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
        SavedItem other = (SavedItem) obj;
        if (directionTag == null) {
            if (other.directionTag != null)
                return false;
        } else if (!directionTag.equals(other.directionTag))
            return false;
        if (itemType == null) {
            if (other.itemType != null)
                return false;
        } else if (!itemType.equals(other.itemType))
            return false;
        if (routeTag == null) {
            if (other.routeTag != null)
                return false;
        } else if (!routeTag.equals(other.routeTag))
            return false;
        if (stopTag == null) {
            if (other.stopTag != null)
                return false;
        } else if (!stopTag.equals(other.stopTag))
            return false;
        return true;
    }

    public void setAsRouteItem(String routeTag,String directionTag,String stopTag, String customTitle, int backgroundColor) {
        this.routeTag = routeTag;
        this.directionTag = directionTag;
        this.stopTag = stopTag;
        this.customTitle = customTitle;
        this.itemType = "route";
        this.backgroundColor = backgroundColor;
    }

    /**
     * Route and direction are reset to empty strings, so two stop items with the same stop tag
     * compare equal whatever was stored before.
     */
    public void setAsStopItem(String stopTag, String customTitle, int backgroundColor) {
        this.routeTag = "";
        this.directionTag = "";
        this.stopTag = stopTag;
        this.customTitle = customTitle;
        this.itemType = "stop";
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String toString() {
        // A non-empty custom title wins; otherwise a field dump is returned, with the prediction
        // count or NULL.
        if(customTitle != null && customTitle.length() > 0) {
            return customTitle;
        }

        return "id:"+_id+ " routeTag:"+routeTag+ " directionTag:" + directionTag+ " stopTag:"+ stopTag+" customTitle:"+ customTitle+ " itemType:"+itemType + " backgroundColor:"+ backgroundColor
                        + " predictions:" + (predictions==null ? "NULL" : predictions.size());
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        try {
            result.put(K_ID, _id);
            result.put(K_ROUTE_TAG, routeTag);
            result.put(K_DIRECTIONS_TAG, directionTag);
            result.put(K_STOP_TAG, stopTag);
            result.put(K_TITLE, customTitle);
            result.put(K_SAVED_ITEM_TYPE, itemType);
            result.put(K_BACKGROUND_COLOR, backgroundColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each key is optional and missing ones keep the defaults set above; the type decides which
     * setter builds the result.
     */
    public static SavedItem fromJson(JSONObject obj) throws JSONException {
        String itemType="";
        String routeTag = "";
        String directionsTag = "";
        String stopTag = "";
        String customTitle = "";
        int backgroundColor = -1;

        // the id is read but not applied to the result
        if(obj.has(K_ID)) {
            // The value is still read, so a non-numeric id throws JSONException.
            obj.getInt(K_ID);
        }

        if(obj.has(K_SAVED_ITEM_TYPE)) {
            itemType = obj.getString(K_SAVED_ITEM_TYPE);
        }

        if(obj.has(K_ROUTE_TAG)) {
            routeTag = obj.getString(K_ROUTE_TAG);
        }

        if(obj.has(K_DIRECTIONS_TAG)) {
            directionsTag = obj.getString(K_DIRECTIONS_TAG);
        }

        if(obj.has(K_STOP_TAG)) {
            stopTag = obj.getString(K_STOP_TAG);
        }

        if(obj.has(K_TITLE)) {
            customTitle = obj.getString(K_TITLE);
        }

        if(obj.has(K_BACKGROUND_COLOR)) {
            backgroundColor = obj.getInt(K_BACKGROUND_COLOR);
        }

        SavedItem result = new SavedItem();

        // Example: type "stop" with route_tag "5" goes through setAsStopItem, which drops the
        // route tag to "". Any other type returns an item with all defaults and an empty type.
        if(itemType.equals("route")) {
            result.setAsRouteItem(routeTag,directionsTag,stopTag,customTitle, backgroundColor);
        } else if(itemType.equals("stop")) {
            result.setAsStopItem(stopTag,customTitle, backgroundColor);
        }

        return result;
    }


    public static String toJsonStringFromList(List<SavedItem> list) {
        JSONArray result = new JSONArray();
        for(SavedItem item : list) {
            result.put(item.toJsonObject());
        }
        return result.toString();
    }

    /**
     * Each array element must be a JSON object or the cast throws ClassCastException.
     */
    public static List<SavedItem> buildListFromJson(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<SavedItem> result = new ArrayList<SavedItem>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            result.add(SavedItem.fromJson((JSONObject)jsonArray.get(i)));
        }
        return result;
    }

    /**
     * Gson keys are the field names (routeTag, customTitle and so on), not the K_ constants, so
     * this output is not what fromJson(JSONObject) expects.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static SavedItem fromJson(String json) {
        Gson gson = new Gson();
        return  gson.fromJson(json, SavedItem.class);
    }

}
