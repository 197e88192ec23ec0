/*
 * Draws the path lines of one route on a Google map and removes the lines of the route drawn
 * before it. Path ids are read on a new background thread, and each path's points arrive
 * asynchronously. Each finished line is posted to the Handler made when the helper was created, so
 * the helper must be built on the main thread. previousRouteTag is shared between calls and
 * callbacks: it both skips a repeat request for the same route and lets late lines from an older
 * route be dropped.
 */
package com.dorlavex.core.f.shared;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.util.ArrayList;
import java.util.List;

public class MyMapHelper {

    /**
     * Tag of the route last requested; it starts as null, so route.tag.equals(null) is false and
     * the first call always draws.
     */
    private String previousRouteTag;
    private final Handler mHandler = new Handler();
    private final List<Polyline> polylines = new ArrayList<>();

    public void addRoutePathsToMap(final Context context, final Route route, final GoogleMap map) {
        // Asking again for the same route reloads nothing and keeps the lines already drawn;
        // route.tag must not be null here.
        if (route.tag.equals(previousRouteTag)) {
            return;
        }

        // Runs on the caller's thread before any background work starts, so old lines are gone
        // before the new tag lets fresh lines through.
        clearPolylines();
        previousRouteTag = route.tag;

        Runnable getPathRunnable = new Runnable() {
            @Override
            public void run() {
                // The path-id query runs on this worker thread; each id then starts its own
                // asynchronous point load, giving one line per path.
                long[] pathIds = MyContentHelper.newInstance(context).getPathIdsForRoute(route.tag);
                for (final long pathId : pathIds) {
                    MyContentHelper.newInstance(context).getLatLngPointsForPathAsync(pathId, new MyContentHelper.OnLatLngResultListener() {
                        @Override
                        public void onResult(List<LatLng> latLngList) {
                            // Width 3, and a colour with alpha prefix 33 (hex 0x33 = 51 of 255,
                            // about 20% opacity). For example, route.color "FF0000" gives
                            // "#33FF0000"; route.color must be a six-digit hex value or parseColor
                            // throws.
                            final PolylineOptions polylineOptions = new PolylineOptions()
                                    .addAll(latLngList)
                                    .width(3)
                                    .color(Color.parseColor("#33" + route.color));
                            // Map objects may only be changed on the main thread, so adding is
                            // posted through mHandler; a line that arrives after another route was
                            // chosen is dropped.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!route.tag.equals(previousRouteTag)) {
                                        return;
                                    }
                                    Polyline polyline = map.addPolyline(polylineOptions);
                                    polylines.add(polyline);
                                }
                            });
                        }
                    });
                }

            }
        };
        Thread t = new Thread(getPathRunnable);
        t.start();
    }

    /**
     * Removes the lines from the map and empties the list.
     */
    private void clearPolylines() {
        // Each line is removed from the map; the list is emptied afterwards so a later clear does
        // not remove them twice.
        for (Polyline polyline : polylines) {
            synchronized (polylines) {
                polyline.remove();
            }
        }
        polylines.clear();
    }
}
