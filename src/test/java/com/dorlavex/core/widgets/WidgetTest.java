/*
 * Places two home-screen widgets through WidgetConfigureActivity, each bound to a stop tapped on
 * the StopsMapFragment map. Each widget's views are checked after configuration, after an
 * ACTION_APPWIDGET_UPDATE broadcast to the provider, and after its refresh button starts
 * WidgetService. Tapping a widget's stop title must open StopDetailActivity for that widget's own
 * stop. HostShadow makes partial updates act on the views already shown, while setUp makes every
 * full update build new ones.
 */
package com.dorlavex.core.widgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.f.map.StopsMapFragment;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Widget: configure two widgets on two stops, the provider's update, refresh, tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HostShadow.class)
public class WidgetTest {

    /** The home screen host: a full update replaces the widget's views, a partial one is applied on them. */
    @Implements(AppWidgetManager.class)
    public static class HostShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply applies the partial update's actions onto the view tree already held for
            // this id, so text and click targets from earlier updates stay.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void setUp() {
        TestSupport.startFeed();
        // Each full update inflates a fresh view tree, so anything a full update does not set
        // again is lost; the checks after the update and the refresh rely on this.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
    }

    /** The launcher places a widget and opens its configure screen; a stop is tapped on the map, then OK. */
    private int addWidget(String stopTitle) {
        // Gives a new widget id with layout_appwidget inflated for it.
        int id = shadowOf(manager).createWidget(TransitAppWidgetProvider.class, R.layout.layout_appwidget);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class, configure).setup().get();
        StopsMapFragment fragment = (StopsMapFragment) activity.getSupportFragmentManager().findFragmentByTag(StopsMapFragment.class.getName());
        GoogleMap[] map = new GoogleMap[1];
        // The callback fills map[0]; marker() treats a null map as not found, so the wait below
        // polls until the map exists and holds the stop's marker.
        fragment.getMapAsync(m -> map[0] = m);
        TestSupport.waitFor("stop markers", () -> marker(map[0], stopTitle) != null);
        // Calls the map's click listener directly, just as a tap on that marker would.
        map[0].getOnMarkerClickListener().onMarkerClick(marker(map[0], stopTitle));
        assertEquals(stopTitle, ((TextView) activity.findViewById(R.id.tvSelectedStop)).getText().toString());
        View ok = activity.findViewById(R.id.btnOk);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result must carry back the same widget id it was configured for.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return id;
    }

    private static Marker marker(GoogleMap map, String title) {
        if (map == null) return null;
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    private String text(int widgetId, int viewId) {
        // Reads the host's current view tree, so the text reflects the latest update.
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /** Shows the stop's title and its next (at most two) predictions, all on the route serving it. */
    private void assertShows(int widgetId, String title, String route) {
        TestSupport.waitFor("predictions of " + title, () -> text(widgetId, R.id.widget_textView2).startsWith(route + ":"));
        assertEquals(title, text(widgetId, R.id.widget_textView1));
        String predictions = text(widgetId, R.id.widget_textView2);
        // At most two predictions, all on one route: for example "1:due, 1:7min" matches.
        assertTrue(predictions, predictions.matches(route + ":(due|\\d+min)(, " + route + ":(due|\\d+min))?"));
    }

    /** Taps the widget's stop title and returns the stop tag of the screen it starts. */
    private String tap(int widgetId) {
        // Cleared so that the next started activity is the one this tap started.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_textView1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("stop tag");
    }

    @Test
    public void twoWidgetsShowTheirOwnStopsAndRefreshKeepsTitleAndTap() {
        int oak = addWidget("Front St & Oak Ave");
        int fifth = addWidget("Main St & 5th Ave");
        assertShows(oak, "Front St & Oak Ave", "1");
        assertShows(fifth, "Main St & 5th Ave", "2");

        Intent open = new Intent();
        // Only the stop tag from the widget's tap is passed, and it is enough for the screen to
        // show the right title.
        open.putExtra("stop tag", tap(oak));
        StopDetailActivity detail = Robolectric.buildActivity(StopDetailActivity.class, open).setup().get();
        assertEquals("Front St & Oak Ave", ((TextView) detail.findViewById(R.id.stop_detail_stop_title)).getText().toString());

        // The home screen's periodic update of both widgets.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, TransitAppWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{oak, fifth}));
        // Runs the provider's handling of the broadcast on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(oak, "Front St & Oak Ave", "1");
        assertShows(fifth, "Main St & 5th Ave", "2");

        // Refresh: the button starts WidgetService for that widget.
        shadowOf(app).clearStartedServices();
        shadowOf(manager).getViewFor(fifth).findViewById(R.id.widget_btn).performClick();
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), refresh.getComponent().getClassName());
        // The service is created and its onHandleIntent is called directly on the test thread.
        Robolectric.buildIntentService(WidgetService.class, refresh).create().get().onHandleIntent(refresh);
        assertShows(fifth, "Main St & 5th Ave", "2");
        // s6 is the tag of Main St & 5th Ave, so the refreshed widget still opens its own stop.
        assertEquals("s6", tap(fifth));
    }
}
