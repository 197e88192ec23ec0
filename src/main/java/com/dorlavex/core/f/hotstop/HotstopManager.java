/*
 * Keeps the hotstops saved in shared preferences in step with Play services geofences. Every add
 * or remove reads the unexpired hotstops, asks for every stored hotstop's geofence to be removed,
 * then registers the whole new list in one GeofencingRequest. Storage changes only inside the
 * asynchronous result callbacks, which also send the local broadcast the list screen listens for.
 * Expiry is measured from each hotstop's creation time against a shared duration constant.
 */
package com.dorlavex.core.f.hotstop;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.dorlavex.core.models.Hotstop;
import com.dorlavex.core.utils.C;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HotstopManager {

    private static HotstopManager instance;

    /**
     * Synchronized so that two threads making the first call at once still share a single
     * instance.
     */
    public static synchronized HotstopManager getInstance() {
        if (instance == null)
            instance = new HotstopManager();
        return instance;
    }

    /**
     * Registers one enter-only geofence with a 315 m radius for each hotstop that has an id. It
     * returns early on an empty list, when no ids exist, or without fine location permission. On
     * success the hotstops are merged into storage and a broadcast is sent; on failure nothing is
     * stored.
     */
    private void addHotstops(final Context context, final List<Hotstop> hotstops, GoogleApiClient googleApiClient) {

        if (hotstops.size() == 0) {
            return;
        }

        // Add the geofences

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        for (Hotstop stop : hotstops) {

            String geofenceId = stop.getGeofenceId();
            // Hotstops with no id get no geofence, yet the success loop still saves them, since it
            // walks the full list.
            if (geofenceId == null || geofenceId.length() == 0)
                continue;

            builder.addGeofence(new Geofence.Builder().
                    setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).
                    setExpirationDuration(C.DEFAULT_HOTSTOP_EXPIRATION_DURATION_IN_MILLISECONDS).
                    setRequestId(geofenceId).
                    setCircularRegion(stop.getStop().lat, stop.getStop().lon, 315.0F).
                    build());
        }

        GeofencingRequest request = builder.build();
        if (request.getGeofences().size() == 0) {
            return;
        }

        // Transitions are delivered to GeofenceTransitionIntentService; FLAG_UPDATE_CURRENT reuses
        // any pending intent that already has this request code.
        PendingIntent geofencePendingIntent = PendingIntent.getService(context, GeofenceTransitionIntentService.REQUEST_CODE, new Intent(context, GeofenceTransitionIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        boolean isConnected = googleApiClient.isConnected();

        // Geofences cannot be added without the fine location permission
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // If no result comes within 3 seconds, the callback receives a failure status and storage
        // stays unchanged.
        LocationServices.GeofencingApi.addGeofences(
                googleApiClient,
                request,
                geofencePendingIntent
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                if (status.isSuccess()) {
                    List<Hotstop> savedHotstops = SharedPreferenceHelper.getHotstops(context);
                    for (Hotstop hotstop : hotstops) {
                        // Duplicates are detected with Hotstop.equals, so saving the same hotstop
                        // twice stores it once.
                        if (!savedHotstops.contains(hotstop)) {
                            savedHotstops.add(hotstop);
                        }
                    }
                    SharedPreferenceHelper.setHotstops(context, savedHotstops);

                    // Send the broadcast
                    sendBroadcastGeofenceUpdated(context);
                }
            }
        }, 3, TimeUnit.SECONDS);
    }

    private void sendBroadcastGeofenceUpdated(Context context) {
        Intent intent = new Intent();
        intent.setAction("ASZXVL GEOFENCE ADDED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Filters without deleting anything. With a one-hour duration, a hotstop created 59 minutes
     * ago is kept and one created exactly 60 minutes ago is dropped, because the comparison is
     * strict.
     */
    public List<Hotstop> getUnExpiredHotstops(Context context) throws IOException {

        List<Hotstop> storedHotstops = SharedPreferenceHelper.getHotstops(context);

        List<Hotstop> result = new ArrayList<>();

        for (Hotstop stop : storedHotstops) {

            if (System.currentTimeMillis() - stop.getCreated() < C.DEFAULT_HOTSTOP_EXPIRATION_DURATION_IN_MILLISECONDS) {
                result.add(stop);
            }
        }

        return result;
    }

    /**
     * Steps: read the current ones, remove all the stored ones, then register them again with the
     * new one added. Storage updates only when the callbacks run. Without the fine location
     * permission nothing can be registered again, so nothing is removed either.
     */
    public void addHotstop(Context context, Hotstop hotstop, GoogleApiClient googleApiClient) throws IOException {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The list is read before clearing. clearHotstops only starts the removal, addHotstops
        // starts right after, and each saves its change in its own callback.
        List<Hotstop> allHotstops = getUnExpiredHotstops(context);
        clearHotstops(context, googleApiClient);
        allHotstops.add(hotstop);
        addHotstops(context, allHotstops, googleApiClient);
    }

    /**
     * Follows the same steps as addHotstop but with no permission check, dropping every entry
     * equal to hotStop. Removing the last one leaves an empty list, so addHotstops returns at once
     * and only the clear's callback updates storage.
     */
    public void removeHotstop(Context context, Hotstop hotstop, GoogleApiClient googleApiClient) throws IOException {
        List<Hotstop> hotstops = getUnExpiredHotstops(context);
        clearHotstops(context, googleApiClient);

        Iterator<Hotstop> iterator = hotstops.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(hotstop)) {
                iterator.remove();
            }
        }
        addHotstops(context, hotstops, googleApiClient);
    }

    /**
     * Ids are collected without skipping null or empty ones. The callback deletes the hotstops
     * from storage and broadcasts whatever the status is.
     */
    private void removeHotstops(final Context context, final List<Hotstop> hotstops, GoogleApiClient googleApiClient) {

        L.log();

        if (hotstops.size() == 0) {
            return;
        }

        List<String> geofencesToRemove = new ArrayList<>();

        for (Hotstop stop : hotstops) {
            String geofenceId = stop.getGeofenceId();
            geofencesToRemove.add(geofenceId);
        }

        LocationServices.GeofencingApi.removeGeofences(googleApiClient, geofencesToRemove).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {

                SharedPreferenceHelper.deleteHotstops(context, hotstops);

                // Broadcast that the geofences have been updated
                sendBroadcastGeofenceUpdated(context);
            }
        }, 3, TimeUnit.SECONDS);
    }

    /**
     * Removes geofences by id only: storage is untouched, and the broadcast goes out on any
     * status.
     */
    public void removeGeofences(final Context context, List<String> geofencesToRemove, GoogleApiClient googleApiClient) {

        L.log();

        LocationServices.GeofencingApi.removeGeofences(googleApiClient, geofencesToRemove).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                // Broadcast that the geofences have been updated
                sendBroadcastGeofenceUpdated(context);
            }
        }, 3, TimeUnit.SECONDS);
    }

    private void clearHotstops(Context context, GoogleApiClient googleApiClient) throws IOException {

        // Uses the full stored list, expired entries included, unlike getUnExpiredHotstops.
        removeHotstops(context, SharedPreferenceHelper.getHotstops(context), googleApiClient);
    }

    /**
     * Unfiltered: expired hotstops are returned as well.
     */
    public List<Hotstop> getHotstops(Context context) throws IOException {
        return SharedPreferenceHelper.getHotstops(context);
    }

    /**
     * Whole units are floored, except hours, which always get one added. For example, 45,000 ms
     * gives "45 sec", 150,000 ms gives "2 min", and 3,600,000 or 5,400,000 ms both give "2 hr".
     */
    public static String getApproxHotstopExpiryTimeLeft(long expiryTimeInMillis) {

        long diff = expiryTimeInMillis - System.currentTimeMillis();
        if (diff <= 0)
            return "now";

        // Get to seconds
        long seconds = diff / 1000;

        // Less than one minute
        if (seconds < 60) {
            return seconds + " sec";
        }

        // Get to minutes
        long minutes = seconds / 60;

        if (minutes < 60) {
            return minutes + " min";
        }

        // Get to hours, rounded up
        long hours = minutes / 60;

        return (hours + 1) + " hr";
    }
}
