package com.dorlavex.core.f.hotstop;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.dorlavex.core.f.alarm.AlarmActivity;

import java.util.List;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Starts the alarm screen
 * with the ids of the entered geofences.
 */
public class GeofenceTransitionIntentService extends IntentService {

    public static final int REQUEST_CODE = 34;

    private final String TAG = GeofenceTransitionIntentService.class.getName();

    /**
     * Constructor method.
     */
    public GeofenceTransitionIntentService() {
        super("ReceiveTransitionsIntentService");
    }

    /**
     * Constructor method.
     * @param name of the Intent Service.
     */
    public GeofenceTransitionIntentService(String name) {
        super(name);
    }

    /**
     * Handles the intent and retrieves the necessary data from the GeofencingEvent.
     * @param intent that will be handled.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent != null) {
            // Only enter transitions start the alarm; exit and dwell events are dropped without
            // action.
            if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                String[] triggeredGeofenceIds = new String[triggeringGeofences.size()];
                for (int i=0; i<triggeredGeofenceIds.length; i++) {
                    triggeredGeofenceIds[i] = triggeringGeofences.get(i).getRequestId();
                }
                // The ids go onto the incoming intent itself, so any extras Location Services put
                // there travel on to the alarm screen too.
                intent.putExtra("triggered_hotstop_ids", triggeredGeofenceIds);
                intent.setClass(this.getApplicationContext(), AlarmActivity.class);
                // A service has no task of its own, so starting an activity from it needs a new
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_class", TAG);
                startActivity(intent);
            }
        }
    }
}
