package com.dorlavex.core.utils.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.dorlavex.core.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContentUriHelper {

    public static final String URL_STRING_KEY = "urlString";

    public static String getProviderAuthority(Context context) {
        return context.getString(R.string.authority);
    }

    private static Uri getBaseUri(Context context) {
        // Called on every build, so a change to the authority resource takes effect without any
        // caching.
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getProviderAuthority(context));
    }

    public static Uri getRouteUri(Context context) {
        // withAppendedPath treats its segment as already encoded, so slashes in the paths below
        // split into separate segments.
        return Uri.withAppendedPath(getBaseUri(context), "routes");
    }

    public static Uri getRoutesAtStop(long stopId, Context context) {
        // stopId is a long, so it needs no encoding; for example, 17 gives stops/17/routes.
        return Uri.withAppendedPath(getBaseUri(context), "stops/" + stopId + "/routes");
    }

    public static Uri getDirectionsUri(Context context) {
        return Uri.withAppendedPath(getBaseUri(context), "directions");
    }

    public static Uri getDirectionsUri(Context context, String dirTag) {
        // isNullOrEmptyTrimmed means a tag of only spaces also gets the default.
        if (StringHelper.isNullOrEmptyTrimmed(dirTag))
            dirTag = "defaultDirTag";
        return Uri.withAppendedPath(getBaseUri(context), "directions/" + urlEncode(dirTag));
    }

    public static Uri getDirectionUri(String routeTag, Context context) {
        if (StringHelper.isNullOrEmptyTrimmed(routeTag))
            routeTag = "defaultRouteTag";
        return Uri.withAppendedPath(getBaseUri(context), "routes/" + urlEncode(routeTag) + "/directions");
    }

    public static Uri getDirectionUriAtStop(long stopId, Context context) {
        return Uri.withAppendedPath(getBaseUri(context), "directions/stops/" + stopId);
    }

    public static Uri getStopUri(Context context) {
        return Uri.withAppendedPath(getBaseUri(context), "stops");
    }

    public static Uri getStopUri(Context context, String stopTag) {
        if (StringHelper.isNullOrEmptyTrimmed(stopTag))
            stopTag = "defaultStopTag";

        return Uri.withAppendedPath(getBaseUri(context), "stops/" + urlEncode(stopTag));
    }

    /**
     * The argument order, String before Context, selects this directions/<tag>/stops path rather
     * than stops/<tag>.
     */
    public static Uri getStopUri(String directionTag, Context context) {
        if (StringHelper.isNullOrEmptyTrimmed(directionTag))
            directionTag = "defaultDirectionTag";
        return Uri.withAppendedPath(getBaseUri(context), "directions/" + urlEncode(directionTag) + "/stops");
    }

    public static Uri getStopsAtRoute(String routeTag, Context context) {
        if (StringHelper.isNullOrEmptyTrimmed(routeTag))
            routeTag = "defaultRouteTag";
        return Uri.withAppendedPath(getBaseUri(context), "routes/" + urlEncode(routeTag) + "/stops");
    }

    /**
     * URLEncoder applies form encoding, so a space becomes + and / becomes %2F. For example, "54
     * Inbound/A" becomes 54+Inbound%2FA, which keeps the tag to one segment.
     */
    private static String urlEncode(String string) {
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Java guarantees that UTF-8 is supported, so the raw string is returned only if that
        // encoder lookup fails.
        return string;
    }

    public static Uri getStopsAtDirectionAtRoute(String routeTag, String directionTag, Context context) {
        if (StringHelper.isNullOrEmptyTrimmed(routeTag))
            routeTag = "defaultRouteTag";
        if (StringHelper.isNullOrEmptyTrimmed(directionTag))
            directionTag = "defaultDirectionTag";
        // Both tags are defaulted and encoded separately, so a slash in either one cannot shift
        // the directions or stops segments.
        return Uri.withAppendedPath(getBaseUri(context), "routes/" + urlEncode(routeTag) +
                "/directions/" + urlEncode(directionTag) + "/stops");
    }

    public static Uri getPointUri(Context context) {
        return Uri.withAppendedPath(getBaseUri(context), "points");
    }

    public static Uri getPathUri(Context context) {
        return Uri.withAppendedPath(getBaseUri(context), "paths");
    }

    public static Uri getSavedItemsUri(Context context) {
        return Uri.withAppendedPath(getBaseUri(context), "saved_items");
    }

    public static Uri getSearchSuggestionUri(Context context) {
        return Uri.withAppendedPath(getBaseUri(context), "search_suggest_query");
    }

}
