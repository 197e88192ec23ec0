// Stand-in for Google Play services maps' CameraUpdateFactory; a bounds update is fitted with the
// plain web-mercator projection of Projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN, Float.NaN, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, Float.NaN, Float.NaN);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
    }

    /** Centres the bounds and takes the largest zoom at which they fit in width x height less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double west = Projection.toX(bounds.southwest.longitude);
        double east = Projection.toX(bounds.northeast.longitude);
        double north = Projection.toY(bounds.northeast.latitude);
        double south = Projection.toY(bounds.southwest.latitude);
        double zoomX = Math.log((width - 2 * padding) / (Projection.TILE_SIZE * (east - west))) / Math.log(2);
        double zoomY = Math.log((height - 2 * padding) / (Projection.TILE_SIZE * (south - north))) / Math.log(2);
        LatLng center = new LatLng(Projection.toLatitude((north + south) / 2), Projection.toLongitude((west + east) / 2));
        return new CameraUpdate(center, (float) Math.min(zoomX, zoomY), Float.NaN, Float.NaN);
    }
}
