/*
 * Drives the route wizard from the main screen through the choice of direction and stop, then
 * checks the route detail screen and the content provider URIs that the app queries. Static
 * readers used by StopDetailTest are here as well. predictions() lays out the prediction list and
 * checks its rows. routesOfRows and vehicleRoutes take route tags from those rows and from marker
 * snippets. map() takes the GoogleMap of a MapFragment.
 */
package com.dorlavex.core.f.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.utils.helpers.ContentUriHelper;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route wizard and route detail; also the list and map readers the detail tests share. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Before
    public void startFeed() {
        TestSupport.startFeed();
    }

    @Test
    public void routeTapLeadsThroughDirectionAndFilteredStopToRouteDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView routes = main.findViewById(R.id.routesRecyclerView);
        TestSupport.waitFor("routes", () -> routes.getAdapter().getItemCount() == 3);
        // Called before getChildAt; the rows it returns are not checked here.
        TestSupport.rows(routes);
        // Child 1 is the second route, which the wizard then titles "2 - Hillcrest".
        routes.getChildAt(1).performClick();

        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Choose Direction", wizard.getSupportActionBar().getTitle().toString());
        assertEquals("2 - Hillcrest", ((TextView) wizard.findViewById(R.id.textViewRouteName)).getText().toString());
        RecyclerView directions = wizard.findViewById(R.id.directionsRecyclerView);
        // Each row's text is the direction title, then the route tag, direction tag and direction
        // name.
        assertEquals(Arrays.asList("Inbound to Main St & 5th Ave 2 2_I inbound", "Outbound to Main St & Mill Rd 2 2_O outbound"),
                TestSupport.rows(directions));
        directions.getChildAt(0).performClick();
        // Runs the posted work that swaps the direction list for the stop list and retitles the
        // bar.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Choose Stop", wizard.getSupportActionBar().getTitle().toString());
        RecyclerView stops = wizard.findViewById(R.id.stopsRecyclerView);
        assertEquals(Arrays.asList("Main St & 5th Ave 1006", "Main St & 3rd Ave 1007", "Front St & Main St 1003",
                "Main St & Park Ln 1008", "Main St & Mill Rd 1009"), TestSupport.rows(stops));
        ((EditText) wizard.findViewById(R.id.editTextFilterStops)).setText("park");
        // Without this wait, the filtered-out rows would still be children and would still be
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the dropped rows animate away
        // The lowercase filter "park" matched "Park Ln", so filtering ignores case.
        assertEquals(Arrays.asList("Main St & Park Ln 1008"), TestSupport.rows(stops));
        stops.getChildAt(0).performClick();

        Intent detail = shadowOf(wizard).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row 1008 leads to stop tag s8, sent under the same keys the detail screens
        // read.
        assertEquals(Arrays.asList("2", "2_I", "s8"), Arrays.asList(detail.getStringExtra("routeTag"),
                detail.getStringExtra("directionTag"), detail.getStringExtra("stop tag")));
    }

    @Test
    public void routeDetailShowsTheRoutesPredictionsPathAndVehiclesRefreshesAndIsSavedAsRecent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // route, direction, stop, the screen's title, the stop's place
        Object[][] cases = {{"1", "1_O", "s3", "1 at Front St & Main St", new LatLng(40.44, -80.0)},
                {"2", "2_I", "s8", "2 at Main St & Park Ln", new LatLng(40.435, -80.0)}};
        for (Object[] c : cases) {
            IntentHelper.startRouteDetailActivity(main, (String) c[0], (String) c[1], (String) c[2]);
            RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(c[3], ((TextView) detail.findViewById(R.id.labelRoute)).getText().toString());

            List<String> rows = predictions(detail);
            assertEquals(3, rows.size());
            assertEquals(Collections.singleton((String) c[0]), routesOfRows(rows));

            GoogleMap map = map(detail, R.id.flMapContainer);
            // More than one marker means the stop marker plus at least one vehicle.
            TestSupport.waitFor("vehicles", () -> map.getMarkers().size() > 1);
            assertEquals(c[4], map.getMarkers().get(0).getPosition());
            // Exactly one polyline: the path of the detail's route.
            assertEquals(1, map.getPolylines().size());
            assertEquals(Collections.singleton((String) c[0]), vehicleRoutes(map));

            SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_container);
            shadowOf(detail).clickMenuItem(R.id.menu_item_refresh);
            assertTrue(swipe.isRefreshing());
            TestSupport.waitFor("reloaded predictions", () -> !swipe.isRefreshing());
        }
        List<String> recent = new ArrayList<>();
        for (RecentItem item : SharedPreferenceHelper.getRecentItems(main)) {
            recent.add(item.mSavedItem.routeTag + " " + item.mSavedItem.directionTag + " " + item.mSavedItem.stopTag);
        }
        // Newest first, each as route, direction and stop.
        assertEquals(Arrays.asList("2 2_I s8", "1 1_O s3"), recent);
    }

    /** The first column of each row the app's provider answers, queried as the app's callers do. */
    private static List<String> query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, projection, selection, args, sortOrder)) {
            while (c.moveToNext()) {
                // Column 0 is the single asked column when there is a projection; with a null
                // projection it is whichever column the provider puts first.
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    @Test
    public void directionsAtAStopAreFound() {
        // Stop 3 is served by routes 1 and 2, so their four directions come back in this order.
        assertEquals(Arrays.asList("1_O", "1_I", "2_O", "2_I"), query(ContentUriHelper.getDirectionUriAtStop(3,
                RuntimeEnvironment.getApplication()), new String[]{"directions.tag"}, null, null, null));
    }

    @Test
    public void stopsOfADirectionTakeTheSelectionsArgumentsAndSortOrder() {
        // For 2_O, stops s6 to s9 match "Main St%", and "stops._id DESC" reverses them, showing
        // that selection, arguments and sort order all reach the provider.
        assertEquals(Arrays.asList("s9", "s8", "s7", "s6"), query(ContentUriHelper.getStopUri("2_O", RuntimeEnvironment.getApplication()),
                new String[]{"stops.tag"}, "stops.title LIKE ?", new String[]{"Main St%"}, "stops._id DESC"));
    }

    @Test
    public void routesAtAStopAndStopsOfARouteGiveAllColumnsForNoProjection() {
        // Routes 1 and 3 at stop 5, as in StopDetailTest's s5 case.
        assertEquals(Arrays.asList("1", "3"), query(ContentUriHelper.getRoutesAtStop(5, RuntimeEnvironment.getApplication()),
                null, null, null, null));
        assertEquals(Arrays.asList("10", "11", "5", "12", "9"), query(ContentUriHelper.getStopsAtRoute("3",
                RuntimeEnvironment.getApplication()), null, null, null, null));
    }

    @Test
    public void routeDetailOfAnUnknownOrMissingRouteOpensTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent unknown = new Intent(app, RouteDetailActivity.class).putExtra("routeTag", "9")
                .putExtra("directionTag", "2_I").putExtra("stop tag", "s8");
        // Route tag "9" is unknown, and the bare intent has no extras at all; each one must make
        // the screen finish and start MainActivity.
        for (Intent intent : new Intent[]{unknown, new Intent(app, RouteDetailActivity.class)}) {
            RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
            assertTrue(detail.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The rows of the screen's prediction list (header and footer left out) once their minutes
     * have faded in: each "route direction minutes"; checks they come soonest first.
     */
    public static List<String> predictions(Activity activity) {
        ListView list = activity.findViewById(R.id.predictionsListView);
        // Waits until rows exist beyond the header and footer.
        TestSupport.waitFor("predictions", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The ListView has no child views until it is measured and laid out. At 5000 pixels tall,
        // every row becomes a child, so getChildAt(i) matches position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Lets the minutes fade in before their text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> rows = new ArrayList<>();
        int minutes = 0;
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            String row = TestSupport.texts(list.getChildAt(i)).trim();
            assertTrue(row, row.matches("\\w+ (Outbound|Inbound) to .+ (\\d+min|due)"));
            // "due" counts as 0. Otherwise the number before "min" is used, for example "...Ave
            // 7min" gives 7.
            int rowMinutes = row.endsWith("due") ? 0 : Integer.parseInt(row.replaceAll(".* (\\d+)min", "$1"));
            // Each row must have at least the minutes of the one before it, so the rows run
            // soonest first.
            assertTrue(rows + " then " + row, rowMinutes >= minutes);
            minutes = rowMinutes;
            rows.add(row);
        }
        return rows;
    }

    public static Set<String> routesOfRows(List<String> rows) {
        Set<String> routes = new HashSet<>();
        for (String row : rows) {
            // The first word is the route tag, for example "2 Inbound to ..." gives "2".
            routes.add(row.split(" ")[0]);
        }
        return routes;
    }

    public static GoogleMap map(Activity activity, int container) {
        // A one-element array lets the lambda store the map. map[0] is still null if getMapAsync
        // has not called back by the time it returns.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(container)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** The routes of the vehicle markers (their snippet ends with the route). */
    public static Set<String> vehicleRoutes(GoogleMap map) {
        Set<String> routes = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            // The stop marker has no snippet, so it is skipped.
            if (marker.getSnippet() != null) {
                // The greedy ".*Route:" strips everything through the last "Route:", so "...
                // Route:2" gives "2".
                routes.add(marker.getSnippet().replaceAll(".*Route:", ""));
            }
        }
        return routes;
    }
}
