// Stand-in for Google Play services' geofencing: nothing watches the device's position here. The
// geofences are kept (a test can read them, and the PendingIntent to fire) and every call answers
// success.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private PendingIntent pendingIntent;

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            geofences.put(geofence.getRequestId(), geofence);
        }
        this.pendingIntent = pendingIntent;
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        for (String requestId : requestIds) {
            geofences.remove(requestId);
        }
        return new PendingResult<>(new Status(0));
    }

    /** For tests: the geofences added and not removed, by request id. */
    public Map<String, Geofence> getGeofences() {
        return geofences;
    }

    /** For tests: the PendingIntent given with the last addGeofences. */
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
