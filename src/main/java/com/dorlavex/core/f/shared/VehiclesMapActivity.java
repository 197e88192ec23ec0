/*
 * Shows a map of live vehicle positions for the route tags passed in the launching intent,
 * optionally centred on one stop. onCreate reads the extras and attaches the map fragment. Once
 * the map is ready, the stop marker is placed and LoadVehicleLocationsHelper fetches positions.
 * When the helper reports completion, a one-shot alarm broadcasts BROADCAST_INTENT_ACTION 15
 * seconds later, and the receiver runs the update again, forming a repeating loop. That loop only
 * continues while the receiver is registered, between onResume and onPause, and onResume restarts
 * it.
 */
package com.dorlavex.core.f.shared;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.BaseActivity;
import com.dorlavex.core.f.map.LocationPermissionRequestHelper;
import com.dorlavex.core.f.shared.asynctasks.LoadVehicleLocationsHelper;
import com.dorlavex.core.utils.C;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.ContentUriHelper;

import java.util.Arrays;

public class VehiclesMapActivity extends BaseActivity {

    /**
     * Action of the alarm broadcast; the receiver's filter uses the same string, so only these
     * reschedule intents trigger a refresh.
     */
    private static final String BROADCAST_INTENT_ACTION = "com.thuptencho.vehiclesmapactivity.action";
    /**
     * Request code sent with the location permission request; onRequestPermissionsResult matches
     * it to turn on the my-location layer.
     */
    private static final int LOCATION_REQUEST = 24;
    public final String TAG =VehiclesMapActivity.class.getSimpleName();
    private MapFragment mMapFragment;
    private String mStopTag;
    /**
     * Each tag in this array becomes one fetch on every refresh.
     */
    private String[] mRouteTags;
    /**
     * Read from the default settings resource in onCreate and passed unchanged to every fetch.
     */
    private String agencyTag;

    /**
     * Icon for the stop marker, built from a vector drawable on first use and reused afterwards.
     */
    BitmapDescriptor bitmapDescriptorBus;

    /**
     * Created once with the first ready map and then reused, so its marker table and last update
     * time survive across refreshes.
     */
    private LoadVehicleLocationsHelper loadVehicleLocations;


    /**
     * Handles the alarm broadcast by asking the fragment for its map again, then refreshing and
     * rescheduling.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_INTENT_ACTION.equals(intent.getAction())){
                if (mMapFragment != null){
                    mMapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override public void onMapReady(GoogleMap map) {
                            updateVehicleLocationsThenScheduleOnce(map);
                        }
                    });

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicles_map);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.vehicle_locations));
        }

        TextView tvTitle = findViewById(R.id.tvTitle);

        //ads
        AdView adView = findViewById(R.id.adView);
        initAdView(adView);


        // The route array drives every refresh; the stop tag may be absent, in which case no stop
        // marker is drawn and the camera is not moved.
        final Bundle extras = getIntent().getExtras();
        mRouteTags = extras.getStringArray("routes tag string array for vehicle map activity");
        mStopTag = extras.getString("stop tag");

        //NO CONNECTION:
        if (!ConnectivityHelper.hasConnection(this)){
            // Only warns; setup continues and the fetches still run.
            Toast.makeText(this, R.string.you_are_not_connected_to_the_internet, Toast.LENGTH_SHORT).show();
        }
        agencyTag = getResources().getString(R.string.settings_default_agency_value);

        // Example: routes {"7","9"} and stop "1234" give "Routes:[7, 9]" on one line and
        // "Stop:1234" on the next.
        tvTitle.setText("Routes:"+ Arrays.toString(mRouteTags)+"\nStop:"+mStopTag);


        setupMap();
    }

    @Override
    protected void onPause() {
        // After this, an alarm that fires while paused finds no receiver, so the refresh loop
        // stops until onResume starts it again.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(BROADCAST_INTENT_ACTION);
        // Registered before the refresh below, so the alarm that this refresh schedules is heard.
        registerReceiver(receiver,intentFilter);

        // On first launch the setupMap callback also runs an update, so two refreshes can start
        // close together; both share the same helper.
        if (mMapFragment != null){
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override public void onMapReady(GoogleMap map) {
                    updateVehicleLocationsThenScheduleOnce(map);
                }
            });
        }
    }

    private void setupMap() {

        GoogleMapOptions options = new GoogleMapOptions();
        // Rotation and tilt are disabled so the map stays north-up and flat, which keeps marker
        // rotations aligned with map north.
        options.rotateGesturesEnabled(false);
        options.zoomControlsEnabled(true);
        options.tiltGesturesEnabled(false);


        mMapFragment = MapFragment.newInstance(options);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {

                //description: add "my location" button.
                if (LocationPermissionRequestHelper.hasLocationPermission(VehiclesMapActivity.this)){
                    // Both the location button and the location layer need the permission checked
                    // just above.
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.setMyLocationEnabled(true);
                }else{
                    // If the user grants the request, onRequestPermissionsResult enables the
                    // location layer, because this callback has already finished.
                    LocationPermissionRequestHelper.requestLocationPermissionsIfNecessary(VehiclesMapActivity.this, LOCATION_REQUEST);
                }
                // Padding in pixels: 10 on the left, top and right and 120 at the bottom, which
                // moves the map controls and the camera centre upward.
                map.setPadding(10,10,10,120);

                // The stop marker and camera move come before the first vehicle fetch.
                if (mStopTag != null){
                    //update the camera so it shows the stop
                    updateCameraOnStop(mStopTag);
                }

                // Starts the first fetch; its completion schedules the next one.
                updateVehicleLocationsThenScheduleOnce(map);
            }
        });

        // The map is only created once the fragment is attached by this transaction, so the
        // callback above runs afterwards.
        getFragmentManager().beginTransaction()
                .replace(R.id.vehicle_map_fragment_container,mMapFragment,"mapFragment").commit();



    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty result means the request was cancelled; this return and the one for a denied
        // permission both skip the super call.
        if (grantResults.length == 0) return;
        for (int res : grantResults){
            if (res != PackageManager.PERMISSION_GRANTED) return;
        }

        switch (requestCode) {
            case LOCATION_REQUEST:
                mMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        // Turns on the location layer of the same map that setupMap configured,
                        // now that permission is held.
                        map.setMyLocationEnabled(true);
                        map.getUiSettings().setMyLocationButtonEnabled(true);
                    }
                });
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    private void updateVehicleLocationsThenScheduleOnce(GoogleMap map) {
        // The helper is bound to the first map it receives; maps passed in later are ignored
        // because it is never rebuilt.
        if(loadVehicleLocations == null){
            loadVehicleLocations = new LoadVehicleLocationsHelper(this,map,agencyTag,mRouteTags);
        }
        // The listener is replaced on every call, so only one reschedule path is attached at a
        // time.
        loadVehicleLocations.setListener(new LoadVehicleLocationsHelper.OnLoadVehicleLocationHelperListener() {
            @Override
            public void onComplete() {
                scheduleOnceForUpdateVehicleLocations();
            }
        });
        // If the helper has no map or no route tags, runnow returns without calling onComplete, so
        // no alarm is set and the loop ends.
        loadVehicleLocations.runnow();
    }

    private void scheduleOnceForUpdateVehicleLocations() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction(BROADCAST_INTENT_ACTION);
        // Uses a fixed request code and FLAG_ONE_SHOT. The intent carries only the action, which
        // is all the receiver checks.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 254154,intent, PendingIntent.FLAG_ONE_SHOT);

        // ELAPSED_REALTIME counts time since boot and does not wake the device. For example, at
        // 100000 ms since boot the alarm targets 115000 ms.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + C.Map.VEHICLE_LOCATION_POLLING_INTERVAL,
                pendingIntent);
    }

    private void updateCameraOnStop(String stopTag) {

        final Uri stopUri = ContentUriHelper.getStopUri(getApplicationContext(), stopTag);
        // Columns are requested as title, lat, lon, and that order is what getString(0),
        // getDouble(1) and getDouble(2) below rely on.
        final Cursor cursor = getContentResolver().query(stopUri,new String[]{"title","lat","lon"},null,null,null);
        if (cursor!=null && cursor.getCount() > 0){
            // Only the first row is used if the tag matches more than one.
            cursor.moveToFirst();
            final String title = cursor.getString(0);
            final double lat = cursor.getDouble(1);
            final double lng = cursor.getDouble(2);
            final LatLng latLng = new LatLng(lat,lng);

            //place a static marker on the stop:

            if (bitmapDescriptorBus == null){
                // Built only when bitmapDescriptorBus is still null, then cached for later calls.
                VectorDrawableCompat vdc = VectorDrawableCompat.create(getResources(),R.drawable.ic_directions_bus_black_24dp,null);
                Bitmap bitmap = BitmapHelper.fromVectorDrawableCompat(vdc);
                bitmapDescriptorBus = BitmapDescriptorFactory.fromBitmap(bitmap);
            }
            final MarkerOptions markerOptions = new MarkerOptions().title(title).icon(bitmapDescriptorBus).position(latLng);
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override public void onMapReady(GoogleMap map) {
                    map.addMarker(markerOptions).setVisible(true);
                    // moveCamera jumps to the stop at zoom level 14 without animating.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,14));
                }
            });

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // The home button shows a close icon and behaves like the back key.
        if (id == android.R.id.home) {
            //custom backpressed
            super.onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
