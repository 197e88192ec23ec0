/*
 * Pairs a saved item with the time it was used and converts entries and lists to and from org.json
 * objects under the keys savedItem and timestamp. Equality looks only at the saved item, so two
 * entries for the same item at different times are equal. Sorting orders entries by timestamp,
 * newest first.
 */
package com.dorlavex.core.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentItem implements Comparable<RecentItem> {

    private static final String K_SAVED_ITEM = "savedItem";
    private static final String K_TIMESTAMP = "timestamp";
    /**
     * Defaults to an empty item, so toString and toJsonObject work on a no-arg instance.
     */
    public SavedItem mSavedItem = new SavedItem();
    public long mTimestampInMilli;

    /**
     * Used by fromJson, which fills in only the keys that are present.
     */
    public RecentItem() {

    }

    public RecentItem(SavedItem item, long timestampInMillis) {
        mSavedItem = item;
        mTimestampInMilli = timestampInMillis;
    }

    public void setSavedItem(SavedItem mSavedItem) {
        this.mSavedItem = mSavedItem;
    }

    /**
     * The boxed Long is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setTimeStamps(Long mTimestampsInMilli) {
        this.mTimestampInMilli = mTimestampsInMilli;
    }

    @Override
    public String toString() {
        return "item:" + mSavedItem.toString() + " timeStamp:" + mTimestampInMilli;
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();

        try {
            // If a put fails, the exception is printed and the partly filled object is still
            // returned.
            result.put(K_SAVED_ITEM, mSavedItem.toJsonObject());
            result.put(K_TIMESTAMP, mTimestampInMilli);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Missing keys keep their defaults (empty item, timestamp 0); a JSONException from a nested
     * read is caught here, so a half-read entry is returned instead of failing the list.
     */
    public static RecentItem fromJson(JSONObject obj) {
        RecentItem result = new RecentItem();
        try {
            if(obj.has(K_SAVED_ITEM)) {
                result.setSavedItem(SavedItem.fromJson(obj.getJSONObject(K_SAVED_ITEM)));
            }
            if(obj.has(K_TIMESTAMP)) {
                result.setTimeStamps(obj.getLong(K_TIMESTAMP));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String toJsonStringFromList(List<RecentItem> list) {
        JSONArray result = new JSONArray();
        for(RecentItem item : list) {
            result.put(item.toJsonObject());
        }
        return result.toString();
    }

    /**
     * Invalid JSON throws JSONException; each array element must be a JSON object or the cast
     * throws ClassCastException.
     */
    public static List<RecentItem> buildListFromJson(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<RecentItem> result = new ArrayList<RecentItem>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            result.add(RecentItem.fromJson((JSONObject)jsonArray.get(i)));
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(!(obj instanceof RecentItem)) {
            return false;
        }

        RecentItem item = (RecentItem) obj;
        return mSavedItem.equals(item.mSavedItem);
    }

    /**
     * A newer timestamp sorts first; equal timestamps compare as 0.
     */
    @Override
    public int compareTo(RecentItem another) {
        // Example: this at 1000 and another at 2000 gives Long.compare(2000, 1000) = 1, so this
        // sorts after the newer entry.
        return Long.compare(another.mTimestampInMilli, this.mTimestampInMilli);
    }
}
