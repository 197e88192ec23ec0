// Stand-in for Google Play services maps' Projection: plain web mercator (256 px tiles, north up) on a
// view of a fixed size, centred on the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    static final double TILE_SIZE = 256;
    /** Size in pixels of the view the stand-in map is taken to fill. */
    public static final int VIEW_WIDTH = 1080;
    public static final int VIEW_HEIGHT = 1920;

    private final double centerX;
    private final double centerY;
    private final double worldSize;

    Projection(CameraPosition camera) {
        centerX = toX(camera.target.longitude);
        centerY = toY(camera.target.latitude);
        worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, VIEW_HEIGHT));
        LatLng northeast = fromScreenLocation(new Point(VIEW_WIDTH, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public Point toScreenLocation(LatLng location) {
        double x = (toX(location.longitude) - centerX) * worldSize + VIEW_WIDTH / 2.0;
        double y = (toY(location.latitude) - centerY) * worldSize + VIEW_HEIGHT / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + (point.x - VIEW_WIDTH / 2.0) / worldSize;
        double y = centerY + (point.y - VIEW_HEIGHT / 2.0) / worldSize;
        return new LatLng(toLatitude(y), toLongitude(x));
    }

    /** Longitude to a fraction of the world's width, 0 at 180 W. */
    static double toX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to a fraction of the world's height, 0 at the top. */
    static double toY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double toLongitude(double x) {
        return Math.max(0, Math.min(1, x)) * 360 - 180;
    }

    static double toLatitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Math.max(0, Math.min(1, y))))));
    }
}
