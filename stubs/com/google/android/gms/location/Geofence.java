// Stand-in for Google Play services location's Geofence: a plain circular region with a request id.
package com.google.android.gms.location;

/**
 * Keeps the region, request id, transitions and expiration its Builder was given.
 */
public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;

    private final String requestId;
    private final int transitionTypes;
    private final long expirationDuration;
    private final double latitude;
    private final double longitude;
    private final float radius;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        transitionTypes = builder.transitionTypes;
        expirationDuration = builder.expirationDuration;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTransitionTypes() {
        return transitionTypes;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public static class Builder {
        private String requestId;
        private int transitionTypes;
        private long expirationDuration;
        private double latitude;
        private double longitude;
        private float radius;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            this.expirationDuration = millis;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /**
         * Builds with no checks, unlike Play services, which throws IllegalArgumentException when
         * request id, transitions, region or expiration is unset.
         */
        public Geofence build() {
            return new Geofence(this);
        }
    }
}
