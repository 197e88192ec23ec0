/*
 * Robolectric tests of the Recent screen and its RecentAdapter. One test stores a route item and a
 * stop item as recent entries through SharedPreferenceHelper and opens Recent from MainActivity's
 * navigation drawer. It then waits for predictions to fill each row's four result cells, refreshes
 * one row, and checks the intents the open buttons start. The other test binds RecentAdapter to a
 * bare RecyclerView and swaps in one-item lists, checking that the reused row view is fully reset
 * for each new item. The private helpers read a row's TextViews by child index and cell index.
 */
package com.dorlavex.core.f.recent;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.f.wizard.RouteDetailActivity;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recent. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest {

    @Before
    public void startFeed() {
        TestSupport.startFeed();
    }

    @Test
    public void recentListsRouteAndStopItemsWithPredictionsRefreshesARowAndOpensThem() {
        // saved as the route and stop detail screens save them
        SavedItem route = new SavedItem();
        route.setAsRouteItem("1", "1_O", "s3", "1 - Riverside at Front St & Main St", -16711936);
        // The route entry is stamped 60000 ms earlier than the stop entry, so the stop is the more
        // recent one and appears as row 0. The title assertions below rely on that order.
        SharedPreferenceHelper.putRecentItem(RuntimeEnvironment.getApplication(), new RecentItem(route, System.currentTimeMillis() - 60000));
        SavedItem stop = new SavedItem();
        stop.setAsStopItem("s5", "Front St & Lake Rd", 0xFFFFFF00);
        SharedPreferenceHelper.putRecentItem(RuntimeEnvironment.getApplication(), new RecentItem(stop, System.currentTimeMillis()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.item_recent, 0);
        // Idling the main looper lets the work queued by the menu action run before the title and
        // the list are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recent", main.getTitle().toString());
        RecyclerView list = main.findViewById(R.id.recent_recycler_view);
        TestSupport.rows(list);
        // A stop row serves several routes, so each cell holds the route tag and the minutes on
        // two lines, such as "1\n4 min" or "3\ndue". A route row shows the minutes alone.
        TestSupport.waitFor("predictions of both rows", () -> cell(list, 0, 0).matches("[13]\n(\\d+ min|due)")
                && cell(list, 1, 0).matches("\\d+ min|due"));
        assertEquals("Front St & Lake Rd", text(list, 0, R.id.recent_listview_row_txtTitle));
        assertEquals("1 - Riverside at Front St & Main St", text(list, 1, R.id.recent_listview_row_txtTitle));
        // Each of the four cells of both rows must be filled; the cell's own text is the failure
        // message.
        for (int i = 0; i < 4; i++) {
            assertTrue(cell(list, 0, i), cell(list, 0, i).matches("[13]\n(\\d+ min|due)"));
            assertTrue(cell(list, 1, i), cell(list, 1, i).matches("\\d+ min|due"));
        }

        View refresh = list.getChildAt(1).findViewById(R.id.btn_refresh);
        refresh.performClick();
        // Right after the click, the first result cell of the refreshed row is hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.favorites_routes_result0).getVisibility());
        // Each check advances the main looper by 100 ms so posted UI work can run. The wait ends
        // once the refresh button is clickable again.
        TestSupport.waitFor("refreshed row", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.isClickable();
        });
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.favorites_routes_result0).getVisibility());
        assertTrue(cell(list, 1, 0).matches("\\d+ min|due"));

        // Row 0 is the stop, so it opens StopDetailActivity with only the "stop tag" extra. Row 1
        // is the route, which passes route, direction and stop tags.
        list.getChildAt(0).findViewById(R.id.btn_open).performClick();
        Intent stopDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), stopDetail.getComponent().getClassName());
        assertEquals("s5", stopDetail.getStringExtra("stop tag"));
        list.getChildAt(1).findViewById(R.id.btn_open).performClick();
        Intent routeDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), routeDetail.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "1_O", "s3"), Arrays.asList(routeDetail.getStringExtra("routeTag"),
                routeDetail.getStringExtra("directionTag"), routeDetail.getStringExtra("stop tag")));
    }

    /**
     * Builds one route-1 prediction per minutes string, keeping their order.
     */
    private static List<Prediction> predictions(String... minutes) {
        List<Prediction> predictions = new ArrayList<>();
        for (String m : minutes) {
            Prediction p = new Prediction();
            p.minutes = m;
            p.routeTag = "1";
            predictions.add(p);
        }
        return predictions;
    }

    @Test
    public void aRecycledRowShowsOnlyTheNewItemsResultsAndDirection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SavedItem route = new SavedItem();
        route.setAsRouteItem("1", "1_O", "s3", "1 - Riverside at Front St & Main St", -16711936);
        route.predictions = predictions("3", "9", "15", "21");
        SavedItem stop = new SavedItem();
        stop.setAsStopItem("s5", "Front St & Lake Rd", 0xFFFFFF00);
        stop.predictions = predictions("4");
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // The adapter is built with a single route entry and null as its third argument.
        RecentAdapter adapter = new RecentAdapter(main, Arrays.asList(new RecentItem(route, 1)), null);
        list.setAdapter(adapter);
        TestSupport.rows(list);
        // A route item shows each of its four predictions as "N min", one per cell.
        assertEquals(Arrays.asList("3 min", "9 min", "15 min", "21 min"), cells(list));
        View row = list.getChildAt(0);
        // Index 2 of getCompoundDrawables is the right-hand drawable; the route row's title has
        // one.
        assertNotNull(((TextView) row.findViewById(R.id.recent_listview_row_txtTitle)).getCompoundDrawables()[2]);

        adapter.swapList(Arrays.asList(new RecentItem(stop, 2)));
        TestSupport.rows(list);
        // assertSame proves the same row view was rebound rather than recreated, so anything left
        // from the route item would still show.
        assertSame(row, list.getChildAt(0));
        // The stop item has one prediction, "4", shown as "1\n4 min". The three cells it cannot
        // fill must read "-" instead of keeping 9, 15 and 21.
        assertEquals(Arrays.asList("1\n4 min", "-", "-", "-"), cells(list));
        assertNull(((TextView) row.findViewById(R.id.recent_listview_row_txtTitle)).getCompoundDrawables()[2]);

        // With predictions null, all four cells fall back to "-".
        route.predictions = null; // still loading
        adapter.swapList(Arrays.asList(new RecentItem(route, 1)));
        TestSupport.rows(list);
        assertEquals(Arrays.asList("-", "-", "-", "-"), cells(list));
    }

    private static List<String> cells(RecyclerView list) {
        return Arrays.asList(cell(list, 0, 0), cell(list, 0, 1), cell(list, 0, 2), cell(list, 0, 3));
    }

    /**
     * The index 0 to 3 selects result cell 0 to 3; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String cell(RecyclerView list, int row, int index) {
        int[] cells = {R.id.favorites_routes_result0, R.id.favorites_routes_result1, R.id.favorites_routes_result2, R.id.favorites_routes_result3};
        return text(list, row, cells[index]);
    }

    /**
     * The row is an index among the RecyclerView's laid-out children, not an adapter position.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
