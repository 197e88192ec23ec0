// Stand-in for Google Play services location's LocationServices: the real services run in the Google
// Play services app, which is not here. Fused location hands on to Android's LocationManager;
// geofencing keeps the geofences and answers success.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }
}
