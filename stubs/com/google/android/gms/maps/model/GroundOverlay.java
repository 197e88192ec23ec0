// Stand-in for Google Play services maps' GroundOverlay: an image kept in its map's list until
// remove(); nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.Collection;

public class GroundOverlay {
    private final Collection<GroundOverlay> owner;
    private final GroundOverlayOptions options;

    /** Made by GoogleMap.addGroundOverlay; owner is the map's overlay list. */
    public GroundOverlay(GroundOverlayOptions options, Collection<GroundOverlay> owner) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getLocation();
    }

    public void remove() {
        owner.remove(this);
    }
}
