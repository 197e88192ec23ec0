/*
 * Drives MainActivity under Robolectric and checks the routes list filled from the bundled
 * database, its text filter and keyboard-style switch, the navigation drawer, the database helper
 * singleton, and two static helpers that build route labels. Most tests go through start(), which
 * builds the activity through its full lifecycle and then waits until the routes adapter holds a
 * row, because the list is filled after setup() returns. The controller it keeps lets a test drive
 * that same activity through later lifecycle steps. Rows are read back as text through
 * TestSupport.rows.
 */
package com.dorlavex.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dorlavex.core.models.Route;
import com.dorlavex.core.services.DbPreparationService;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.DbAssetHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and routes list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start() so a test can move the same activity through further lifecycle steps, as the
     * filter test does with pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Waiting on the adapter count keeps assertions from seeing an empty list; the adapter must
     * already be set when setup() returns, or the wait condition dereferences null.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView routes = activity.findViewById(R.id.routesRecyclerView);
        TestSupport.waitFor("routes", () -> routes.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void startShowsTheRoutesOfTheShippedDatabaseAndTheDrawer() {
        MainActivity activity = start();

        assertEquals("Choose Route", activity.getTitle().toString());
        assertEquals(Arrays.asList("1 - Riverside", "2 - Hillcrest", "3 - Lakeshore"),
                TestSupport.rows(activity.findViewById(R.id.routesRecyclerView)));
        // The version reported by the helper's readable database must equal the number the shipped
        // database is expected to carry.
        assertEquals(2026121801, DbAssetHelper.getInstance(activity).getReadableDatabase(activity).getVersion());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        assertEquals(10, drawer.size());
        assertTrue(drawer.findItem(R.id.item_favorites).isVisible());
        // getNextStartedService removes and returns the oldest service start the shadow
        // application recorded, so startup's first started service must be the preparation
        // service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DbPreparationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void filterNarrowsTheRoutesClearingItListsAllAgainAndKeyboardStyleChangesItsInputType() {
        MainActivity activity = start();
        RecyclerView routes = activity.findViewById(R.id.routesRecyclerView);
        EditText filter = activity.findViewById(R.id.editTextFilterRoutesListView);

        // "hill" matches only "2 - Hillcrest" regardless of case, so the wait ends once the
        // adapter holds exactly one row.
        filter.setText("hill");
        TestSupport.waitFor("filtered routes", () -> routes.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("2 - Hillcrest"), TestSupport.rows(routes));

        // cleared, then left (a route opened) and come back to
        filter.setText("");
        TestSupport.waitFor("all routes", () -> routes.getAdapter().getItemCount() == 3);
        // Leaves and returns to the activity without recreating it; the list must come back
        // visible with all three rows rather than staying hidden or keeping a filtered set.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitFor("routes shown again", () -> routes.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("1 - Riverside", "2 - Hillcrest", "3 - Lakeshore"), TestSupport.rows(routes));

        assertEquals(InputType.TYPE_CLASS_TEXT, filter.getInputType());
        activity.findViewById(R.id.keyboardSetting).performClick();
        // The click opens a choice dialog, and selecting its first item switches the filter from
        // text input to number input.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals(InputType.TYPE_CLASS_NUMBER, filter.getInputType());
    }

    @Test
    public void aWritableDatabaseAskedForAfterAReadableOneCanBeWritten() throws Exception {
        // a new app process: no helper yet (Robolectric keeps statics between tests)
        java.lang.reflect.Field instance = DbAssetHelper.class.getDeclaredField("instance");
        // The field is private and static, so it is made accessible and set on a null receiver;
        // getInstance then builds a new helper against this test's data folder.
        instance.setAccessible(true);
        instance.set(null, null);
        DbAssetHelper helper = DbAssetHelper.getInstance(RuntimeEnvironment.getApplication());
        // The readable database is opened before a writable one is asked for; the UPDATE running
        // without an exception is the whole check.
        helper.getReadableDatabase(RuntimeEnvironment.getApplication());
        helper.getWritableDatabase(RuntimeEnvironment.getApplication()).execSQL("UPDATE routes SET color = 'FF0000' WHERE tag = '1'");
    }

    @Test
    public void routeCircleOfTheAgencyNumberingByTitleTakesTheTagForATitleWithNoNumber() {
        Route route = new Route();
        route.tag = "hill";
        route.title = "Hillcrest Shuttle";
        // The title starts with no number, so for this agency the circle text falls back to the
        // tag, "hill".
        assertEquals("hill", MyContentHelper.getRouteCircleText("winston-salem", route));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void routeDrawableShowsTheRouteTagOnTheImage() {
        // NATIVE graphics mode makes the bitmap hold real drawn pixels, which the loop below can
        // count.
        Bitmap bitmap = BitmapHelper.getRouteDrawable(RuntimeEnvironment.getApplication(), "88", Color.BLUE).getBitmap();
        int textPixels = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts when blue exceeds red by more than 64: grey has equal channels
                // and adds 0, while pure blue (red 0, blue 255) gives 255 and adds 1.
                textPixels += Color.blue(pixel) - Color.red(pixel) > 64 ? 1 : 0; // the image itself is grey
            }
        }
        assertTrue(textPixels + " text pixels", textPixels > 20);
    }

    @Test
    public void routesListIsShownAgainWhenItsViewIsRebuilt() {
        MainActivity activity = start();
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.main_container);
        // Detaching and reattaching with commitNow discards and rebuilds the fragment's view at
        // once, so the RecyclerView is looked up again instead of reusing a reference from the old
        // view.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView routes = activity.findViewById(R.id.routesRecyclerView);
        TestSupport.waitFor("routes shown again", () -> routes.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("1 - Riverside", "2 - Hillcrest", "3 - Lakeshore"), TestSupport.rows(routes));
    }
}
