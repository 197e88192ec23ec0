/*
 * Shows an alarm screen for hotstops whose geofences fired and clears those hotstops afterwards.
 * onCreate reads the triggered stop ids from the intent extras, builds the message from their stop
 * titles, wires the dismiss button and connects a Google API client. onResume puts the window over
 * the lockscreen, registers vibrateReceiver and then sends the "alarm_activity_started" broadcast
 * that the receiver answers by starting vibration and the ringtone, and it deletes the matching
 * hotstops from shared preferences. onPause stops sound and vibration and unregisters the
 * receiver, and onConnected hands the same ids to HotstopManager to remove their geofences.
 */
package com.dorlavex.core.f.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.BaseActivity;
import com.dorlavex.core.f.hotstop.HotstopManager;
import com.dorlavex.core.models.Hotstop;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = AlarmActivity.class.getName();
    /**
     * Set once in onCreate and read again by removeTriggeredGeofenceFromStorage and onConnected,
     * so onCreate must run before either of them.
     */
    private String[] triggered_hotstop_ids;

    private GoogleApiClient mGoogleApiClient;
    /**
     * vibe and ringTone stay null until startAlarm runs, which is why the button handler and
     * onPause check them before stopping.
     */
    private Vibrator vibe;

    private Ringtone ringTone;

    /**
     * Starts the alarm once this activity broadcasts that it has started (sent from onResume).
     */
    private BroadcastReceiver vibrateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("alarm_activity_started".equals(intent.getAction())) {
                startAlarm();
            }
        }
    };

    /**
     * Shows this activity over the lockscreen and turns the screen on.
     */
    private void unlockScreen() {
        Window window = this.getWindow();
        //Dismiss the keyguard
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //When you want to display an Activity over the lockscreen
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //For turning the screen turned on
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        AdView mAdView = findViewById(R.id.adView);
        super.initAdView(mAdView);

        // The launching intent must carry a "triggered_hotstop_ids" string array; each entry is
        // used as a stop tag for MyContentHelper lookups.
        triggered_hotstop_ids = getIntent().getExtras().getStringArray("triggered_hotstop_ids");

        // get the stop titles of the triggered ids in order to set them to the TextView
        StringBuffer stringBuffer = new StringBuffer();
        // Puts commas only between titles, with no spaces: ids for stops titled A, B and C give
        // "A,B,C".
        boolean first = true;
        for (String triggered_hotstop_id : triggered_hotstop_ids) {
            MyContentHelper instance = MyContentHelper.newInstance(getApplicationContext());
            Stop stopObjectForStopTag = instance.getStopObjectForStopTag(triggered_hotstop_id);
            if (first) {
                first = false;
                stringBuffer.append(stopObjectForStopTag.title);
            } else {
                stringBuffer.append(",");
                stringBuffer.append(stopObjectForStopTag.title);
            }
        }

        TextView message = findViewById(R.id.hotstop_alarm_message);
        message.setText(stringBuffer);

        AppCompatButton btn = findViewById(R.id.hotstop_alarm_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm may not have started yet if the button is pressed before the broadcast
                // arrives, so either field can still be null here.
                if (vibe != null) {
                    vibe.cancel();
                }
                if (ringTone != null && ringTone.isPlaying()) {
                    ringTone.stop();
                }
                finish();
            }
        });

        // onConnected removes the triggered geofences once the client connects.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // The connection is asynchronous; geofences are removed only later, in onConnected.
        mGoogleApiClient.connect();

    }

    private void startAlarm() {


        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrator patterns alternate wait and vibrate durations in milliseconds, starting with a
        // wait. With repeat index 5 the whole pattern plays once, then the part from the sixth
        // value to the end loops until cancel is called.
        long[] pattern = new long[]{300, 200, 300, 300, 200, 300, 200, 300, 300, 200, 300};
        vibe.vibrate(pattern, 5); //repeat from index 5

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);


        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // With a wired headset plugged in, the default ringtone sound is used instead of the
        // default notification sound.
        if (audioManager.isWiredHeadsetOn()) {
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        }

        ringTone = RingtoneManager.getRingtone(AlarmActivity.this, notification);
        ringTone.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        unlockScreen();
        IntentFilter filter = new IntentFilter("alarm_activity_started");
        // The receiver must be registered before the broadcast below is sent, or this activity
        // would miss its own start signal and no alarm would sound.
        registerReceiver(vibrateReceiver, filter);

        Intent intent = new Intent();
        intent.setAction("alarm_activity_started");
        sendBroadcast(intent);
        // Runs on every resume, so the same ids are deleted from storage again each time the
        // activity returns to the foreground.
        removeTriggeredGeofenceFromStorage();
    }

    /**
     * Each triggered id is resolved to its Stop and wrapped in a Hotstop, and the whole list is
     * passed to SharedPreferenceHelper.deleteHotstops in one call.
     */
    private void removeTriggeredGeofenceFromStorage() {
        List<Hotstop> hotstops = new ArrayList<>();
        for (String triggered_hotstop_id : triggered_hotstop_ids) {
            MyContentHelper instance = MyContentHelper.newInstance(this);
            Stop stopObjectForStopTag = instance.getStopObjectForStopTag(triggered_hotstop_id);
            hotstops.add(new Hotstop(stopObjectForStopTag));
        }

        SharedPreferenceHelper.deleteHotstops(this, hotstops);
    }


    @Override
    protected void onPause() {
        if (vibe != null) {
            vibe.cancel();
        }

        if (ringTone != null && ringTone.isPlaying()) {
            ringTone.stop();
        }
        // Undoes the registration made in onResume, so each resume and pause pair registers and
        // unregisters exactly once.
        unregisterReceiver(vibrateReceiver);
        super.onPause();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // finally remove the triggered geofence:
        HotstopManager.getInstance().removeGeofences(this, Arrays.asList(triggered_hotstop_ids), mGoogleApiClient);
    }

    /**
     * Suspension and connection failure are both ignored, so geofences are removed only if the
     * client reaches onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
