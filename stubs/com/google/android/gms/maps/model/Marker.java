// Stand-in for Google Play services maps' Marker: a marker kept in its map's list until remove();
// nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.Collection;

public class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Nothing is drawn, so rotation, anchor and alpha (set by an ObjectAnimator) are not kept. */
    public void setRotation(float rotation) {
    }

    public void setAnchor(float anchorU, float anchorV) {
    }

    public void setAlpha(float alpha) {
    }

    public void remove() {
        owner.remove(this);
    }
}
