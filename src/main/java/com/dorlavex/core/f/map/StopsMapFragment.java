/*
 * Shows transit stops on a Google map and keeps the camera on the user. The Play services client
 * connects in onResume and disconnects in onPause. onConnected starts location updates and then
 * runs setUpMap with the camera saved by the last onPause, or with a fallback position. Each time
 * the camera goes idle, loadStopsMarkers drops markers that are off screen and asks
 * MyContentHelper for the stops in view. New stops are drawn by RunnableMarkerAdd through the
 * shared handler, and each one gets a route label overlay. Tapping a marker flashes a grayscale
 * copy of it and passes the stop tag to the activity if the activity implements
 * OnStopSelectedListener.
 */
package com.dorlavex.core.f.map;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.OnStopsLoadListener;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.C;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class StopsMapFragment extends SupportMapFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG = "StopsMapFragment";
    /**
     * Request code passed to startResolutionForResult when Play services reports a resolvable
     * failure.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 158;
    private static final int CONNECTION_ERROR_DIALOG_REQUEST = 14;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Keyed by stop tag; loadStopsMarkers uses it to skip stops already drawn and to remove those
     * scrolled off screen. Synchronized, since the background stop query reads it too.
     */
    private Map<String, Marker> markers = Collections.synchronizedMap(new WeakHashMap<String, Marker>());
    /**
     * The route label of each stop in markers, keyed the same way and removed with its marker.
     */
    private final HashMap<String, GroundOverlay> overlays = new HashMap<>();
    /**
     * Built lazily the first time RunnableMarkerAdd needs them, then shared by every marker of
     * that kind.
     */
    private BitmapDescriptor mBusStopIcon, mBusStationIcon;

    /**
     * The hosting activity implements this to learn which stop tag was tapped.
     */
    public interface OnStopSelectedListener {
        void onStopSelected(String stopTag);
    }

    private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {

        // Created from the bus drawable on the first click and reused for every later click.
        private Bitmap grayscaleMarker;

        @Override
        public boolean onMarkerClick(Marker marker) {
            /* Briefly show a grayscale copy of the marker as click feedback */
            animateMarker(marker);
            // RunnableMarkerAdd sets the Stop as the marker tag; the temporary grayscale marker
            // has no tag.
            Stop stop = (Stop) marker.getTag();
            // The grayscale copy has no stop, so tapping it selects nothing.
            if (stop != null && getActivity() instanceof OnStopSelectedListener) {
                ((OnStopSelectedListener) getActivity()).onStopSelected(stop.tag);
            }
            // Returning true consumes the click, so the map shows no info window and does not move
            // the camera.
            return true;
        }

        private void animateMarker(Marker marker) {
            if (grayscaleMarker == null) {
                VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_directions_bus_black_24dp, null);
                Bitmap markerBitmap = BitmapHelper.fromVectorDrawableCompat(drawable);
                grayscaleMarker = toGrayscale(markerBitmap);
            }
            // The copy goes at the tapped marker's position and is drawn over it until it is
            // removed.
            final MarkerOptions markerOptions = new MarkerOptions().position(marker.getPosition());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(grayscaleMarker));
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    final Marker newMarker = googleMap.addMarker(markerOptions);
                    // A slightly different anchor from the 0.5 used for stop markers offsets the
                    // copy a little from the original.
                    newMarker.setAnchor(0.55f, 0.55f);
                    // Hide marker
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The Timer fires on its own thread, so removal is posted back through
                            // the handler, where the marker was added.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newMarker.setVisible(false);
                                    newMarker.remove();
                                }
                            });
                        }
                    }, 200);
                    // Posted so it runs after the current callback, and before the removal that
                    // fires 200 ms later.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            newMarker.setVisible(true);
                        }
                    });
                }
            });
        }
    };

    /**
     * Bound to the looper of the thread that creates the fragment. Marker adds and the click
     * feedback post through it, so all map changes run on that thread.
     */
    Handler handler = new Handler();

    /**
     * Moves the camera to zoom 15 at each new fix; registered in onConnected, removed in onPause.
     */
    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            final LatLng userPosition = new LatLng(location.getLatitude(), location.getLongitude());
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Recentres at the default zoom on every fix, which replaces any pan or zoom
                    // the user made since the last update.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userPosition, C.Map.DEFAULT_ZOOM));
                }
            });
        }
    };

    public static StopsMapFragment newInstance() {
        // Takes no arguments; the empty bundle only lets the framework recreate the fragment.
        StopsMapFragment fragment = new StopsMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Built once per fragment. It is connected in onResume and disconnected in onPause, so
        // onConnected runs again on every resume.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        if (!ConnectivityHelper.hasConnection(getActivity())) {
            Toast.makeText(getActivity(), R.string.you_are_not_connected_to_the_internet, Toast.LENGTH_LONG).show();
        }

        // Code 154 is the request code for the location permission prompt.
        LocationPermissionRequestHelper.requestLocationPermissionsIfNecessary(getActivity(), 154);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The flag stays false if there is no resolution or if starting one throws. Either way the
        // user sees a toast and the activity is closed.
        boolean resolutionDialogDisplayed = false;
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
                resolutionDialogDisplayed = true;
            } catch (IntentSender.SendIntentException e) {
            }
        }
        if (!resolutionDialogDisplayed) {
            Toast.makeText(getActivity(), "Connection failed to Google play services", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest mLocationRequest = LocationRequest.create();
        /* Interval for active location updates, here set to 7 seconds */
        mLocationRequest.setInterval(C.Map.LOCATION_INTERVAL);
        /* Fastest location update interval, here set to 3 seconds */
        mLocationRequest.setFastestInterval(C.Map.LOCATION_FASTEST_INTERVAL);
        /* High accuracy */
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        /* Minimum distance in meters, which generates an update */
        mLocationRequest.setSmallestDisplacement(C.Map.SMALLEST_DISPLACEMENT_IN_METERS);
        // Without location permission no updates are requested, but the map is still set up below.
        if (LocationPermissionRequestHelper.hasLocationPermission(mContext)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, listener);
        }

        // Runs after connecting because getSavedCameraPosition may ask the fused API for the last
        // location, and that needs a connected client.
        setUpMap(getSavedCameraPosition());
    }

    @Override
    public void onPause() {
        // The camera is read when the map callback runs, which may be after the rest of onPause
        // has finished.
        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                /* Persist the cameraPos: latitude, longitude, zoom */
                SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                CameraPosition cameraPos = googleMap.getCameraPosition();
                double latitude = cameraPos.target.latitude;
                double longitude = cameraPos.target.longitude;
                float zoom = cameraPos.zoom;
                // Coordinates are stored as strings so the full double precision survives, since
                // preferences only offer a float. The zoom fits in a float.
                e.putString("last_camera_pos_latitude", String.valueOf(latitude));
                e.putString("last_camera_pos_longitude", String.valueOf(longitude));
                e.putFloat("last_camera_pos_zoom", zoom);
                e.apply();
            }
        });
        // Updates are removed only while connected, because the request in onConnected needed a
        // connected client.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, listener);
        }
        mGoogleApiClient.disconnect();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    private CameraPosition getSavedCameraPosition() {
        if( ConnectivityHelper.hasConnection(getActivity())) {
            Toast.makeText(mContext, "Zoom in to see the Stops", Toast.LENGTH_SHORT).show();
        }

        CameraPosition result = null;
        // -1 is a marker for "never saved", because a saved zoom is never negative.
        float zoom = PreferenceManager.getDefaultSharedPreferences(mContext).getFloat("last_camera_pos_zoom", -1.0F);
        if (zoom < 0) {
            /* No saved camera position: use the last known location, else the default city */
            /* Check for fine or coarse location */
            Location mLastLocation = null;
            // getLastLocation is called only when a fine or coarse permission is granted. It may
            // still return null, for example when no fix is cached.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
            if (mLastLocation != null) {
                LatLng latlng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                result = new CameraPosition(latlng, C.Map.DEFAULT_ZOOM, 0, 0);
            } else {
                // The default city is read from string resources. If either value fails to parse,
                // the exception is swallowed and result stays null, so setUpMap leaves the camera
                // where it is.
                String defaultLatitudeStr = mContext.getResources().getString(R.string.default_city_lat_n);
                String defaultLongitudeStr = mContext.getResources().getString(R.string.default_city_lon_w);
                try {
                    LatLng latlng = new LatLng(Double.valueOf(defaultLatitudeStr), Double.valueOf(defaultLongitudeStr));
                    result = new CameraPosition(latlng, C.Map.DEFAULT_ZOOM, 0, 0);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                /* return last zoom position */
                String latitude = PreferenceManager.getDefaultSharedPreferences(mContext).getString("last_camera_pos_latitude", null);
                String longitude = PreferenceManager.getDefaultSharedPreferences(mContext).getString("last_camera_pos_longitude", null);
                // A missing coordinate falls back to 0. For example, a saved zoom of 15.5 with a
                // latitude of "40.7" but no longitude gives a camera at (40.7, 0) with zoom 15.5.
                double latDouble = 0;
                if (latitude != null) {
                    latDouble = Double.valueOf(latitude);
                }
                double lonDouble = 0;
                if (longitude != null) {
                    lonDouble = Double.valueOf(longitude);
                }
                result = new CameraPosition(new LatLng(latDouble, lonDouble), zoom, 0, 0);
            } catch (NumberFormatException e) {
                // A saved string that is not a number gives null, so the camera is not moved.
                return null;
            }
        }
        return result;
    }

    /**
     * Draws the input through a zero-saturation colour matrix onto a new ARGB_8888 bitmap of the
     * same size. Every pixel keeps its alpha and loses its colour, and the input bitmap is left
     * unchanged.
     */
    public Bitmap toGrayscale(Bitmap inputBitmap) {
        // Create a mutable bitmap
        int height = inputBitmap.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), height , Bitmap.Config.ARGB_8888);

        // Create a canvas so that we can draw the updated Bitmap from the original
        Canvas c = new Canvas(resultBitmap);

        // Create a paint with a Grey ColorMatrix
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        // Draws the original bitmap onto the canvas and applies the Paint.
        c.drawBitmap(inputBitmap, 0, 0, paint);

        return resultBitmap;
    }

    private void setUpMap(final CameraPosition cameraPosition) {
        final Context context = getActivity();
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {

                    // The 100-pixel bottom padding keeps map controls and the centre clear of the
                    // bottom edge.
                    googleMap.setPadding(10, 10, 10, 100);
                    googleMap.setOnMarkerClickListener(markerClickListener);
                    // The inner check repeats the permission test with ActivityCompat, and My
                    // Location is enabled only if fine or coarse permission is granted.
                    if (LocationPermissionRequestHelper.hasLocationPermission(context)) {
                        /* Enable MyLocation */
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            googleMap.setMyLocationEnabled(false);
                        } else{
                            googleMap.setMyLocationEnabled(true);
                        }
                    }
                    /* Enable all map gestures */
                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setAllGesturesEnabled(true);
                    uiSettings.setCompassEnabled(true);
                    uiSettings.setMyLocationButtonEnabled(true);
                    uiSettings.setZoomControlsEnabled(true);
                    uiSettings.setZoomGesturesEnabled(true);
                    uiSettings.setTiltGesturesEnabled(true);
                    uiSettings.setScrollGesturesEnabled(true);
                    // A null position, from the fallback failing or from a bad saved value, leaves
                    // the camera where it is.
                    if (cameraPosition != null && cameraPosition.zoom >= 0) {
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                    // Every pan or zoom that comes to rest reloads the markers for the new visible
                    // area.
                    googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            loadStopsMarkers();
                        }
                    });

                    googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            if(!ConnectivityHelper.isLocationOn(mContext)){
                                ConnectivityHelper.showGpsWifiDialog(getActivity());
                            }
                            // Returning false keeps the default action of moving the camera to the
                            // user, even after the GPS dialog is shown.
                            return false;
                        }
                    });
                }
            }
        });
    }

    private boolean isMapSetToMinimumZoom(GoogleMap googleMap) {
        // Stops are shown only at or above C.Map.MINIMUM_ZOOM_FOR_SHOWING_STOPS; a null map counts
        // as below it.
        return googleMap != null && googleMap.getCameraPosition().zoom >= C.Map.MINIMUM_ZOOM_FOR_SHOWING_STOPS;
    }

    private void loadStopsMarkers() {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // Below the threshold, every marker, overlay and both maps are cleared, so zooming
                // back in redraws all stops from scratch.
                if (!isMapSetToMinimumZoom(googleMap)) {
                    /* clear map and marker map */
                    googleMap.clear();
                    markers.clear();
                    overlays.clear();
                    return;
                }

                LatLngBounds latlngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

                /* Delete markers that are no longer on the screen */
                Map.Entry<String, Marker> entry;
                // A synchronized map must be locked by hand while it is iterated, since the
                // background stop query can read it at the same moment.
                synchronized (markers) {
                    Iterator<Map.Entry<String, Marker>> i = markers.entrySet().iterator();
                    while (i.hasNext()) {
                        entry = i.next();
                        String stopTag = entry.getKey();
                        Marker marker = entry.getValue();
                        if (marker != null) {
                            // Only markers outside the visible bounds are removed. Removing them
                            // through the iterator keeps the iteration valid, and the matching
                            // label is removed with the marker.
                            if (!latlngBounds.contains(marker.getPosition())) {
                                marker.remove();
                                i.remove();
                                if (overlays.containsKey(stopTag)) {
                                    overlays.remove(stopTag).remove();
                                }
                            }
                        }
                    }
                }
                // The area query runs off the UI thread. Its result lists every stop in the
                // bounds, including stops already drawn.
                MyContentHelper.newInstance(mContext).getStopsInAreaInBackgroundThread(latlngBounds, new OnStopsLoadListener() {
                    @Override
                    public void onFinish(List<Stop> stopList) {
                        int loopCount=1;
                        for (Stop stop :stopList) {
                            Marker existingMarker = markers.get(stop.tag);
                            // Stops that already have a marker are skipped here. A stop can still
                            // be posted twice before its first add runs, and run() checks for
                            // that.
                            if (existingMarker == null) {
                                /* Add markers on the UI thread */
                                handler.post(new RunnableMarkerAdd(googleMap,stop,loopCount));
                            }
                            loopCount++;
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds one stop's marker and its route label on the handler's thread. It keeps the map
     * captured when the load started.
     */
    class RunnableMarkerAdd implements Runnable{

        private GoogleMap map;
        private Stop stop;
        private int loopCount;

        public RunnableMarkerAdd(GoogleMap googleMap,Stop stop,int loopCount){
            this.loopCount=loopCount;
            this.stop = stop;
            this.map = googleMap;
        }

        @Override
        public void run() {
            /* Add the actual marker to the screen */
            LatLng stopPosition = new LatLng(stop.lat, stop.lon);
            MarkerOptions markerOptions = new MarkerOptions().position(stopPosition);
            // A title containing " station" or " center", in any case, gets the station icon. For
            // example, "Central Station" and "Civic Center" match, while "Elm St & 5th" gets the
            // bus icon.
            boolean isStation = stop.title.toLowerCase(Locale.US).contains(" station")
                    || stop.title.toLowerCase(Locale.US).contains(" center");
            if (isStation) {
                if (mBusStationIcon == null) {
                    VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_directions_station_black_24dp, null);
                    Bitmap markerBitmap = BitmapHelper.fromVectorDrawableCompat(drawable);
                    mBusStationIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
                }
            } else {
                if (mBusStopIcon == null) {
                    VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_directions_bus_black_24dp, null);
                    Bitmap markerBitmap = BitmapHelper.fromVectorDrawableCompat(drawable);
                    mBusStopIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
                }
            }
            // The icon is chosen before the duplicate check below, so it may be built even when no
            // marker is added.
            markerOptions.title(stop.title).icon(isStation ? mBusStationIcon : mBusStopIcon);
            /* Nothing to draw on without a map, nor a stop drawn since this add was posted */
            if (map == null || markers.get(stop.tag) != null) {
                return;
            } else {
                final Marker marker = map.addMarker(markerOptions);
                /* Center the icon on the stop position */
                marker.setAnchor(0.5f, 0.5f);
                marker.setVisible(true);
                // The tag is what onMarkerClick reads to find the stop.
                marker.setTag(stop);
                markers.put(stop.tag, marker);
                /* Add a small label next to the marker */
                BitmapHelper.getBitmapFromText(stop.routesCsv, 20.0F, Color.RED, new BitmapHelper.OnBitmapResultCallback() {
                    @Override
                    public void onComplete(Bitmap generatedBitmap) {
                        /* Show the routes as a ground overlay just below the stop */
                        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions();
                        groundOverlayOptions.image(BitmapDescriptorFactory.fromBitmap(generatedBitmap));
                        // The label is placed 0.00005 degrees south of the stop. Its width is in
                        // metres and scales with the text: a "10,22" label, 5 characters long, is
                        // 6.5 m wide.
                        groundOverlayOptions.position(new LatLng(stop.lat - 0.00005, stop.lon), stop.routesCsv.length() * 1.3f);
                        // A marker removed while the label was drawn gets no label.
                        if (markers.get(stop.tag) == marker) {
                            overlays.put(stop.tag, map.addGroundOverlay(groundOverlayOptions));
                        }
                    }
                });
            }
        }
    }
}
