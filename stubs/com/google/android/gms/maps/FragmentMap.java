// Part of the stand-in for Google Play services maps: the one GoogleMap that a map fragment
// (MapFragment, SupportMapFragment) keeps, and the callbacks that wait for the fragment's view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

class FragmentMap {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    void add(OnMapReadyCallback callback) {
        pending.add(callback);
    }

    /** Hands the map, made on first use at the given camera, to the waiting callbacks. */
    void deliver(CameraPosition camera) {
        if (map == null)
            map = new GoogleMap(camera);
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }
}
