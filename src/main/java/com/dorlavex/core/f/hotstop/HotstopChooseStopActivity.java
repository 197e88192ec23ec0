/*
 * Lets the user pick a stop on a map and hands its tag back to the calling activity. onResume
 * connects the Google API client, and onConnected then sets up the map and centres it on the last
 * known location or on a default city. Each time the camera comes to rest, the marker loader
 * restarts with the visible bounds. onLoadFinished adds a marker for each stop not already shown
 * and tracks it in markers, keyed by stop tag. Tapping a tracked marker's info window sets an OK
 * result carrying the tag and finishes; onPause clears the markers and disconnects.
 */
package com.dorlavex.core.f.hotstop;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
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
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.ContentUriHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class HotstopChooseStopActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = HotstopChooseStopActivity.class.getName();

    /**
     * A single loader id, so startLoadingMarkers can destroy and recreate the same loader each
     * time the visible region changes.
     */
    private static final int LOADER_ID_MARKERS = 2531;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Markers currently on the map, keyed by stop tag; the info-window listener acts only on
     * markers found here.
     */
    private WeakHashMap<String, Marker> markers = new WeakHashMap<>();
    private MapView mapView;
    /**
     * Request codes for the Play services resolution activity and for the error dialog shown in
     * onConnectionFailed.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 158;
    private static final int CONNECTION_ERROR_DIALOG_REQUEST = 14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_hotstop);

        AdView mAdView = findViewById(R.id.adView);
        initAdView(mAdView);

        // Built here but connected only in onResume and disconnected in onPause, so onConnected
        // and the map setup run again on each resume.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mapView = findViewById(R.id.hot_stop_map);
        mapView.setPadding(0,0,0,80);
        // Initialised before any map object is used; BitmapDescriptorFactory, used for the marker
        // icon, needs the maps library initialised first.
        MapsInitializer.initialize(this);
        setTitle(R.string.choose_stop);
        // MapView needs each lifecycle call forwarded to it; the overrides further down forward
        // the rest.
        mapView.onCreate(savedInstanceState);
        // A missing connection only shows a toast; the map setup still goes ahead.
        if (!ConnectivityHelper.hasConnection(this)) {
            Toast.makeText(this, R.string.you_are_not_connected_to_the_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the default parameters of the map.
     */
    private void onConnectSetupMap() {

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Enabling the my-location layer without location permission throws a
                // SecurityException, so it is checked first.
                if (LocationPermissionRequestHelper.hasLocationPermission(HotstopChooseStopActivity.this)) {
                    googleMap.setMyLocationEnabled(true);
                }
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.setPadding(0,0,0,100);

                Location location = null;

                if (LocationPermissionRequestHelper.hasLocationPermission(HotstopChooseStopActivity.this)) {
                    // This can be null when there is no recent fix, which selects the default-city
                    // branch below.
                    location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                }

                LatLng center;
                if (location != null) {
                    center = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    // Default coordinates come from string resources; if either cannot be parsed
                    // as a double, the camera centres on 0,0 instead.
                    final String cityLat = getString(R.string.default_city_lat_n);
                    final String cityLon = getString(R.string.default_city_lon_w);
                    try {
                        center = new LatLng(Double.valueOf(cityLat), Double.valueOf(cityLon));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        center = new LatLng(0,0);
                    }

                }

                // Zoom 15 equals the threshold in startLoadingMarkers, so the first load keeps its
                // markers rather than clearing them.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));

                // Fires after every pan or zoom, including the initial moveCamera, so markers load
                // once without user input and then follow the visible region.
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        startLoadingMarkers();
                    }
                });

                googleMap.setOnInfoWindowClickListener(onInfoWindowClickListener);

            }
        });

    }

    private void startLoadingMarkers() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Below zoom 15, every tracked marker is removed before querying, so the load
                // rebuilds the set from scratch. At 15 or more, existing markers stay and
                // onCreateLoader prunes only those outside the new bounds.
                if (googleMap.getCameraPosition().zoom < 15) {
                    for (Iterator<Marker> iterator = markers.values().iterator();
                         iterator.hasNext(); ) {
                        Marker marker = iterator.next();
                        marker.remove();
                    }
                    markers.clear();
                }

                LoaderManager loaderManager = getLoaderManager();
                // initLoader alone would reuse an existing loader and ignore the new bundle;
                // destroying it first forces onCreateLoader to run with the current bounds.
                loaderManager.destroyLoader(LOADER_ID_MARKERS);
                LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                Bundle bundle = new Bundle();
                // The key must match the one read in onCreateLoader.
                bundle.putParcelable("VisibleLatLngBounds", latLngBounds);
                loaderManager.initLoader(LOADER_ID_MARKERS, bundle, loaderCallback);
            }
        });
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Built lazily on the first new marker and then reused for every later marker.
        BitmapDescriptor busStopIcon;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID_MARKERS) {
                LatLngBounds bounds = args.getParcelable("VisibleLatLngBounds");

                // Iterating with the iterator and calling iterator.remove lets entries be dropped
                // during the loop without a ConcurrentModificationException.
                if (bounds != null) {

                    // Remove markers that are no longer visible
                    for (Iterator<Marker> iterator = markers.values().iterator();
                         iterator.hasNext(); ) {
                        Marker marker = iterator.next();
                        if (!bounds.contains(marker.getPosition())) {
                            marker.remove();
                            iterator.remove();
                        }
                    }

                    // Restrict the query to the visible region of the map
                    String select = "(lat BETWEEN "
                            + bounds.southwest.latitude + " AND " + bounds.northeast.latitude + ")"
                            + " AND (lon BETWEEN "
                            + bounds.southwest.longitude + " AND " + bounds.northeast.longitude + ")";

                    // The projection must include every column that onLoadFinished reads by name.
                    Uri uri = ContentUriHelper.getStopUri(getApplicationContext());
                    String[] projection = new String[]{
                            "_id",
                            "tag",
                            "title",
                            "lat",
                            "lon",
                            "stopId"
                    };

                    // The selection is plain SQL built from the bounds; for example, a southwest
                    // corner of (43.6, -79.5) and a northeast corner of (43.7, -79.3) gives "(lat
                    // BETWEEN 43.6 AND 43.7) AND (lon BETWEEN -79.5 AND -79.3)".
                    return new CursorLoader(HotstopChooseStopActivity.this, uri, projection, select, null, null);
                }

            }

            // Reached for any other id or when the bundle holds no bounds.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The cursor belongs to the loader, so it is walked here but not closed.
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String stopId = cursor.getString(cursor.getColumnIndex("stopId"));
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    final String stopTag = cursor.getString(cursor.getColumnIndex("tag"));
                    double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                    double lon = cursor.getDouble(cursor.getColumnIndex("lon"));

                    // A Stop is rebuilt from the row so it can ride on the marker as its tag.
                    final Stop stop = new Stop();
                    stop.tag = stopTag;
                    stop.lat = lat;
                    stop._id = id;
                    stop.stopId = stopId;
                    stop.lon = lon;
                    stop.title = title;

                    final LatLng position = new LatLng(lat, lon);

                    MarkerOptions options = new MarkerOptions().position(position);

                    // Rows within about 0.00001 degrees of a marker already on the map are
                    // skipped, so stops kept across a pan are not added twice.
                    if (!isPositionInMarkerList(position)) {

                        if (busStopIcon == null) {
                            // Convert the vector drawable to a bitmap to use as the marker icon.
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat
                                    .create(getResources(), R.drawable.ic_directions_bus_black_24dp, null);
                            Bitmap bitmap = BitmapHelper.fromVectorDrawableCompat(vectorDrawableCompat);
                            busStopIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                        }

                        options.title(title).icon(busStopIcon)
                                .snippet("Tap here to select this stop");

                        final MarkerOptions markerOptions = options;

                        // The marker is added and recorded inside the map callback, which only
                        // runs once a GoogleMap is available.
                        mapView.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                if (googleMap != null) {
                                    Marker marker = googleMap.addMarker(markerOptions);
                                    marker.setVisible(true);
                                    // The Stop attached here is what the info-window click reads
                                    // back to get the tag.
                                    marker.setTag(stop);
                                    markers.put(stopTag, marker);
                                }
                            }
                        });

                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    };

    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Only tracked markers are accepted, so any other marker's info window leaves the
            // activity open.
            if (markers.containsValue(marker)) {
                Stop stop = (Stop) marker.getTag();
                Intent intent = new Intent();
                // The caller must read the result using this exact key, space included.
                intent.putExtra("stop tag", stop.tag);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // The markers are taken off the map as well as forgotten; onResume loads them again.
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers.clear();
        // Pairs with the connect in onResume, so a later resume runs onConnected and the map setup
        // again.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // A successful connection calls onConnected, which starts the map setup.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        // The MapView is torn down before the activity's own onDestroy.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * This is a linear scan over every tracked marker, with a tolerance of 0.00001 degrees on each
     * axis. For example, 43.650000 and 43.650005 differ by 0.000005, so they count as the same
     * position.
     */
    private boolean isPositionInMarkerList(LatLng position) {
        for (Map.Entry<String, Marker> entry : markers.entrySet()) {
            LatLng iteratorPosition = entry.getValue().getPosition();
            double latDiff = Math.abs(iteratorPosition.latitude - position.latitude);
            double lonDiff = Math.abs(iteratorPosition.longitude - position.longitude);
            if (latDiff < 0.00001 && lonDiff < 0.00001) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // The client is disconnected on suspension; the next onResume connects it again.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure with a resolution opens the resolution flow; any other failure shows Play
        // services' error dialog, and cancelling that dialog only dismisses it.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult
                        .startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            GooglePlayServicesUtil.showErrorDialogFragment(
                    connectionResult.getErrorCode(),
                    this,
                    null,
                    CONNECTION_ERROR_DIALOG_REQUEST,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Map setup waits for the connection so getLastLocation runs on a connected client.
        onConnectSetupMap();
    }
}
