/*
 * Shows one route on a map with live vehicle positions and stop markers; tapping a stop marker's
 * info window opens that stop's details. The route tag comes from saved state or the intent, and
 * onCreate loads the Route object. Each onResume attaches or finds the MapFragment and registers
 * mapReadyCallback. That callback clears the map, starts a repeating vehicle-location poll, sets
 * up the controls, fits the camera to the route's bounds and reloads stop markers whenever the
 * camera settles. The loadVehicleLocationHelper field is shared with the polling threads:
 * replacing it or setting it to null in onPause ends the old poll.
 */
package com.dorlavex.core.f.shared;

import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.BaseActivity;
import com.dorlavex.core.f.map.LocationPermissionRequestHelper;
import com.dorlavex.core.f.shared.asynctasks.LoadVehicleLocationsHelper;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.C;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RoutePathMapActivity extends BaseActivity {

    public final String TAG = RoutePathMapActivity.class.getName();

    private Route mRoute;
    private String routeTag;
    private String selectedStopTag;
    private Context mContext;

    private MapFragment mMapFragment;
    private Handler mHandler;
    /**
     * Stop markers keyed by stop tag. A later stop load finds and re-icons a marker here instead
     * of adding a second one. The map is rebuilt on each set-up, so this is cleared together with
     * it.
     */
    private final WeakHashMap<String, Marker> markers = new WeakHashMap<>();
    private LoadVehicleLocationsHelper loadVehicleLocationHelper;
    /**
     * Bus icons built once per activity instance and reused by later map set-ups: the large one at
     * full size, the small one at half size, chosen by zoom level.
     */
    private BitmapDescriptor iconSmall;
    private BitmapDescriptor iconLarge;

    private static final String MAP_FRAGMENT_TAG = RoutePathMapActivity.class.getSimpleName() + "mMapFragment";
    /**
     * Request code that onRequestPermissionsResult matches to know the result is for location.
     */
    private static final int LOC_REQUEST = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_path_map);

        setTitle(getString(R.string.settings_default_agency_value_readable));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setTitle(getString(R.string.route_path));
        }

        TextView tvTitle = findViewById(R.id.tvTitle);

        // Initialize the adMob
        AdView adView = findViewById(R.id.adView);
        initAdView(adView);

        // If we have a saved instance state, Restore state
        if (savedInstanceState != null && savedInstanceState.getString("routeTag") != null) {
            routeTag = savedInstanceState.getString("routeTag");
        } else {
            routeTag = getIntent().getStringExtra("routeTag");
        }
        mContext = this;
        // mRoute must be found for this tag, because its title, tag and bounds are used right away
        // and in onMapReady.
        mRoute = MyContentHelper.newInstance(this).getRouteObjectForTag(routeTag);
        tvTitle.setText(mRoute.title);

        // The request's result arrives in onRequestPermissionsResult, which turns on the
        // my-location layer.
        if (!LocationPermissionRequestHelper.hasLocationPermission(this)) {
            LocationPermissionRequestHelper.requestLocationPermissionsIfNecessary(this, LOC_REQUEST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can restore the route tag when the activity is recreated.
        outState.putString("routeTag", routeTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Add the map fragment!
        setupMap();

        // Check to see if the device is connected
        if (!ConnectivityHelper.hasConnection(this)) {
            Toast.makeText(this, R.string.you_are_not_connected_to_the_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Ends the vehicle poll: the waiting thread compares its own helper with this field and
        // stops loading once they differ.
        loadVehicleLocationHelper = null;
        super.onPause();
    }

    /**
     * Set up the map fragment
     */
    private void setupMap() {
        FragmentManager fragmentManager = getFragmentManager();
        // The map callback is registered on every resume, for a new or a found fragment: pausing
        // cleared the vehicle helper, and a fragment restored after a rotation has a new map.
        MapFragment fragment = (MapFragment) fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
        if (fragment != null) {
            // It was found, update global reference
            mMapFragment = fragment;
        } else {
            // We have never added one... add it!
            mMapFragment = MapFragment.newInstance();
        }
        // The stop loader posts through mHandler.
        mHandler = new Handler();
        // The callback is registered before the transaction is committed; it runs once the
        // fragment's map is ready.
        mMapFragment.getMapAsync(mapReadyCallback);
        // Replacing under the same tag keeps a single map fragment in the container, whether it
        // was found or newly made.
        fragmentManager.beginTransaction().replace(R.id.vehicle_map_fragment_container, mMapFragment, MAP_FRAGMENT_TAG).commit();
    }

    /**
     * Starts the vehicle location updates, configures the map and shows the stops of the route.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {

        @Override
        public void onMapReady(final GoogleMap map) {
            // A map set up before (pause and resume) is emptied first, so its path, vehicles and
            // stops are drawn once again, not twice.
            map.clear();
            markers.clear();
            final String agency = RoutePathMapActivity.this.getString(R.string.settings_default_agency_value);
            // Loads vehicles only for this route's tag, under the agency value read from string
            // resources.
            final LoadVehicleLocationsHelper helper = new LoadVehicleLocationsHelper(RoutePathMapActivity.this, map, agency, new String[]{mRoute.tag});
            loadVehicleLocationHelper = helper;
            loadVehicleLocationHelper.setListener(new LoadVehicleLocationsHelper.OnLoadVehicleLocationHelperListener() {
                @Override
                public void onComplete() {
                    // After each load finishes, waits 15 seconds on a new thread and loads again,
                    // making a repeating poll until the helper is cleared or replaced.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(C.Map.VEHICLE_LOCATION_POLLING_INTERVAL); // Wait a few and try again
                                // An identity check, not equality: after onPause sets the field to
                                // null, or a new onMapReady installs another helper, this thread's
                                // helper no longer matches. It then skips the load, and since no
                                // new onComplete follows, its loop ends.
                                if (loadVehicleLocationHelper == helper) {
                                    helper.runnow();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    t.start();
                }
            });
            loadVehicleLocationHelper.runnow();
            // Padding in pixels (left 120, top 10, right 10, bottom 120) keeps map content and
            // controls clear of those edges.
            map.setPadding(120,10, 10, 120); // Move the options & zoom buttons over

            // The Maps SDK rejects setMyLocationEnabled(true) without fine or coarse location, so
            // the layer is turned on only when at least one of them is granted.
            if (LocationPermissionRequestHelper.hasLocationPermission(RoutePathMapActivity.this)) {
                map.getUiSettings().setMyLocationButtonEnabled(true);
                if(ActivityCompat.checkSelfPermission(RoutePathMapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(RoutePathMapActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(false);
                } else {
                    map.setMyLocationEnabled(true);
                }
            }

            map.getUiSettings().setCompassEnabled(true);

            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);

            map.setOnInfoWindowClickListener(onInfoWindowClickListener);

            // The route's max and min latitude and longitude give opposite corners of its bounding
            // box.
            LatLng latLng1stCorner = new LatLng(mRoute.latMax, mRoute.lonMax);
            LatLng latLng2ndCorner = new LatLng(mRoute.latMin, mRoute.lonMin);

            LatLngBounds bounds = LatLngBounds.builder().include(latLng2ndCorner).include(latLng1stCorner).build();


            // Built only on the first set-up; later resumes reuse the same descriptors.
            if (iconSmall == null || iconLarge == null) {
                Bitmap resized;
                Resources resources = RoutePathMapActivity.this.getResources();

                VectorDrawableCompat vector = VectorDrawableCompat.create(resources,
                        R.drawable.ic_directions_bus_black_24dp, null);
                Bitmap bitmap = BitmapHelper.fromVectorDrawableCompat(vector);
                iconLarge = BitmapDescriptorFactory.fromBitmap(bitmap);

                // A scale of 0.5 halves the width and height of the full-size bus bitmap.
                resized = BitmapHelper.resizeBitmap(bitmap, 0.5f); // half size
                iconSmall = BitmapDescriptorFactory.fromBitmap(resized);
            }

            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    float zoom = map.getCameraPosition().zoom;
                    // The large icon is used only above zoom 17; at exactly 17 or below, stops use
                    // the small one.
                    final BitmapDescriptor icon = zoom > 17 ? iconLarge : iconSmall;
                    // Stops are reloaded in the background each time the camera settles. Each
                    // stop's marker work is posted through mHandler, because map objects must be
                    // changed on the main thread.
                    MyContentHelper.newInstance(mContext).getStopsForRouteInBackgroundThread(routeTag, new OnStopsLoadListener() {
                        @Override
                        public void onFinish(List<Stop> stops) {
                            for (final Stop stop : stops) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String tapHere = mContext.getString(R.string.tap_here_for_schedules);
                                        Marker mapMarker = markers.get(stop.tag);
                                        Marker marker;
                                        // A stop with no stored marker gets a new one; an existing
                                        // marker only gets the icon for the current zoom, so each
                                        // stop keeps a single marker.
                                        if (mapMarker == null) {
                                            MarkerOptions markerOptions = new MarkerOptions()
                                                    .title(stop.title)
                                                    .snippet(tapHere)
                                                    .icon(icon)
                                                    .position(new LatLng(stop.lat, stop.lon));
                                            marker = map.addMarker(markerOptions);

                                        } else {
                                            marker = mapMarker;
                                            marker.setIcon(icon);
                                        }
                                        // The stop tag is also the marker's own tag, which the
                                        // info-window handler compares to find the stop.
                                        marker.setTag(stop.tag); // Set the tag to find the stop on click
                                        synchronized (markers) {
                                            markers.put(stop.tag, marker);
                                        }
                                    }

                                });
                            }
                        }
                    });
                }
            });
            // Fits the route's bounds into a box the size of the whole screen with no padding.
            // This variant takes an explicit size, so it can be used before the map view has been
            // laid out.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                    RoutePathMapActivity.this.mContext.getResources().getDisplayMetrics().widthPixels,
                    RoutePathMapActivity.this.mContext.getResources().getDisplayMetrics().heightPixels, 0));
        }
    };

    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // Finds the clicked marker's stop tag among the stored markers; a marker that is no
            // stop (a bus) leaves it null and opens nothing.
            selectedStopTag = null;
            // Each stored marker's tag equals its key, so a match with the clicked marker's tag
            // yields its stop tag; markers with no tag never match.
            for (Map.Entry<String, Marker> entry : markers.entrySet()) {
                if (entry == null ||(marker.getTag() == null)) {
                    continue; // skip to next
                }
                Marker localMarker = entry.getValue();
                if (localMarker == null) {
                    continue;
                }
                if (marker.getTag().equals(localMarker.getTag())) {
                    selectedStopTag = (String) localMarker.getTag();
                }
            }
            if (selectedStopTag != null) {
                // The stop is looked up again by its tag, and its tag is passed to the stop detail
                // screen.
                Stop stop = MyContentHelper.newInstance(RoutePathMapActivity.this).getStopObjectForStopTag(selectedStopTag);
                IntentHelper.startStopDetailActivity(mContext, stop.tag);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result means the request was interrupted, so nothing changes.
        if (grantResults.length == 0) {
            return;
        }

        boolean permissionGranted = true;

        // Every requested permission must be granted; a single denial leaves the map as it is.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
            }
        }

        if (!permissionGranted) {
            return;
        }

        if (requestCode == LOC_REQUEST) {
            // The map is fetched through getMapAsync, since it may not be ready yet when
            // permission is granted.
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home/up button, shown as a close icon, leaves the screen like back.
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
