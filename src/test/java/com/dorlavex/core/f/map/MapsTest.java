/*
 * Tests the route path map, the vehicles map and the near-me map against the local feed by reading
 * the markers, polylines and ground overlays the activities draw. mapOf gets a map by calling
 * getMapAsync repeatedly while the looper idles. titles splits markers into vehicles, whose
 * snippet starts with "Vehicle ID:", and the rest such as stops. marker finds one by title, and
 * next builds the activity the given one started last. Some tests run extra FeedServer instances
 * from edited SQL scripts, or a bare HTTP server, and point feed.url at them. They restore the old
 * value in finally so later tests use the shared feed. The class runs in Robolectric's native
 * graphics mode.
 */
package com.dorlavex.core.f.map;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.f.shared.RoutePathMapActivity;
import com.dorlavex.core.f.shared.VehiclesMapActivity;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.feed.FeedServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route path map, vehicles map, near-me map and its stop dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest {

    /** The map a map fragment hands out once its view exists (fragment::getMapAsync). */
    private static GoogleMap mapOf(Consumer<OnMapReadyCallback> getMapAsync) {
        // A one-element array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        TestSupport.waitFor("map", () -> {
            // Asks again every round, since the callback may only come once the fragment's view
            // exists; the loop ends as soon as a map has been handed over.
            getMapAsync.accept(m -> map[0] = m);
            return map[0] != null;
        });
        return map[0];
    }

    /** The titles of the vehicle markers (snippet "Vehicle ID:...") or of the other markers. */
    private static List<String> titles(GoogleMap map, boolean vehicles) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // String.valueOf turns a null snippet into "null", so startsWith never throws and such
            // markers count as non-vehicles.
            if (vehicles == String.valueOf(marker.getSnippet()).startsWith("Vehicle ID:")) {
                titles.add(marker.getTitle());
            }
        }
        return titles;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        // Throws instead of returning null, so a missing marker fails with its title.
        throw new AssertionError("no marker " + title);
    }

    /** Builds the activity that the given one started last, checking its class. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Fails on a null intent or a different target class before building anything.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void routeMapIconShowsPathStopsAndVehiclesAndAStopOpensStopDetail() {
        TestSupport.startFeed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView routes = main.findViewById(R.id.routesRecyclerView);
        // The route list fills after the feed answers.
        TestSupport.waitFor("routes", () -> routes.getAdapter().getItemCount() > 0);
        // Lays the list out so its row views exist; row 1 is the second route.
        TestSupport.rows(routes);
        routes.getChildAt(1).findViewById(R.id.route_image_button).performClick();
        ActivityController<RoutePathMapActivity> controller = next(main, RoutePathMapActivity.class);
        RoutePathMapActivity activity = controller.get();

        // This screen uses the platform MapFragment, found by container id.
        GoogleMap map = mapOf(((MapFragment) activity.getFragmentManager().findFragmentById(R.id.vehicle_map_fragment_container))::getMapAsync);
        // Ready means five stop markers, at least two vehicles and a single path polyline.
        TestSupport.waitFor("stops, vehicles and path", () -> titles(map, false).size() == 5
                && titles(map, true).size() >= 2 && map.getPolylines().size() == 1);
        assertTrue(titles(map, false).containsAll(List.of("Main St & 5th Ave", "Front St & Main St", "Main St & Mill Rd")));
        // Each vehicle title ends with one of the two named stops.
        assertTrue(titles(map, true).toString(), titles(map, true).stream().allMatch(t -> t.endsWith("Main St & Mill Rd") || t.endsWith("Main St & 5th Ave")));
        // The path polyline has five points.
        assertEquals(5, map.getPolylines().get(0).getPoints().size());

        // A stop's info window opens StopDetailActivity with that stop's tag, s7.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, "Main St & 3rd Ave"));
        Intent stopDetail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), stopDetail.getComponent().getClassName());
        assertEquals("s7", stopDetail.getStringExtra("stop tag"));
        // a bus's info window, after that stop's, opens nothing
        shadowOf(activity).clearNextStartedActivities();
        // Tapping a vehicle's info window starts no activity.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, titles(map, true).get(0)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause(); // ends the 15-second polling
    }

    @Test
    public void maximizeShowsTheVehiclesOfTheStopsRoutesRefreshedByTheAlarmWhileResumed() {
        TestSupport.startFeed();
        // Opens the stop detail screen for s3, whose maximize button leads to the vehicles map.
        StopDetailActivity stop = Robolectric.buildActivity(StopDetailActivity.class,
                new Intent().putExtra("stop tag", "s3")).setup().get();
        stop.findViewById(R.id.btnMaximize).performClick();
        ActivityController<VehiclesMapActivity> controller = next(stop, VehiclesMapActivity.class);
        VehiclesMapActivity activity = controller.get();

        // The vehicles map's fragment is found by its tag "mapFragment".
        GoogleMap map = mapOf(((MapFragment) activity.getFragmentManager().findFragmentByTag("mapFragment"))::getMapAsync);
        // Vehicles of both routes are recognised by stop names in their titles, two possible names
        // per route.
        TestSupport.waitFor("vehicles of routes 1 and 2", () -> titles(map, true).stream().anyMatch(t -> t.contains("Lake Rd") || t.contains("Oak Ave"))
                && titles(map, true).stream().anyMatch(t -> t.contains("Mill Rd") || t.contains("5th Ave")));
        // The only non-vehicle marker is the stop itself, shown at zoom 14.
        assertEquals(List.of("Front St & Main St"), titles(map, false));
        assertEquals(14, map.getCameraPosition().zoom, 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The next refresh alarm is due about 15000 ms from now, within 1000 ms.
        assertEquals(15000, alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime(), 1000);
        // Firing it while resumed refreshes and schedules the following alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestSupport.waitFor("next refresh scheduled", () -> alarms.peekNextScheduledAlarm() != null);
        controller.pause();
        // After pause, firing the pending alarm schedules nothing further; the always-true wait
        // just idles the looper so the broadcast is handled first.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestSupport.waitFor("broadcast", () -> true);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /**
     * Near-me uses a SupportMapFragment in the support fragment manager, unlike the platform
     * MapFragment of the other two screens.
     */
    private static GoogleMap openNearMe(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.item_map, 0);
        TestSupport.waitFor("near-me map", () -> main.getSupportFragmentManager().findFragmentById(R.id.mapFragmentContainer) != null);
        return mapOf(((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.mapFragmentContainer))::getMapAsync);
    }

    /**
     * A marker click shows NearmeMarkerDialogFragment in the platform fragment manager; the
     * next-rides text turns visible once the stop's predictions are in.
     */
    private static View tapStop(MainActivity main, GoogleMap map, String title) {
        map.getOnMarkerClickListener().onMarkerClick(marker(map, title));
        TestSupport.waitFor("dialog", () -> main.getFragmentManager().findFragmentByTag(NearmeMarkerDialogFragment.TAG) != null);
        View dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag(NearmeMarkerDialogFragment.TAG)).getView();
        TextView rides = dialog.findViewById(R.id.tvNextrides);
        TestSupport.waitFor("next rides", () -> rides.getVisibility() == View.VISIBLE);
        return dialog;
    }

    @Test
    public void nearMeShowsTheStopsInViewFromZoom15FollowsTheUserAndAStopsDialogOpensStopDetail() {
        TestSupport.startFeed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fine-location permission is granted before the map is opened.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = openNearMe(main);
        assertEquals("Map", main.getTitle().toString());
        // Twelve stop markers are in view at the starting zoom of 15.
        TestSupport.waitFor("stops in view", () -> titles(map, false).size() == 12);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        // a new fix moves the camera to the user
        LatLng user = new LatLng(map.getCameraPosition().target.latitude + 0.001, map.getCameraPosition().target.longitude);
        // A point 0.001 degrees north of the current camera target.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(user.latitude);
        fix.setLongitude(user.longitude);
        // Delivers the location to the app's listeners; the camera target must then equal it
        // exactly.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestSupport.waitFor("camera on the user", () -> user.equals(map.getCameraPosition().target));

        View dialog = tapStop(main, map, "Front St & Main St");
        assertEquals("Front St & Main St", ((TextView) dialog.findViewById(R.id.tvStopTitle)).getText().toString());
        // The routes serving the stop, joined by ", ".
        assertEquals("1, 2", ((TextView) dialog.findViewById(R.id.tvRoutes)).getText().toString());
        String rides = ((TextView) dialog.findViewById(R.id.tvNextrides)).getText().toString();
        // Two entries, each a route "1" or "2" and then "due" or minutes, separated by ", " and
        // ending in a space, for example "1 due, 2 7min ".
        assertTrue(rides, rides.matches("[12] (due|\\d+min), [12] (due|\\d+min) "));
        // "More" opens StopDetailActivity for the stop, s3.
        dialog.findViewById(R.id.btnMore).performClick();
        Intent stopDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), stopDetail.getComponent().getClassName());
        assertEquals("s3", stopDetail.getStringExtra("stop tag"));

        // At zoom 14.9, just under 15, all markers are removed.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 14.9f));
        TestSupport.waitFor("no stops below zoom 15", () -> map.getMarkers().isEmpty());
    }

    @Test
    public void stopDialogSaysNotAvailableWhenTheFeedHasNoPrediction() throws Exception {
        TestSupport.startFeed();
        // A copy of the default script without any line starting with INSERT INTO
        // directions_stops, served by its own FeedServer.
        Path script = Files.createTempFile("no-directions", ".sql");
        Files.write(script, Files.readAllLines(FeedServer.DEFAULT_SCRIPT).stream()
                .filter(line -> !line.startsWith("INSERT INTO directions_stops")).collect(Collectors.toList()));
        FeedServer feed = new FeedServer(script);
        // Saved so the shared feed's URL can be restored in finally.
        String url = System.getProperty("feed.url");
        System.setProperty("feed.url", "http://127.0.0.1:" + feed.start() + "/service/publicXMLFeed");
        try {
            // MainActivity is built after the property change so it uses the edited feed.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            GoogleMap map = openNearMe(main);
            TestSupport.waitFor("stops in view", () -> titles(map, false).size() == 12);
            View dialog = tapStop(main, map, "Lake Rd & Bay St");
            // The tapped stop gets no prediction from this feed, so the dialog reads "Not
            // available".
            assertEquals("Not available", ((TextView) dialog.findViewById(R.id.tvNextrides)).getText().toString());
        } finally {
            // Restored because startFeed sets feed.url only once per JVM and would not set it
            // again.
            System.setProperty("feed.url", url);
            feed.stop();
        }
    }
    @Test
    public void routeMapAfterARotationShowsItsStopsVehiclesAndPathAgain() {
        TestSupport.startFeed();
        ActivityController<RoutePathMapActivity> controller = Robolectric.buildActivity(RoutePathMapActivity.class,
                new Intent().putExtra("routeTag", "2")).setup();
        // recreate destroys and rebuilds the activity as a rotation does; the new instance must
        // draw everything again.
        controller.recreate();
        GoogleMap map = mapOf(((MapFragment) controller.get().getFragmentManager().findFragmentById(R.id.vehicle_map_fragment_container))::getMapAsync);
        TestSupport.waitFor("stops, vehicles and path", () -> titles(map, false).size() == 5
                && titles(map, true).size() >= 2 && map.getPolylines().size() == 1);
        // leaving and coming back draws them once again, not twice
        controller.pause().resume();
        TestSupport.waitFor("stops and vehicles again", () -> titles(map, false).size() == 5 && titles(map, true).size() >= 2);
        // Each vehicle marker's snippet names its vehicle, so equal total and distinct counts mean
        // no vehicle is drawn twice.
        List<String> buses = map.getMarkers().stream().map(Marker::getSnippet).filter(t -> t.startsWith("Vehicle ID:")).collect(Collectors.toList());
        assertEquals(buses.size(), buses.stream().distinct().count());
        assertEquals(1, map.getPolylines().size());
        // Pausing ends the polling.
        controller.pause();
    }

    @Test
    public void routeMapPlacesEveryVehicleWhenTheFeedReportsADirectionTheAppLacks() throws Exception {
        TestSupport.startFeed();
        // Every '1_O' in the script becomes '1_N', so the feed reports a route 1 direction tag
        // other than the one the test otherwise uses.
        Path script = Files.createTempFile("new-direction", ".sql");
        Files.write(script, Files.readAllLines(FeedServer.DEFAULT_SCRIPT).stream()
                .map(line -> line.replace("'1_O'", "'1_N'")).collect(Collectors.toList()));
        FeedServer feed = new FeedServer(script);
        try {
            // Vehicles must be placed in both directions: a title of just "1" and one ending in
            // "Oak Ave".
            routeMapShowsVehicles(feed.start(), "vehicles of both directions",
                    titles -> titles.contains("1") && titles.stream().anyMatch(t -> t.endsWith("Oak Ave")));
        } finally {
            feed.stop();
        }
        // A vehicle that reports no direction comes first; the one after it is placed too.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with the same XML: v1 with no dirTag first, then v2 with dirTag 1_I.
        server.createContext("/", exchange -> {
            byte[] body = ("<body copyright=\"c\"><vehicle id=\"v1\" routeTag=\"1\" lat=\"43.65\" lon=\"-79.38\" secsSinceReport=\"0\""
                    + " predictable=\"true\" heading=\"0\"/><vehicle id=\"v2\" routeTag=\"1\" dirTag=\"1_I\" lat=\"43.66\""
                    + " lon=\"-79.38\" secsSinceReport=\"0\" predictable=\"true\" heading=\"0\"/><lastTime time=\"1\"/></body>")
                    .getBytes(StandardCharsets.UTF_8);
            // The response length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // v1 is titled just "1", and v2, which follows it, gets its direction's title.
            routeMapShowsVehicles(server.getAddress().getPort(), "the vehicle with no direction and the one after it",
                    titles -> titles.contains("1") && titles.contains("Inbound to Front St & Oak Ave"));
        } finally {
            server.stop(0);
        }
    }

    /** Opens route 1's map on the feed at this local port and waits until its vehicle titles pass the check. */
    private static void routeMapShowsVehicles(int port, String what, Predicate<List<String>> check) {
        // Saved so finally can put the previous URL back.
        String url = System.getProperty("feed.url");
        System.setProperty("feed.url", "http://127.0.0.1:" + port + "/service/publicXMLFeed");
        try {
            ActivityController<RoutePathMapActivity> controller = Robolectric.buildActivity(RoutePathMapActivity.class,
                    new Intent().putExtra("routeTag", "1")).setup();
            GoogleMap map = mapOf(((MapFragment) controller.get().getFragmentManager().findFragmentById(R.id.vehicle_map_fragment_container))::getMapAsync);
            // Polls the vehicle titles until the caller's check passes.
            TestSupport.waitFor(what, () -> check.test(titles(map, true)));
            // Pausing stops the polling before feed.url is restored.
            controller.pause();
        } finally {
            System.setProperty("feed.url", url);
        }
    }

    @Test
    public void nearMeRouteLabelsLeaveWithTheirStopsAndTheTapFeedbackSelectsNothing() {
        TestSupport.startFeed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleMap map = openNearMe(main);
        // Each of the 12 stops has a route label drawn as a ground overlay.
        TestSupport.waitFor("stops and labels", () -> titles(map, false).size() == 12 && map.getGroundOverlays().size() == 12);
        LatLng here = map.getCameraPosition().target;
        // Moving the camera 1 degree north at zoom 15 leaves no stop in view, so every marker
        // goes.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(here.latitude + 1, here.longitude), 15));
        TestSupport.waitFor("no stops", () -> map.getMarkers().isEmpty());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, 15));
        TestSupport.waitFor("stops", () -> titles(map, false).size() == 12);
        // Waits for at least 12 labels, then requires exactly 12, so labels of the stops that left
        // do not pile up.
        TestSupport.waitFor("labels", () -> map.getGroundOverlays().size() >= 12);
        assertEquals(12, map.getGroundOverlays().size());

        map.getOnMarkerClickListener().onMarkerClick(marker(map, "Front St & Main St"));
        // Tapping the stop adds a feedback marker with a null tag. Tapping that marker must return
        // without throwing, since the test ends with no assertion.
        Marker feedback = map.getMarkers().stream().filter(m -> m.getTag() == null).findFirst().get();
        map.getOnMarkerClickListener().onMarkerClick(feedback);
    }
}
