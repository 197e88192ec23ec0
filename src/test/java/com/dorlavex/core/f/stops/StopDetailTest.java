/*
 * Checks the stop detail screen against the feed that TestSupport.startFeed starts before each
 * test. The first test opens two stops through IntentHelper. For each one it checks the title, the
 * prediction rows, the vehicle markers of the routes through that stop and the refresh menu item,
 * and then it reads the saved recent list. The second test recreates the screen and checks its map
 * again. The third test taps vehicles of two routes in quick order and checks that only one path
 * is left drawn. The list and map readers come from WizardTest.
 */
package com.dorlavex.core.f.stops;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.dorlavex.core.f.wizard.WizardTest.map;
import static com.dorlavex.core.f.wizard.WizardTest.predictions;
import static com.dorlavex.core.f.wizard.WizardTest.routesOfRows;
import static com.dorlavex.core.f.wizard.WizardTest.vehicleRoutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stop detail. */
@RunWith(RobolectricTestRunner.class)
public class StopDetailTest {

    @Before
    public void startFeed() {
        TestSupport.startFeed();
    }

    @Test
    public void stopDetailShowsEveryRoutesPredictionsAndVehiclesRefreshesAndIsSavedAsRecent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // stop, its title, the routes through it
        String[][] cases = {{"s3", "Front St & Main St", "1", "2"}, {"s5", "Front St & Lake Rd", "1", "3"}};
        for (String[] c : cases) {
            IntentHelper.startStopDetailActivity(main, c[0]);
            // IntentHelper only starts the intent, so the activity is built from the intent that
            // main recorded; the screen then reads exactly the extras the helper set.
            StopDetailActivity detail = Robolectric.buildActivity(StopDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(c[1], ((TextView) detail.findViewById(R.id.stop_detail_stop_title)).getText().toString());

            List<String> rows = predictions(detail);
            assertEquals(3, rows.size());
            // containsAll rather than equals, so the three soonest rows may all come from one of
            // the two routes.
            assertTrue(rows.toString(), new HashSet<>(Arrays.asList(c[2], c[3])).containsAll(routesOfRows(rows)));

            GoogleMap map = map(detail, R.id.map_fragment_stop_detail_container);
            // Vehicles load asynchronously, so the test waits until marker snippets name two
            // routes before checking which two they are.
            TestSupport.waitFor("vehicles of both routes", () -> vehicleRoutes(map).size() == 2);
            assertEquals(new HashSet<>(Arrays.asList(c[2], c[3])), vehicleRoutes(map));

            SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_container);
            shadowOf(detail).clickMenuItem(R.id.menu_item_refresh);
            // The menu item turns the spinner on at once; the wait below ends when the reload
            // clears it.
            assertTrue(swipe.isRefreshing());
            TestSupport.waitFor("reloaded predictions", () -> !swipe.isRefreshing());
        }
        List<String> recent = new ArrayList<>();
        for (RecentItem item : SharedPreferenceHelper.getRecentItems(main)) {
            recent.add(item.mSavedItem.itemType + " " + item.mSavedItem.stopTag);
        }
        // Newest first: s3 was opened, then s5, so the list reads s5 and then s3.
        assertEquals(Arrays.asList("stop s5", "stop s3"), recent);
    }
    @Test
    public void stopDetailAfterARotationShowsTheStopAndVehiclesOnItsMap() {
        ActivityController<StopDetailActivity> controller = Robolectric.buildActivity(StopDetailActivity.class,
                new Intent().putExtra("stop tag", "s3")).setup();
        // Recreating destroys the screen and builds a new one, so its map fragment is new too.
        // map() stays null until that fragment's callback has run, which is why the test waits for
        // it.
        controller.recreate();
        TestSupport.waitFor("map", () -> map(controller.get(), R.id.map_fragment_stop_detail_container) != null);
        GoogleMap map = map(controller.get(), R.id.map_fragment_stop_detail_container);
        TestSupport.waitFor("vehicles of both routes", () -> vehicleRoutes(map).size() == 2);
        // The stop's own marker at 40.44, -80.0 has no snippet, unlike vehicle markers, so this
        // checks that the stop marker came back after recreation.
        assertTrue(map.getMarkers().stream().anyMatch(m -> new LatLng(40.44, -80.0).equals(m.getPosition()) && m.getSnippet() == null));
    }

    @Test
    public void tappingABusOfAnotherRouteBeforeThePathLoadsDrawsThatRouteOnly() throws Exception {
        StopDetailActivity detail = Robolectric.buildActivity(StopDetailActivity.class,
                new Intent().putExtra("stop tag", "s3")).setup().get();
        GoogleMap map = map(detail, R.id.map_fragment_stop_detail_container);
        TestSupport.waitFor("vehicles of both routes", () -> vehicleRoutes(map).size() == 2);
        map.getOnMarkerClickListener().onMarkerClick(bus(map, "1"));
        // The sleep is wall time, because route 1's path is read off the main looper.
        Thread.sleep(1000); // route 1's path is read and posted, not yet drawn
        map.getOnMarkerClickListener().onMarkerClick(bus(map, "2"));
        // Route 2's path is recognised by its first point's latitude, 40.45.
        TestSupport.waitFor("route 2's path", () -> map.getPolylines().stream().anyMatch(p -> p.getPoints().get(0).latitude == 40.45));
        // Runs any draw for route 1 that is still posted, so the single polyline shows that it was
        // not added after route 2's.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getPolylines().size());
    }

    private static Marker bus(GoogleMap map, String route) {
        // String.valueOf turns the stop marker's null snippet into "null", which never matches;
        // get() throws if no bus of that route is shown.
        return map.getMarkers().stream().filter(m -> String.valueOf(m.getSnippet()).endsWith("Route:" + route)).findFirst().get();
    }
}
