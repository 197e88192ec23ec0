/*
 * Reads transit data (paths, map points, stops, routes and directions) from the app's content
 * provider and turns cursor rows into model objects. It also offers static helpers for direction
 * icons, prediction text, colours and route labels. Most instance lookups build a key from TAG,
 * the method name and the argument, check their own ConcurrentHashMap, and only on a miss query
 * the ContentResolver with a URI from ContentUriHelper before storing the result. Caches belong to
 * one instance, and newInstance always makes a new one, so cached results are shared only among
 * callers holding the same helper. The Async and InBackgroundThread methods query on a new Thread
 * and hand results to a listener on that worker thread.
 */
package com.dorlavex.core.utils.helpers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.OnStopsLoadListener;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.Direction;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.nextbus.webservice.PredictionsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the Context used by every instance query and one cache per cached lookup. Construction
 * goes only through newInstance.
 */
public class MyContentHelper {

    private static final String TAG = "MyContentHelper";
    /**
     * There are ten caches, one per cached lookup method, and nothing in this class removes
     * entries. A result therefore stays until the instance is dropped, and blank or empty results
     * are kept whenever a cursor came back.
     */
    private final ConcurrentHashMap<String, long[]> getPathIdsForRouteCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<LatLng>> getLatLngPointsForPathCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<Stop>> getStopsForRouteCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Stop> getStopObjectForRowIdCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Stop> getStopObjectForStopTagCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<Route>> getRoutesForStopCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Route> getRouteObjectForTagCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Route> getRouteObjectCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Direction> getDirectionObjectForIdCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Direction> getDirectionObjectForTagCache = new ConcurrentHashMap<>();

    /**
     * Checks sqlite_master for a row whose tbl_name equals the name. Index and trigger rows carry
     * their owning table's name there, so any matching row means the table exists. A null cursor
     * gives false.
     */
    public static boolean isTableExists(SQLiteDatabase database, String table) {
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(table)});
        boolean hasTable = false;
        if (cursor != null && cursor.getCount() > 0) hasTable = true;
        if (cursor != null) cursor.close();
        return hasTable;
    }

    /**
     * Supplies the ContentResolver and the argument ContentUriHelper needs for every URI built
     * below.
     */
    private Context context;

    private MyContentHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a fresh helper with empty caches. Cached lookups are only reused if the
     * caller keeps this instance.
     */
    public static synchronized MyContentHelper newInstance(Context context) {
        return new MyContentHelper(context);
    }

    /**
     * Returns the _id of every path row whose route__tag equals routeTag, in cursor order. A null
     * cursor returns an empty array that is not cached, so the next call queries again. A zero-row
     * result is cached. A cache hit hands back the same array object, so writing into it changes
     * what later callers get.
     */
    public long[] getPathIdsForRoute(String routeTag) {

        String key = TAG + " getPathIdsForRoute " + routeTag;
        long[] result = getPathIdsForRouteCache.get(key);
        if (result != null)
            return result;

        ContentResolver contentResolver = context.getContentResolver();
        String columns[] = new String[]{"_id"};
        Uri pathsUri = ContentUriHelper.getPathUri(context);
        String selection = "route__tag=?";
        String selectionArgs[] = new String[]{routeTag};
        Cursor cursor = contentResolver.query(pathsUri, columns, selection, selectionArgs, null);
        if (cursor == null) return new long[]{};
        // Sized from getCount, so index walks exactly 0..count-1 in the loop below.
        long[] pathIds = new long[cursor.getCount()];
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = 0;
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(0);
                pathIds[index] = id;
                ++index;
                cursor.moveToNext();
            }
        }
        cursor.close();
        getPathIdsForRouteCache.put(key, pathIds);
        return pathIds;
    }

    /**
     * Runs the blocking lookup on a new thread and calls listener.onResult on that thread, so UI
     * work must be posted back by the listener. The listener must be non-null.
     */
    public void getLatLngPointsForPathAsync(final long pathId, final OnLatLngResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LatLng> result = getLatLngPointsForPath(pathId);
                listener.onResult(result);
            }
        }).start();
    }

    /**
     * Reads lat and lon of every point row for the path into LatLng(lat, lon), in whatever order
     * the provider returns, since no sort order is passed. pathId is a long, so concatenating it
     * into the selection yields a plain number such as path__id=42.
     */
    private List<LatLng> getLatLngPointsForPath(long pathId) {
        String key = TAG + " getLatLngPointsForPath  " + pathId;
        List<LatLng> result = getLatLngPointsForPathCache.get(key);
        if (result != null)
            return result;
        ContentResolver contentResolver = context.getContentResolver();
        String columns[] = new String[]{"lat", "lon"};
        Uri pointsUri = ContentUriHelper.getPointUri(context);
        String selection = "path__id=" + pathId;
        Cursor cursor = contentResolver.query(pointsUri, columns, selection, null, null);
        List<LatLng> pathLatLng = new ArrayList<>();
        // A null cursor returns an empty list without caching it.
        if (cursor == null) return pathLatLng;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LatLng latLng = new LatLng(cursor.getDouble(0), cursor.getDouble(1));
                pathLatLng.add(latLng);
                cursor.moveToNext();
            }
        }
        cursor.close();
        getLatLngPointsForPathCache.put(key, pathLatLng);
        return pathLatLng;
    }

    /**
     * On a cache hit, onFinish runs synchronously on the caller's thread. On a miss, the query
     * runs on a new thread and onFinish is called there. Callers must cope with either. Columns
     * are table-qualified and read by position 0 to 5, so the projection order must match the
     * getters below.
     */
    public void getStopsForRouteInBackgroundThread(final String routeTag, final OnStopsLoadListener listener) {
        // Final because the Runnable captures it to store the loaded list under the same key.
        final String key = TAG + " getStopsForRoute " + routeTag;
        List<Stop> result = getStopsForRouteCache.get(key);
        if (result == null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Uri stopsAtRouteUri = ContentUriHelper.getStopsAtRoute(routeTag, context);
                    Cursor cursor = context.getContentResolver().query(stopsAtRouteUri,
                            new String[]{
                                    "Stops._id",
                                    "Stops.tag",
                                    "Stops.title",
                                    "Stops.lat",
                                    "Stops.lon",
                                    "Stops.stopId",
                            },
                            null, null, null);
                    List<Stop> results = new ArrayList<>();
                    // A null cursor reports an empty list and caches nothing, so the next call
                    // retries.
                    if (cursor == null) {
                        listener.onFinish(results);
                        return;
                    }
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            Stop stop = new Stop();
                            stop._id = cursor.getLong(0);
                            stop.tag = cursor.getString(1);
                            stop.title = cursor.getString(2);
                            stop.lat = cursor.getDouble(3);
                            stop.lon = cursor.getDouble(4);
                            stop.stopId = cursor.getString(5);
                            results.add(stop);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    // Cached before notifying, so a listener that requests the same route again
                    // gets the cache hit path.
                    getStopsForRouteCache.put(key, results);
                    if (listener != null)
                        listener.onFinish(results);
                }
            };
            Thread thread = new Thread(r);
            thread.start();
        } else {
            listener.onFinish(result);
        }
    }

    /**
     * Unpacks the bounds into south/north latitude and west/east longitude for the worker below.
     * The result is never cached.
     */
    public void getStopsInAreaInBackgroundThread(LatLngBounds latLngBounds, OnStopsLoadListener listener) {
        getStopsInAreadInBackgroundThread(listener, latLngBounds.southwest.latitude, latLngBounds.northeast.latitude, latLngBounds.southwest.longitude, latLngBounds.northeast.longitude);
    }

    /**
     * Queries every stop inside the latitude and longitude box on a new thread and passes the list
     * to the listener on that thread. A null listener is tolerated, and the query still runs.
     */
    private void getStopsInAreadInBackgroundThread(final OnStopsLoadListener listener, final double latSouth, final double latNorth, final double longWest, final double longEast) {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The doubles are concatenated into SQL text with Double.toString, for example lat
                // BETWEEN 43.6 AND 43.7.
                Uri stopUri = ContentUriHelper.getStopUri(context);
                // min/max so the bounds work regardless of argument order
                String selection = "(lat BETWEEN " + Math.min(latSouth, latNorth) + " AND " + Math.max(latSouth, latNorth) +
                        ") AND (" +
                        "lon BETWEEN " + Math.min(longWest, longEast) + " AND " + Math.max(longWest, longEast) + ")";
                String[] projection = {
                        "_id",
                        "tag",
                        "title",
                        "lat",
                        "lon",
                        "routesCsv",
                        "stopId",
                        "directionName"
                };
                String sortOrder = null;
                Cursor cursor = context.getContentResolver().query(stopUri, projection, selection, null, sortOrder);
                List<Stop> stops = new ArrayList<>();
                if (cursor == null) {
                    if (listener != null)
                        listener.onFinish(stops);
                    return;
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Stop stop = new Stop();
                        // Columns are found by name here, so these reads don't depend on the
                        // projection's order.
                        stop._id = cursor.getLong(cursor.getColumnIndex("_id"));
                        stop.tag = cursor.getString(cursor.getColumnIndex("tag"));
                        stop.title = cursor.getString(cursor.getColumnIndex("title"));
                        stop.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                        stop.lon = cursor.getDouble(cursor.getColumnIndex("lon"));
                        stop.routesCsv = cursor.getString(cursor.getColumnIndex("routesCsv"));
                        stop.stopId = cursor.getString(cursor.getColumnIndex("stopId"));
                        stop.directionName = cursor.getString(cursor.getColumnIndex("directionName"));
                        stops.add(stop);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                if (listener != null)
                    listener.onFinish(stops);
            }
        };
        Thread thread = new Thread(r);
        thread.start();
    }

    /**
     * Synchronous form of the area query, returning the list directly and caching nothing. Bounds
     * go in as given. SQL BETWEEN a AND b matches only when a <= b, so rows are found only if
     * southwest latitude and longitude are not above northeast ones.
     */
    public List<Stop> getStopsInArea(LatLngBounds latLngBounds) {
        Uri stopUri = ContentUriHelper.getStopUri(context);
        String selection = "(lat BETWEEN " + latLngBounds.southwest.latitude +
                " AND " + latLngBounds.northeast.latitude + ") AND (lon BETWEEN " +
                latLngBounds.southwest.longitude + " AND " + latLngBounds.northeast.longitude + ")";
        String[] projection = {"_id", "tag",
                "title", "lat", "lon",
                "routesCsv", "stopId", "directionName"};
        String sortOrder = null;
        Cursor cursor;
        cursor = context.getContentResolver().query(stopUri, projection, selection, null, sortOrder);
        List<Stop> stops = new ArrayList<>();
        // A null cursor gives an empty list.
        if (cursor == null)
            return stops;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Stop stop = new Stop();
                stop._id = cursor.getLong(cursor.getColumnIndex("_id"));
                stop.tag = cursor.getString(cursor.getColumnIndex("tag"));
                stop.title = cursor.getString(cursor.getColumnIndex("title"));
                stop.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                stop.lon = cursor.getDouble(cursor.getColumnIndex("lon"));
                stop.routesCsv = cursor.getString(cursor.getColumnIndex("routesCsv"));
                stop.stopId = cursor.getString(cursor.getColumnIndex("stopId"));
                stop.directionName = cursor.getString(cursor.getColumnIndex("directionName"));
                stops.add(stop);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return stops;
    }

    /**
     * Never returns null. If the row is missing, a blank Stop with unset fields is cached and
     * returned. A null cursor returns a blank Stop without caching it. Columns are read by
     * position in projection order.
     */
    public Stop getStopObjectForRowId(long rowId) {
        String key = TAG + " getStopObjectForRowId " + rowId;
        Stop stop = getStopObjectForRowIdCache.get(key);
        if (stop != null) {
            return stop;
        }

        stop = new Stop();
        String[] projection = new String[]{"tag", "title",
                "lat", "lon", "stopId",
                "routesCsv", "directionName"};
        Cursor cursor;
        Uri stopUriWithRow = ContentUris.withAppendedId(ContentUriHelper.getStopUri(context), rowId);
        cursor = context.getContentResolver().query(stopUriWithRow, projection, null, null, null);
        if (cursor == null)
            return stop;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            stop.tag = cursor.getString(0);
            // A null title becomes a single space, so callers can use title without a null check.
            stop.title = cursor.isNull(1) ? " " : cursor.getString(1);
            stop.lat = cursor.getDouble(2);
            stop.lon = cursor.getDouble(3);
            stop.stopId = cursor.getString(4);
            stop.routesCsv = cursor.getString(5);
            stop.directionName = cursor.getString(6);
            // _id is set from the argument, not read from the cursor, and only when a row was
            // found.
            stop._id = rowId;
        }
        cursor.close();
        getStopObjectForRowIdCache.put(key, stop);
        return stop;

    }

    /**
     * Returns the stop whose tag matches, or a blank Stop if none does. Like the row-id lookup, a
     * blank result is cached when the cursor existed.
     */
    public Stop getStopObjectForStopTag(String stopTag) {
        String key = TAG + " getStopObjectForStopTag " + stopTag;
        Stop stop = getStopObjectForStopTagCache.get(key);
        if (stop != null) {
            return stop;
        }
        String[] projection = new String[]{"_id", "title",
                "lat", "lon", "stopId",
                "routesCsv", "directionName"};
        Cursor cursor;
        // LIMIT 1 rides on the sort order, so when several rows share a tag the alphabetically
        // first title wins. For example, rows titled "B St" and "A St" for the same tag yield "A
        // St".
        cursor = context.getContentResolver().query(ContentUriHelper.getStopUri(context), projection,
                "tag= ?", new String[]{stopTag}, "title ASC LIMIT 1");
        stop = new Stop();
        if (cursor == null)
            return stop;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            stop._id = cursor.getLong(0);
            stop.title = cursor.isNull(1) ? " " : cursor.getString(1);
            stop.lat = cursor.getDouble(2);
            stop.lon = cursor.getDouble(3);
            stop.stopId = cursor.getString(4);
            stop.routesCsv = cursor.getString(5);
            stop.directionName = cursor.getString(6);
            // tag is copied from the argument only when a row was found, so a blank result keeps
            // tag unset.
            stop.tag = stopTag;
        }
        cursor.close();
        getStopObjectForStopTagCache.put(key, stop);
        return stop;

    }

    /**
     * The cache key uses stop.tag but the query uses stop._id. Two Stop objects with the same tag
     * share one cached list even if their _id values differ. stop must be non-null.
     */
    public List<Route> getRoutesForStop(Stop stop) {
        String key = TAG + " getRoutesForStop " + stop.tag;
        List<Route> routes = getRoutesForStopCache.get(key);
        if (routes != null) {
            return routes;
        }
        Uri routeAtStopUri = ContentUriHelper.getRoutesAtStop(stop._id, context);
        String[] projection = new String[]{"_id",
                "tag", "latMin",
                "latMax", "lonMin",
                "lonMax", "color", "title"};
        Cursor cursor;
        // Each row becomes a Route read by position, so the getters must follow the projection
        // order.
        cursor = context.getContentResolver().query(routeAtStopUri, projection, null, null, null);
        routes = new ArrayList<>();
        if (cursor == null)
            return routes;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Route route = new Route();
                route._id = cursor.getLong(0);
                route.tag = cursor.getString(1);
                route.latMin = cursor.getDouble(2);
                route.latMax = cursor.getDouble(3);
                route.lonMin = cursor.getDouble(4);
                route.lonMax = cursor.getDouble(5);
                route.color = cursor.getString(6);
                route.title = cursor.getString(7);
                routes.add(route);
                cursor.moveToNext();
            }
        }
        cursor.close();
        getRoutesForStopCache.put(key, routes);
        return routes;

    }

    /**
     * A try/finally closes the cursor even if a getter throws. A null cursor returns a blank Route
     * that is not cached. A missing row caches a blank Route whose tag stays unset.
     */
    public Route getRouteObjectForTag(String routeTag) {

        String key = TAG + " getRouteObjectForTag " + routeTag;
        Route route = getRouteObjectForTagCache.get(key);
        if (route != null)
            return route;
        Uri routeUri = ContentUriHelper.getRouteUri(context);
        String[] projection = new String[]{"_id",
                "latMin", "latMax",
                "lonMin", "lonMax",
                "color", "title"};
        String where = "tag=?";
        String[] selectionArgs = new String[]{routeTag};
        Cursor cursor = context.getContentResolver().query(routeUri, projection, where, selectionArgs, null);
        try {
            route = new Route();
            if (cursor == null)
                return route;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                route.tag = routeTag;
                route._id = cursor.getLong(0);
                route.latMin = cursor.getDouble(1);
                route.latMax = cursor.getDouble(2);
                route.lonMin = cursor.getDouble(3);
                route.lonMax = cursor.getDouble(4);
                route.color = cursor.getString(5);
                route.title = cursor.getString(6);
            }
            getRouteObjectForTagCache.put(key, route);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return route;
    }

    /**
     * Looks up by row id appended to the route URI. _id is set from the argument only when a row
     * exists. A blank Route is cached for a missing row and returned uncached for a null cursor.
     */
    public Route getRouteObject(long routeRowId) {

        String key = TAG + " getRouteObject " + routeRowId;
        Route route = getRouteObjectCache.get(key);
        if (route != null)
            return route;
        Uri routeUriWithRow = ContentUris.withAppendedId(ContentUriHelper.getRouteUri(context), routeRowId);
        String[] projection = new String[]{"tag", "latMin",
                "latMax", "lonMin",
                "lonMax", "color", "title"};
        Cursor cursor;
        cursor = context.getContentResolver().query(routeUriWithRow, projection, null, null, null);
        route = new Route();
        if (cursor == null)
            return route;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            route._id = routeRowId;
            route.tag = cursor.getString(0);
            route.latMin = cursor.getDouble(1);
            route.latMax = cursor.getDouble(2);
            route.lonMin = cursor.getDouble(3);
            route.lonMax = cursor.getDouble(4);
            route.color = cursor.getString(5);
            route.title = cursor.getString(6);
        }
        cursor.close();
        getRouteObjectCache.put(key, route);
        return route;
    }

    /**
     * Reads the direction row by id. The projection holds name, route tag, tag, title, branch and
     * useForUI, read in that order. A missing row caches the blank Direction made before the
     * query.
     */
    public Direction getDirectionObjectForId(long directionId) {
        String key = TAG + " getDirectionObjectForId " + directionId;
        Direction direction = getDirectionObjectForIdCache.get(key);
        if (direction != null) {
            return direction;
        }
        direction = new Direction();
        Uri directionUriWithId = ContentUris.withAppendedId(ContentUriHelper.getDirectionsUri(context), directionId);
        String[] projection = new String[]{
                "name",
                "route__tag",
                "tag",
                "title",
                "branch",
                "useForUI"};
        Cursor cursor;
        cursor = context.getContentResolver().query(directionUriWithId, projection, null, null, null);
        if (cursor == null)
            return direction;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            direction = new Direction();
            String name =  cursor.getString(0);
            String routeTag =  cursor.getString(1);
            String tag =  cursor.getString(2);
            String title =  cursor.getString(3);
            String branch =  cursor.getString(4);
            int useForUi = cursor.getInt(5);
            direction.name = name;
            direction.route__tag = routeTag;
            direction.tag = tag;
            direction.title = title;
            direction.branch = branch;
            direction.useForUI = useForUi;
        }
        cursor.close();
        getDirectionObjectForIdCache.put(key, direction);
        return direction;
    }

    /**
     * Finds the direction by tag through a selection on the plain directions URI. If several rows
     * share the tag, the first row the cursor returns is used, since no sort order is given.
     */
    public Direction getDirectionObjectForTag(String tag) {
        String key = TAG + " getDirectionObjectForTag " + tag;
        Direction direction = getDirectionObjectForTagCache.get(key);
        if (direction != null) {
            return direction;
        }
        direction = new Direction();
        Uri directionUriWithTag = ContentUriHelper.getDirectionsUri(context);
        String[] projection = new String[]{
                "name",
                "route__tag",
                "_id",
                "title",
                "branch",
                "useForUI"};
        Cursor cursor;
        cursor = context.getContentResolver().query(directionUriWithTag, projection, "tag=?", new String[]{tag}, null);
        if (cursor == null)
            return direction;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            direction = new Direction();
            // tag comes from the argument and _id from column 2, so the projection order here
            // differs from the id lookup.
            direction.tag = tag;
            direction.name = cursor.getString(0);
            direction.route__tag = cursor.getString(1);
            direction._id = cursor.getLong(2);
            direction.title = cursor.getString(3);
            direction.branch = cursor.getString(4);
            direction.useForUI = cursor.getInt(5);
        }
        cursor.close();
        getDirectionObjectForTagCache.put(key, direction);
        return direction;
    }

    /**
     * The agency string comes from a resource, so it is resolved against the given Context's
     * configuration.
     */
    public static String getAgencyString(Context context) {
        return context.getString(R.string.settings_default_agency_value);
    }

    /**
     * Builds an empty FrameLayout sized MATCH_PARENT in both dimensions. The caller must add it to
     * a parent for the params to take effect.
     */
    public static FrameLayout buildFrameLayoutContainer(Context context) {
        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fragmentContainer = new FrameLayout(context);
        fragmentContainer.setLayoutParams(containerParams);
        return fragmentContainer;
    }

    /**
     * A null direction gives 0. Otherwise name and title are reduced to one keyword, then mapped
     * to an icon. For example, title "Inbound to Downtown" gives "inbound" and then
     * R.drawable.ic_inbound. Keywords with no icon ("clockwise", "counterclockwise", "none") end
     * as 0.
     */
    public static int getImageResourceForDirection(Direction direction) {
        if (direction == null) {
            return 0;
        }
        return MyContentHelper.getImageResourceForDirectionName(MyContentHelper.getDirectionNameForDirection(direction.name, direction.title));
    }

    /**
     * The comparison ignores case and accepts English and French compass words. Android never
     * assigns resource id 0, so 0 here means no icon.
     */
    public static int getImageResourceForDirectionName(String name) {
        if (name == null) {
            return 0;
        }
        if (name.equalsIgnoreCase("north") || name.equalsIgnoreCase("nord")) {
            return R.drawable.ic_north;
        } else if (name.equalsIgnoreCase("south") || name.equalsIgnoreCase("sud")) {
            return R.drawable.ic_south;
        } else if (name.equalsIgnoreCase("east") || name.equalsIgnoreCase("est")) {
            return R.drawable.ic_east;
        } else if (name.equalsIgnoreCase("west") || name.equalsIgnoreCase("ouest")) {
            return R.drawable.ic_west;
        } else if (name.equalsIgnoreCase("inbound")) {
            return R.drawable.ic_inbound;

        } else if (name.equalsIgnoreCase("outbound")) {
            return R.drawable.ic_outbound;
        }
        return 0;
    }

    /**
     * Both arguments must be non-null. Keywords are tried in a fixed order (inbound, outbound,
     * compass points, rotation), and the first keyword found in either string wins. For example,
     * name "Northbound" with title "Inbound to Main" returns "inbound". Each compass pattern needs
     * a word boundary before the word and rejects some suffixes through the lookahead. "Northern
     * Blvd" fails the north test because "ern" follows, while "Northbound" passes because "bound"
     * is not excluded.
     */
    public static String getDirectionNameForDirection(String directionName, String directionTitle) {
        if (directionName.matches("(?i).*?\\b(inbound).*")
                || directionTitle.matches("(?i).*?\\b(inbound).*"))
            return "inbound";
        else if (directionName.matches("(?i).*?\\b(outbound).*")
                || directionTitle.matches("(?i).*?\\b(outbound).*"))
            return "outbound";
        else if (directionName.matches("(?i).*?\\b(north|nord)(?!ern|minister|east|west|north|north|ch).*")
                || directionTitle.matches("(?i).*?\\b(north|nord)(?!ern|minister|east|west|north|north|ch).*"))
            return "north";
        else if (directionName.matches("(?i).*?\\b(south|sud)(?!ern|minister|east|west|north|north|ch).*")
                || directionTitle.matches("(?i).*?\\b(south|sud)(?!ern|minister|east|west|north|north|ch).*"))
            return "south";
        else if (directionName.matches("(?i).*?\\b(east|est)(?!ern|minister|east|west|north|north|ch).*")
                || directionTitle.matches("(?i).*?\\b(east|est)(?!ern|minister|east|west|north|north|ch).*"))
            return "east";
        else if (directionName.matches("(?i).*?\\b(west|ouest)(?!ern|minister|east|west|north|north|ch).*")
                || directionTitle.matches("(?i).*?\\b(west|ouest)(?!ern|minister|east|west|north|north|ch).*"))
            return "west";
        else if (directionName.matches("(?i).*?\\b(clockwis).*")
                || directionTitle.matches("(?i).*?\\b(clockwis).*"))
            return "clockwise";
        else if (directionName.matches("(?i).*?\\b(kounterc).*")
                || directionTitle.matches("(?i).*?\\b(kounterc).*"))
            return "counterclockwise";
        // Reached when no pattern matched in either string.
        return "none";
    }

    /**
     * Blocks while PredictionsHelper fetches predictions for the stop. The list is sorted in place
     * by Prediction's natural order, and at most predictionLimit entries are joined. On error, the
     * exception's message is returned instead. A limit of 0 or less yields an empty buffer.
     */
    public static StringBuffer getPredictionsAsString(Context context, Stop stop, int predictionLimit) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        PredictionsHelper predictionsHelper = new PredictionsHelper(context);
        PredictionsResult predictionsResult = predictionsHelper.getPredictionsForStop(stop);
        if (predictionsResult.isErrorFree()) {
            List<Prediction> predictions = predictionsResult.getPredictionsWrapper().predictions;
            Collections.sort(predictions);
            ListIterator<Prediction> predictionsIterator = predictions.listIterator();
            // count is the 1-based position of the next prediction. It is raised before appending,
            // so the comma test asks whether one more entry fits. Limit 2 with routes "5" at "0"
            // and "5" at "12" plus a third gives "5:due, 5:12min".
            int count = 1;
            while (predictionsIterator.hasNext() && count <= predictionLimit) {
                ++count;
                Prediction prediction = predictionsIterator.next();
                // Uses the shorter of tag and title, and the title on a tie. For example, tag "10"
                // with title "10 Downtown" shows "10".
                String displayName = prediction.routeTag.length() < prediction.routeTitle.length() ?
                        prediction.routeTag : prediction.routeTitle;
                String predictionForRoute = prediction.minutes;
                stringBuffer.append(displayName).append(":").append(getFormattedMinute(predictionForRoute));
                if (predictionsIterator.hasNext() && count <= predictionLimit) {
                    stringBuffer.append(", ");
                }
            }
            return stringBuffer;
        } else {
            return new StringBuffer(predictionsResult.getE().getMessage());
        }
    }

    /**
     * Only the exact string "0" becomes "due". Any other value gets "min" appended, so "7" becomes
     * "7min".
     */
    private static String getFormattedMinute(String minutes) {
        return minutes != null && minutes.equals("0") ? "due" : minutes + "min";
    }

    /**
     * color is a color resource id, and the result is the packed ARGB value. API 23 and up uses
     * the theme-aware overload with a null theme. Older releases use the single-argument form.
     */
    public static int getColorResource(Context context, int color) {
        int colorToReturn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorToReturn = context.getResources().getColor(color, null);
        } else {
            colorToReturn = context.getResources().getColor(color);
        }
        return colorToReturn;
    }

    /**
     * For one agency value, the label is the first run of digits followed by whitespace in the
     * title. Otherwise it is the first four characters of the tag, or the whole tag if shorter.
     * For example, tag "Express" gives "Expr". currentAgency and the route's tag must be non-null.
     */
    public static String getRouteCircleText(String currentAgency, Route route){
        String circleText;
        if(currentAgency.equals("winston-salem")){
            // leading route number from the title; with none, the tag as for other agencies
            Pattern pattern = Pattern.compile("(\\d+)\\s.*");
            Matcher matcher= pattern.matcher(route.title);
            // find() is not anchored to the start, so "Route 7 Express" yields "7". A title with
            // no digits followed by whitespace, such as "Green Line", falls back to the tag
            // prefix.
            circleText = matcher.find() ? matcher.group(1) : route.tag.substring(0, Math.min(4, route.tag.length()));
        }else{
            circleText = route.tag.substring(0, Math.min(4, route.tag.length()));
        }
        return circleText;
    }

    /**
     * Receives the point list from getLatLngPointsForPathAsync, on that method's worker thread.
     */
    public interface OnLatLngResultListener {
        void onResult(List<LatLng> result);
    }

}
