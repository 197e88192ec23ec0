/*
 * Tests favorites end to end under Robolectric against the local feed that feed() starts before
 * each test. Static helpers build intents, set up RouteDetailActivity or StopDetailActivity, and
 * tap the toolbar's favorite item. saved() reads the stored list through SharedPreferenceHelper,
 * so assertions check what was persisted and not only what is on screen. openFavorites opens the
 * Favorites screen from MainActivity's drawer and waits for predictions; the tests then drive rows
 * through their buttons, dialogs, popup and synthetic touch drags. The last test binds
 * FavoritesAdapter directly to check that a reused row view is reset for its new item.
 */
package com.dorlavex.core.f.fav;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.f.wizard.RouteDetailActivity;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favorites: the detail screens' favorite item, the Favorites screen and its row actions. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * The application context that SharedPreferenceHelper reads and writes, so every saved() call
     * sees the same store as the screens.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void feed() {
        // startFeed creates the server only once per JVM, so calling it before every test costs
        // nothing after the first and keeps feed.url set before any activity is built.
        TestSupport.startFeed();
    }

    /**
     * The extra keys are used exactly as written, including "stop tag" with a space; the second
     * test reads that same key back from the intent the Favorites screen starts.
     */
    public static Intent routeDetail(Context context, String route, String direction, String stop) {
        return new Intent(context, RouteDetailActivity.class).putExtra("routeTag", route)
                .putExtra("directionTag", direction).putExtra("stop tag", stop);
    }

    public static Intent stopDetail(Context context, String stop) {
        return new Intent(context, StopDetailActivity.class).putExtra("stop tag", stop);
    }

    /** A detail screen; close it with pause().stop().destroy(), its refresh timers run while it is open. */
    public static <T extends Activity> ActivityController<T> detail(Class<T> activityClass, Intent intent) {
        // Checks that the intent targets the class being built, so an intent taken from
        // getNextStartedActivity that points elsewhere fails here instead of building the wrong
        // screen.
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    public static MenuItem menuItem(Activity activity, int itemId) {
        // A condition that is always true makes waitFor idle the main looper exactly once, letting
        // posted menu updates such as a new checked state apply before the item is read.
        TestSupport.waitFor("menu", () -> true);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId);
    }

    public static MenuItem tap(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // The item is looked up again after that idle, so isChecked reflects the toggle just
        // performed.
        return menuItem(activity, itemId);
    }

    /**
     * Relies on the stored list's string form; the expected strings in the tests are written
     * against it.
     */
    private String saved() {
        return SharedPreferenceHelper.getSavedItems(app).toString();
    }

    private static RecyclerView openFavorites(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.item_favorites, 0);
        // The drawer switches screens through posted work, so the list is looked up only after its
        // view exists.
        TestSupport.waitFor("favorites screen", () -> main.findViewById(R.id.favorites_recycler_view) != null);
        RecyclerView list = main.findViewById(R.id.favorites_recycler_view);
        // every row shows its predictions (route tags and minutes) once loaded
        TestSupport.waitFor("predictions", () -> TestSupport.rows(list).stream().allMatch(row -> row.matches("(?s).*\\d.*")));
        // Returned only after every row contains a digit, so later row texts include loaded
        // minutes.
        return list;
    }

    private static void settle() {
        // Advances the main looper's clock by one second, running anything posted with a delay up
        // to that long, such as work queued by dialogs and row removals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void favoritesAreAddedFromDetailScreensThenRenamedColouredReorderedAndDeletedEachStored() {
        ActivityController<RouteDetailActivity> route = detail(RouteDetailActivity.class, routeDetail(app, "1", "1_O", "s1"));
        // The first tap checks the star and the second unchecks it; the "[]" that follows shows
        // unstarring removes the stored item. The third tap stores it again before the screen
        // closes.
        assertTrue(tap(route.get(), R.id.menu_item_favorite).isChecked());
        assertFalse(tap(route.get(), R.id.menu_item_favorite).isChecked());
        assertEquals("[]", saved());
        tap(route.get(), R.id.menu_item_favorite);
        // Closing through pause, stop and destroy ends the detail screen's refresh timers before
        // the next screen is built.
        route.pause().stop().destroy();
        ActivityController<StopDetailActivity> stop = detail(StopDetailActivity.class, stopDetail(app, "s5"));
        assertTrue(tap(stop.get(), R.id.menu_item_favorite).isChecked());
        stop.pause().stop().destroy();
        // Items keep insertion order: the route favorite's title joins its direction and stop
        // names, and the stop favorite's title is the stop name.
        assertEquals("[OUTBOUND TO FRONT ST & LAKE RD \n Front St & Oak Ave, Front St & Lake Rd]", saved());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openFavorites(main);
        assertEquals("Favorites", main.getTitle().toString());
        // One row per stored favorite.
        assertEquals(2, TestSupport.rows(list).size());

        // The title is given with surrounding spaces, and the stored value "Home" shows it is
        // trimmed before saving.
        rename(list, 0, " Home ");
        assertEquals("[Home, Front St & Lake Rd]", saved());
        assertTrue(TestSupport.rows(list).get(0).startsWith("Home "));

        list.getChildAt(1).findViewById(R.id.btn_color).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioGroup) popup.findViewById(R.id.color_container)).check(R.id.option_color_2);
        // The expected colour is read from the chosen option's own ColorDrawable, so the test does
        // not depend on the palette's values.
        int colour = ((ColorDrawable) popup.findViewById(R.id.option_color_2).getBackground()).getColor();
        assertEquals(colour, SharedPreferenceHelper.getSavedItems(app).get(1).backgroundColor);

        View refresh = list.getChildAt(1).findViewById(R.id.btn_refresh);
        // While a row refreshes its refresh button is not clickable; the test waits for it to
        // become clickable again as the sign the reload finished.
        refresh.performClick();
        assertFalse(refresh.isClickable());
        TestSupport.waitFor("row refreshed", refresh::isClickable);

        // Dragging row 0 past row 1 swaps the two in storage, and the colour set on the second
        // item moves with it to index 0.
        dragDown(list, 0);
        assertEquals("[Front St & Lake Rd, Home]", saved());
        assertEquals(colour, SharedPreferenceHelper.getSavedItems(app).get(0).backgroundColor);

        // Each delete hits row 0: the first removes the renamed route item, the second removes the
        // last item, and the empty view then shows.
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals("[Home]", saved());
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals("[]", saved());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    private static void rename(RecyclerView list, int row, String title) {
        // The edit button opens an AlertDialog; settle afterwards lets the rename's posted work
        // finish before storage is checked.
        list.getChildAt(row).findViewById(R.id.btn_edit).performClick();
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.favorite_rename_edittext)).setText(title);
        rename.findViewById(R.id.favorite_rename_button).performClick();
        settle();
    }

    /** A long press on the row, then the finger moves down by more than the row's height. */
    private static void dragDown(RecyclerView list, int row) {
        // Lays the list out first so the row's getTop and getHeight hold real values.
        TestSupport.rows(list);
        View v = list.getChildAt(row);
        // The finger starts 20 px in and 10 px below the row's top edge, inside the row.
        float x = 20, y = v.getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger still for a second lets the long-press timeout elapse, which starts
        // the drag.
        settle();
        // Six moves of a quarter row height each cover 1.5 rows; for a 200 px row the finger ends
        // 300 px lower, past the next row's middle.
        for (int i = 1; i <= 6; i++) {
            y += v.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // Idling 50 ms between moves lets each move be handled before the next arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Lifting the finger ends the drag; settle lets the new order be stored.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void aRouteItemOpensRouteDetailAndAStopItemStopDetailBothKeptAsTheyAreTillUnstarredThere() {
        SavedItem work = new SavedItem();
        // Both items are stored before MainActivity is built, with a distinct green colour on the
        // route item so the test can check it survives untouched.
        work.setAsRouteItem("1", "1_O", "s1", "Work", 0xFF00FF00);
        SavedItem home = new SavedItem();
        home.setAsStopItem("s5", "Home", -1);
        SharedPreferenceHelper.putFavorites(app, work);
        SharedPreferenceHelper.putFavorites(app, home);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = openFavorites(main);

        // Opening the route row starts RouteDetailActivity carrying the item's stop s1.
        list.getChildAt(0).findViewById(R.id.btn_open).performClick();
        ActivityController<RouteDetailActivity> route = detail(RouteDetailActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("s1", route.getIntent().getStringExtra("stop tag"));
        // The star is already checked on arrival because the item is stored.
        assertTrue(menuItem(route.get(), R.id.menu_item_favorite).isChecked());
        route.pause().stop().destroy();

        list.getChildAt(1).findViewById(R.id.btn_open).performClick();
        ActivityController<StopDetailActivity> stop = detail(StopDetailActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("s5", stop.getIntent().getStringExtra("stop tag"));
        assertTrue(menuItem(stop.get(), R.id.menu_item_favorite).isChecked());
        stop.pause().stop().destroy();
        // showing the screens stored nothing again: titles, colour and order are as they were
        assertEquals("[Work, Home]", saved());
        // Index 0 is still Work, and its colour is unchanged.
        assertEquals(0xFF00FF00, SharedPreferenceHelper.getSavedItems(app).get(0).backgroundColor);

        // a route favorite at s1 does not make s1 a favorite stop
        stop = detail(StopDetailActivity.class, stopDetail(app, "s1"));
        // Checked here would mean the stop screen mistook the route favorite for a stop favorite.
        assertFalse(menuItem(stop.get(), R.id.menu_item_favorite).isChecked());
        stop.pause().stop().destroy();
        assertEquals("[Work, Home]", saved());

        // un-starred on its detail screen, Home is gone when Favorites is shown again, and a rename
        // does not store it back
        controller.pause().stop();
        // MainActivity is stopped while the stop screen unstars Home.
        stop = detail(StopDetailActivity.class, stopDetail(app, "s5"));
        assertFalse(tap(stop.get(), R.id.menu_item_favorite).isChecked());
        stop.pause().stop().destroy();
        // Restarting and resuming MainActivity makes Favorites reload from storage, which now
        // holds only Work.
        controller.restart().start().resume();
        TestSupport.waitFor("Home gone", () -> TestSupport.rows(list).size() == 1);
        // Renaming the only remaining row stores just "Office", so Home is not written back from a
        // stale copy.
        rename(list, 0, "Office");
        assertEquals("[Office]", saved());
    }

    @Test
    public void aRecycledRowShowsOnlyTheNewItemsResultsAndArrow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SavedItem route = new SavedItem();
        route.setAsRouteItem("1", "1_O", "s1", "Work", 0xFF00FF00);
        // Four predictions; a route row shows each as "N min".
        for (String minutes : new String[]{"3", "9", "15", "21"}) {
            Prediction p = new Prediction();
            p.minutes = minutes;
            route.predictions.add(p);
        }
        SavedItem stop = new SavedItem();
        stop.setAsStopItem("s5", "Home", 0xFFFFFF00);
        // The stop item shares the route's first Prediction object, so setting routeTag "1"
        // changes it for both lists.
        stop.predictions.add(route.predictions.get(0));
        stop.predictions.get(0).routeTag = "1";
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        FavoritesAdapter adapter = new FavoritesAdapter(main, Arrays.asList(route), null);
        list.setAdapter(adapter);
        // The route row: title, then all four minutes.
        assertEquals("Work 3 min 9 min 15 min 21 min", TestSupport.rows(list).get(0));
        View row = list.getChildAt(0);
        TextView title = row.findViewById(R.id.favorite_listview_row_txtTitle);
        // Index 2 of the compound drawables is the end (right) one, where route rows show an
        // arrow.
        assertNotNull(title.getCompoundDrawables()[2]);

        // After swapList the same row view is reused (checked by assertSame), so binding must
        // clear the arrow and the old minutes. The stop row shows the route tag and "3 min", then
        // dashes for the three empty slots.
        adapter.swapList(Arrays.asList(stop));
        assertEquals("Home 1\n3 min - - -", TestSupport.rows(list).get(0));
        assertSame(row, list.getChildAt(0));
        assertNull(title.getCompoundDrawables()[2]);

        // Null predictions mean not yet loaded; binding then hides the whole result container.
        route.predictions = null; // not loaded yet
        adapter.swapList(Arrays.asList(route));
        TestSupport.rows(list);
        assertEquals(View.GONE, row.findViewById(R.id.favorite_result_container).getVisibility());
    }
}
