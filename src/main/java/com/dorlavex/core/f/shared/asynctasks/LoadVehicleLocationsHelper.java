/*
 * Fetches live vehicle positions for a fixed set of route tags and keeps one map marker per
 * vehicle in step with them. Each runnow call starts one VehicleLocationAsyncTask per route. When
 * a task finishes, it records the returned last time and places or moves markers keyed by vehicle
 * id, each labelled with its route by drawText. Map, agency and routes are fixed at construction,
 * while lastTime and the marker table persist across calls. Marker snippets embed the route tag,
 * which getRouteFromMarker parses to draw route paths on a click or after a camera move.
 */
package com.dorlavex.core.f.shared.asynctasks;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.MyMapHelper;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Vehicle;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoadVehicleLocationsHelper{

    private Context mContext;
    private OnLoadVehicleLocationHelperListener listener;
    private GoogleMap map;
    private MyMarkerClickListener markerListener;
    /**
     * The empty default is overwritten in the constructor; runnow issues one fetch per element.
     */
    private String[] mRouteTags = new String[]{};
    private String mAgencyTag;
    /**
     * Time value from the latest completed fetch, sent with the next ones. It is shared by all
     * routes, so whichever route's task finishes last sets it.
     */
    private String lastTime;

    /**
     * Maps a vehicle id to its marker; when an id appears again, its marker is moved instead of a
     * new one being added.
     */
    private final HashMap<String,Marker> mVehicleMarkers = new HashMap<>();

    /**
     * Base bus icon, built once; drawText draws on a copy, so this bitmap stays unchanged.
     */
    private Bitmap busBitmap;
    private MyMapHelper myMapHelper;

    public LoadVehicleLocationsHelper(Context context, GoogleMap map, String agencyTag, String[] mRouteTags) {
        this.mRouteTags = mRouteTags;
        this.mAgencyTag = agencyTag;
        mContext = context;
        myMapHelper = new MyMapHelper();
        // The bitmap is built before any fetch can return. setMap runs last because it reads
        // mContext, myMapHelper and the route tags.
        initBusBitmap();
        setMap(map);
    }

    public void setListener(OnLoadVehicleLocationHelperListener listener) {
        this.listener = listener;
    }

    /**
     * The listener fires as soon as the last route's task has been started, not when its result
     * arrives. With routes {"A","B"}, it runs right after B's execute returns, while both fetches
     * may still be pending.
     */
    public void runnow(){
        if (map == null){
            return;
        }

        //pull vehicle locations for each route:
        for (int ii = 0,l=mRouteTags.length; ii <= l-1; ii++){
            // Captured per iteration, so each task's onPostExecute labels markers with its own
            // route.
            final String routeTag = mRouteTags[ii];

            /*
             * Fetch vehicle locations for one route.
             */
            final VehicleLocationAsyncTask vlat = new VehicleLocationAsyncTask(mContext) {
                @Override protected void onPostExecute(VehicleLocations vehicleLocations) {
                    // onPostExecute runs on the main thread, so lastTime and the markers are only
                    // changed there.
                    lastTime = vehicleLocations.getLastTime();
                    List<Vehicle> vehicles = vehicleLocations.getVehicles();
                    putVehicleMarkers(vehicles, routeTag.trim());
                }

                @Override protected void onPreExecute() {}
            };
            // Arguments are route tag, agency tag and last time. lastTime is read at launch, so
            // all tasks started in one loop send the same value.
            vlat.execute(routeTag,mAgencyTag,lastTime);

            final boolean isLastRoute = ii == mRouteTags.length - 1;

            if (listener != null && isLastRoute){
                listener.onComplete();
            }

        }


    }

    /**
     * Removes the marker from the map first and then its table entry; only the removal from the
     * table is synchronized.
     */
    private void removeVehicleMarkers(String key){
        if (mVehicleMarkers.containsKey(key)){
            final Marker marker = mVehicleMarkers.get(key);
            if (marker != null){
                marker.remove();
            }
            synchronized (mVehicleMarkers){
                mVehicleMarkers.remove(key);
            }

        }
    }

    private void initBusBitmap() {
        if (busBitmap == null){
            VectorDrawableCompat vdc = VectorDrawableCompat.create(mContext.getResources(),R.drawable.ic_bus,null);
            Bitmap bitmap = BitmapHelper.fromVectorDrawableCompat(vdc);
            // Scaled by BitmapHelper with factor 0.5 and cached, so every label starts from the
            // same base.
            busBitmap = BitmapHelper.resizeBitmap(bitmap,0.5f);
        }
    }

    private void putVehicleMarkers(List<Vehicle> vehicles, String routeTag) {
        // Any exception ends the loop and is discarded, so vehicles after the failing one are not
        // placed in this update.
        try{
            for (Vehicle vehicle : vehicles){
                float heading = vehicle.heading;
                // Example: a heading of 0 becomes a rotation of 90, and a heading of 270 becomes
                // 360.
                heading += 90; //offset the heading to match the bus icon's orientation
                final MarkerOptions markerOptions;


                // A new labelled bitmap is drawn for every vehicle on every update, even when its
                // marker already exists.
                final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(drawText(busBitmap,vehicle.routeTag));
                final LatLng latLng = new LatLng(vehicle.lat,vehicle.lon);

                /*
                 * Set Bus Marker Title to the direction's title,
                 * or to the vehicle's route tag if that is empty.
                 */
                String directionTitle = getDirectionTitle(vehicle,MyContentHelper.newInstance(mContext).getRouteObjectForTag(routeTag).tag);
                // Falls back to the vehicle's own route tag when the direction's title is empty, or
                // missing for a direction tag that the stored data lacks.
                if (directionTitle == null || directionTitle.equals("")){
                    directionTitle = vehicle.routeTag;
                }
                // getRouteFromMarker parses this "Vehicle ID:<id>, Route:<routeTag>" snippet,
                // so changing its format stops route paths from being drawn.
                markerOptions = new MarkerOptions()
                        .title(directionTitle)
                        .snippet("Vehicle ID:"+ vehicle._id +", Route:"+routeTag)
                        .icon(bitmapDescriptor)
                        .position(latLng);

                // An existing marker is moved with animation and given the new heading; its title,
                // snippet and icon are not refreshed from markerOptions.
                final Marker m = mVehicleMarkers.get(vehicle._id);
                if (m != null){ //move the existing marker

                    animateMarker(m,latLng,heading);
                }else{
                    // A new marker gets its heading at once and is stored under the vehicle id
                    // before being shown.
                    final Marker marker = map.addMarker(markerOptions);
                    marker.setRotation(heading);
                    synchronized (mVehicleMarkers){
                        mVehicleMarkers.put(vehicle._id,marker);
                    }

                    marker.setVisible(true);
                }

            }
        }catch (Exception e){
            //do nothing here
        }

    }






    /**
     * Pans to the marker of a known vehicle id. When the pan finishes, the marker blinks through
     * alpha 1, 0, 1, 0, 1 over 800 ms (about 200 ms per step) and its route's paths are drawn. An
     * unknown id or a missing map only logs a message.
     */
    public void animateCameraToMarker(String markerId	) {
        final Marker marker = mVehicleMarkers.get(markerId);
        if (marker != null && map != null){

            final LatLng latLng = marker.getPosition();
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng),
                    new GoogleMap.CancelableCallback() {
                        @Override public void onFinish() {
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(marker,"alpha",1f,0f,1f,0f,1f);
                            objectAnimator.setDuration(800);
                            objectAnimator.start();

                            final Route routeFromMarker = getRouteFromMarker(marker);
                            if (routeFromMarker != null){
                                myMapHelper.addRoutePathsToMap(mContext,routeFromMarker,map);
                            }

                        }

                        @Override public void onCancel() {}
                    });
        }else{
            L.log("marker or map is null");
        }
    }


    private void animateMarker(final Marker marker, final LatLng toPosition,
                               final float rotation) {
        if (toPosition == null){
            return;
        }
        // new Handler() binds to the calling thread's looper; here that is the main thread,
        // reached from onPostExecute.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        // The start point is read by converting the marker's position to a screen point and back
        // through the current projection.
        final LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(marker.getPosition()));
        final long duration = 500;

        final Interpolator interpolator = new LinearInterpolator();

        // Moves the marker in a straight line over 500 ms and re-posts itself every 16 ms.
        // Example: at 250 ms elapsed, t is 0.5 and the marker sits halfway between start and
        // target; t stops at 1, so the last frame puts the marker on the target.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed
                        / duration));
                if (startLatLng != null && toPosition != null) {
                    double lng = t * toPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t)
                            * startLatLng.latitude;
                    try {
                        marker.setPosition(new LatLng(lat, lng));
                        marker.setRotation(rotation);
                    } finally {
                        // The loop ends on the first frame where t has reached 1, and that frame
                        // also makes the marker visible.
                        if ( t < 1.0 ) {

                            // keep animating until the interpolation completes
                            handler.postDelayed(this, 16);
                        } else {
                            marker.setVisible(true);
                        }
                    }

                }
            }
        });
    }








    /**
     * Draws text centred on a copy of the bitmap inside a circle sized to the text: a translucent
     * white fill, a translucent black outline and black text. Example: at density 2 the text size
     * is 22 px. For a 64-px-wide bitmap and 20-px-wide text, x is 22 and the circle radius is 14.
     */
    private Bitmap drawText(Bitmap bitmap, String text) {

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        final float currentDensity = mContext.getResources().getDisplayMetrics().density;
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are immutable,
        // so we need to convert it to mutable one
        final Bitmap outbitmap = bitmap.copy(bitmapConfig, true);
        final Canvas canvas = new Canvas(outbitmap);
        // new antialised Paint
        final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        // text size in pixels
        paint.setTextSize((int) (11 * currentDensity));
        paint.setAntiAlias(true);

        //border, solid background:
        final Rect rect = new Rect();
        paint.getTextBounds(text,0,text.length(),rect);
        final int x = (outbitmap.getWidth() - rect.width())/2;
        // y is the text baseline; adding half the text height centres the glyphs vertically.
        final int y = (outbitmap.getHeight() + rect.height())/2;

        paint.setColor(Color.parseColor("#bbffffff"));
        final float centerX = outbitmap.getWidth()/2;
        final float centerY = outbitmap.getHeight()/2;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(centerX, centerY,rect.width()/2+4,paint);

        //draw border
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#bb000000"));
        canvas.drawCircle(centerX,centerY,rect.width()/2+4,paint);

        //draw text
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#000000"));
        canvas.drawText(text,x,y, paint);
        return outbitmap;
    }


    private String getDirectionTitle(Vehicle vehicle, String routeTag) {
        // Returns the title stored for the vehicle's dirTag, looked up through MyContentHelper;
        // null for a vehicle that reports no dirTag.
        if (vehicle.dirTag == null) return null;
        return MyContentHelper.newInstance(mContext).getDirectionObjectForTag(vehicle.dirTag).title;
    }




    public GoogleMap getMap() {
        return map;
    }

    /**
     * With a single route, its paths are drawn at once. With several routes, a click listener
     * draws the route of whichever vehicle marker is clicked.
     */
    private void setMap(GoogleMap map) {
        this.map = map;
        if (mRouteTags.length == 1){
            Route routeObjectForTag = MyContentHelper.newInstance(mContext).getRouteObjectForTag(mRouteTags[0]);
            myMapHelper.addRoutePathsToMap(mContext,routeObjectForTag,map);
        }else{
            if (markerListener == null){
                markerListener = new MyMarkerClickListener(map);
            }
            this.map.setOnMarkerClickListener(markerListener);
        }
    }

    /**
     * Uses the outer helper's myMapHelper and mContext. Returning true consumes the click, so the
     * default info window and camera move are skipped. Markers without a parsable snippet, such as
     * the activity's stop marker, return false and keep the default handling.
     */
    private class MyMarkerClickListener implements GoogleMap.OnMarkerClickListener{


        private final GoogleMap map;

        public MyMarkerClickListener(GoogleMap map) {
            this.map = map;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {

            Route routeFromMarker = getRouteFromMarker(marker);
            if (routeFromMarker != null && map != null){
                myMapHelper.addRoutePathsToMap(mContext,routeFromMarker,map);
                return true;
            }

            return false;
        }
    }

    /**
     * Example: the snippet "Vehicle ID:1234, Route:7" matches with group 1 equal to "7". The
     * greedy group takes everything after the colon, so the route tag must stay last in the
     * snippet. A null snippet or no match gives null.
     */
    private Route getRouteFromMarker(Marker marker) {
        String markerInfoWindowSnippet = marker.getSnippet();
        String routeTag;

        if (markerInfoWindowSnippet != null){
            Pattern pattern = Pattern.compile("Route\\s?:\\s?(.*),?");
            Matcher matcher = pattern.matcher(markerInfoWindowSnippet);

            if (matcher.find()){
                String group1 = matcher.group(1);
                if (group1 != null){
                    routeTag = group1.trim();
                    return MyContentHelper.newInstance(mContext).getRouteObjectForTag(routeTag);
                }
            }
        }

        return null;
    }



    /**
     * Called once per runnow after the last task is launched; the activity uses it to schedule the
     * next refresh.
     */
    public interface OnLoadVehicleLocationHelperListener{
        void onComplete();
    }

}
