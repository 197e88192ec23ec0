/*
 * Builds deep-link addresses for the stop and route detail screens, either as an android-app URI
 * that carries the package name or as a plain http URL string. The path pairs each marker (a, r,
 * d, s) with the value after it, which is the layout DeeplinkActivity reads by finding a marker
 * segment and taking the next one. Every builder except getAppUriForStopDetail turns a null or
 * empty route, direction or stop tag into "0" and a null agency tag into an empty segment.
 */
package com.dorlavex.core.deeplink;

import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;

public class AppIndexUriHelper {
    /**
     * The tags are joined unchanged, so a null tag shows up as the text "null" and no "0" is put
     * in its place.
     */
    public static Uri getAppUriForStopDetail(final String agencyTag, final String stopTag, final Context appContext) {
        String path = "/a/" + agencyTag + "/s/" + stopTag;
        return Uri.parse("android-app://" + appContext.getPackageName() + "/http/transit-app.example/deeplink/" + path);
    }

    public static Uri getAppUriForRouteDetail(final String agencyTag, final String routeTag, final String directionTag, final String stopTag, final Context appContext) {
        // Example: agency "sf", route null, direction "" and stop "12" give a/sf/r/0/d/0/s/12.
        String path = "a/" + (agencyTag == null ? "" : agencyTag) + "/r/" +
                (routeTag == null || routeTag.isEmpty() ? "0" : routeTag) + "/d/" +
                (directionTag == null || directionTag.isEmpty() ? "0" : directionTag)
                + "/s/" + (stopTag == null || "".equals(stopTag) ? "0" : stopTag);
        return Uri.parse("android-app://" + appContext.getPackageName() + "/http/transit-app.example/deeplink/" + path);
    }


    public static String getUrlForStopDetail(final String agencyTag,
                               final String stopTag) throws UnsupportedEncodingException {
        // With agency null and stop "", the path becomes a//s/0.
        String path = "a/" + (agencyTag == null ? "" : agencyTag) +"/s/" + (stopTag == null || stopTag.equals("") ? "0" : stopTag);
        return "http://transit-app.example/deeplink/" + path;

    }

    public static String getUrlForRouteDetail(final String agencyTag, final String routeTag, final String directionTag, final String stopTag) throws UnsupportedEncodingException {
        String path = "a/" + (agencyTag == null ? "" : agencyTag) +"/r/" +
                (routeTag == null || routeTag.equals("") ? "0" : routeTag) + "/d/" +
                (directionTag == null || directionTag.equals("") ? "0" : directionTag)
                +"/s/" + (stopTag == null || stopTag.equals("")? "0" : stopTag);
        return "http://transit-app.example/deeplink/"+ path;
    }
}
