/*
 * Tests hot stops, stored stops guarded by an enter geofence that rings an alarm. addHotstop walks
 * the add flow: the menu item starts HotstopChooseStopActivity for a result, the test taps a
 * marker's info window on its map, and the chooser's result goes back to MainActivity. The test
 * then waits until the list shows the stop. The geofences live in the map that
 * LocationServices.GeofencingApi.getGeofences() returns and the stops in SharedPreferenceHelper.
 * reset() clears the geofences and LocalBroadcastManager's singleton after each test so nothing
 * leaks into the next. The main test adds two, has a third refused, fires an enter that rings the
 * alarm, then deletes.
 */
package com.dorlavex.core.f.hotstop;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.f.alarm.AlarmActivity;
import com.dorlavex.core.models.Hotstop;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Hot stops: add from the drawer screen, the cap of two, the alarm on entering, delete. */
@RunWith(RobolectricTestRunner.class)
public class HotstopTest {

    /**
     * The application shared with the geofencing, preferences and broadcast calls in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() throws ReflectiveOperationException {
        // Cleared so geofences registered by one test do not appear in the next test's key lists.
        LocationServices.GeofencingApi.getGeofences().clear();
        // LocalBroadcastManager keeps the application of the test that first asked for it.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the static instance makes the next getInstance create a manager bound to the
        // current test's application.
        instance.set(null, null);
    }

    /** Add item -> chooser map around the last location -> info window tap -> result back to the list. */
    private void addHotstop(MainActivity activity, String stopTitle) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_add_new_hotstop);
        // The same Intent object is passed to receiveResult later, which uses it to match the
        // original request.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        HotstopChooseStopActivity chooser = Robolectric.buildActivity(HotstopChooseStopActivity.class, choose).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) chooser.findViewById(R.id.hot_stop_map)).getMapAsync(m -> map[0] = m);
        // Markers appear only after the chooser loads its stops, so the test polls until the named
        // one exists.
        TestSupport.waitFor("stop markers", () -> marker(map[0], stopTitle) != null);
        // Tapping the info window picks that stop; the chooser sets its result and finishes.
        map[0].getOnInfoWindowClickListener().onInfoWindowClick(marker(map[0], stopTitle));
        assertTrue(chooser.isFinishing());
        // Delivers the chooser's result code and data to MainActivity as the answer to its
        // request.
        shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        TestSupport.waitFor("list reload", () -> rows(activity).toString().contains(stopTitle));
    }

    /**
     * Returns null when the marker is absent, so waitFor can keep polling.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    /**
     * Each row view is built straight from the adapter with no recycled view, so texts are read
     * even when the ListView has not laid out; hidden TextViews are skipped by TestSupport.texts.
     */
    private static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listview_hotstops);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(TestSupport.texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    @Test
    public void twoHotstopsAreAddedTheThirdRefusedAndEnteringOneRingsTheAlarmAndRemovesIt() {
        // Both location permissions are granted, and a last known GPS position is set for the
        // chooser's map to centre on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.4400);
        here.setLongitude(-80.0080);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The phone's notification sound, which the alarm plays.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, Uri.parse("content://media/internal/audio/media/1"));
        // Gives every media source a 1000 ms duration with no preparation delay, so the alarm's
        // sound can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.item_hotstop, 0);
        // The drawer switches screens through posted work, so the test waits for the hot stops
        // list.
        TestSupport.waitFor("hot stops screen", () -> activity.findViewById(R.id.listview_hotstops) != null);
        assertEquals("Hot stops", activity.getTitle().toString());

        addHotstop(activity, "Front St & Oak Ave");
        addHotstop(activity, "Front St & Pine Ave");
        // "Expires in about 3 hr" matches the geofence's 10800000 ms lifetime, which is 3 ×
        // 3,600,000 ms.
        assertEquals(Arrays.asList("Front St & Oak Ave Expires in about 3 hr", "Front St & Pine Ave Expires in about 3 hr"), rows(activity));
        Map<String, Geofence> geofences = LocationServices.GeofencingApi.getGeofences();
        // Geofence ids are the stop tags, in the order the stops were added.
        assertEquals(Arrays.asList("s1", "s2"), new ArrayList<>(geofences.keySet()));
        // Each geofence is 315 m in radius and triggers only on entering.
        assertEquals(315f, geofences.get("s1").getRadius(), 0);
        assertEquals(10800000L, geofences.get("s1").getExpirationDuration());
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, geofences.get("s1").getTransitionTypes());

        shadowOf(activity).clickMenuItem(R.id.menu_item_add_new_hotstop);
        // With two stored, the third add starts no chooser and shows the limit message as a toast.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.only_two_alarms_remove_one_to_create_another_), ShadowToast.getTextOfLatestToast());

        // The geofencing service fires the kept PendingIntent for an enter at s1.
        Intent enter = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[]{"s1"});
        // Clears earlier starts so the service and activity read below are the ones this enter
        // causes.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        try {
            // Sends the PendingIntent kept with the geofences, filled in with the enter transition
            // and the id s1.
            LocationServices.GeofencingApi.getPendingIntent().send(app, 0, enter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        // The IntentService is built and its onHandleIntent called directly, running the
        // transition work on the test thread.
        GeofenceTransitionIntentService service = Robolectric.buildIntentService(GeofenceTransitionIntentService.class, serviceIntent).create().get();
        service.onHandleIntent(serviceIntent);
        // Handling the enter starts AlarmActivity.
        Intent alarmIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarmIntent.getComponent().getClassName());

        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, alarmIntent).setup().get();
        // The alarm names the stop whose geofence was entered.
        assertEquals("Front St & Oak Ave", ((TextView) alarm.findViewById(R.id.hotstop_alarm_message)).getText().toString());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Ringing removes the entered stop's geofence and its stored hot stop, leaving s2 alone.
        assertEquals(Arrays.asList("s2"), new ArrayList<>(geofences.keySet()));
        assertEquals(1, SharedPreferenceHelper.getHotstops(app).size());
        // Dismissing stops the vibration and finishes the alarm.
        alarm.findViewById(R.id.hotstop_alarm_button).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(alarm.isFinishing());

        // Delete asks first, then drops the geofence and the stored hot stop.
        TestSupport.waitFor("list reload", () -> rows(activity).size() == 1);
        ListView list = activity.findViewById(R.id.listview_hotstops);
        // Builds row 0's view to reach its delete button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.hotstop_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog is what removes the geofence and the stored stop.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("empty list", () -> rows(activity).isEmpty());
        assertTrue(geofences.isEmpty());
        assertTrue(SharedPreferenceHelper.getHotstops(app).isEmpty());
    }

    @Test
    public void addingAHotStopWithApproximateLocationOnlyKeepsTheOnesSaved() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // s1 is stored beforehand as the one existing hot stop.
        MyContentHelper db = MyContentHelper.newInstance(app);
        Hotstop saved = new Hotstop(db.getStopObjectForStopTag("s1"));
        SharedPreferenceHelper.setHotstops(app, new ArrayList<>(Arrays.asList(saved)));
        // The connected client is passed to addHotstop for its location calls.
        GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(LocationServices.API).build();
        client.connect();

        HotstopManager.getInstance().addHotstop(app, new Hotstop(db.getStopObjectForStopTag("s2")), client);
        // With only coarse location granted, s2 is not added and the stored list stays as it was.
        assertEquals(Arrays.asList(saved), SharedPreferenceHelper.getHotstops(app));
    }

    @Test
    public void theAlarmIsDismissedBeforeItsStartedBroadcastArrives() {
        // The alarm is built for stop s1 under the extra "triggered_hotstop_ids".
        Intent intent = new Intent(app, AlarmActivity.class).putExtra("triggered_hotstop_ids", new String[]{"s1"});
        // Built with create, start and resume and no looper idling, so the click happens before
        // anything posted during start-up runs.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, intent).create().start().resume().get();
        alarm.findViewById(R.id.hotstop_alarm_button).performClick();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void theHotStopsScreenLeftForAnotherNoLongerReloadsOnGeofenceUpdates() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.item_hotstop, 0);
        TestSupport.waitFor("hot stops screen", () -> activity.findViewById(R.id.listview_hotstops) != null);
        ListView list = activity.findViewById(R.id.listview_hotstops);
        // Keeps the adapter shown now to compare after the broadcast.
        ListAdapter shown = list.getAdapter();
        drawer.getMenu().performIdentifierAction(R.id.item_reminder, 0);
        // The hot stops list is gone once the reminders screen has replaced it.
        TestSupport.waitFor("reminders screen", () -> activity.findViewById(R.id.listview_hotstops) == null);

        // sendBroadcastSync delivers to registered receivers at once; the adapter staying the same
        // shows the left screen no longer reloads its list.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("ASZXVL GEOFENCE ADDED"));
        assertSame(shown, list.getAdapter());
    }
}
