/*
 * Checks the failure paths of prediction loads. A feed error's text is shown on
 * RouteDetailActivity. With no network, a message is set before the load and a recent item's
 * refresh shows a toast. PredictionsAsyncTask answers from a result held in default
 * SharedPreferences while it is under ten seconds old. The second test points the feed.url system
 * property at a port where nothing listens, and restores the property afterwards.
 */
package com.dorlavex.core.nextbus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.f.shared.asynctasks.PredictionsAsyncTask;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.f.wizard.RouteDetailActivity;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's error paths and the ten-second result cache that the detail screens and recent rest on. */
@RunWith(RobolectricTestRunner.class)
public class PredictionsTest {

    @Before
    public void startFeed() {
        TestSupport.startFeed();
    }

    @Test
    public void aFeedErrorShowsItsMessageAndNoConnectionIsSaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // s6 is not on route 1: the feed answers with its Error element
        IntentHelper.startRouteDetailActivity(main, "1", "1_O", "s6");
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView error = detail.findViewById(R.id.errorMessage);
        TestSupport.waitFor("the feed's error", () -> error.getVisibility() == View.VISIBLE);
        // The screen shows the Error element's text unchanged.
        assertEquals("Stop s=s6 on route r=1 is not valid.", error.getText().toString());

        // no connection: the screens say so as the load starts (the load itself is held back)
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The executor drops every task, so the text checked below must be set before any
        // background work.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        IntentHelper.startRouteDetailActivity(main, "1", "1_O", "s3");
        detail = Robolectric.buildActivity(RouteDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("You are not connected to the internet.", ((TextView) detail.findViewById(R.id.errorMessage)).getText().toString());

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.item_recent, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recent = main.findViewById(R.id.recent_recycler_view);
        TestSupport.rows(recent);
        // Child 0 is the newest recent entry, the s3 route detail just opened.
        recent.getChildAt(0).findViewById(R.id.btn_refresh).performClick();
        assertEquals("You are not connected to the internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withinTenSecondsTheResultCacheAnswersWhatTheFeedCannot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // get() blocks until the load is done; both keys, route-at-stop and stop-only, are filled
        // from the live feed first.
        PredictionsResult routeAtStop = new PredictionsAsyncTask(context).execute("1", "s3").get();
        PredictionsResult stop = new PredictionsAsyncTask(context).execute("s3").get();
        assertTrue(routeAtStop.isErrorFree() && stop.isErrorFree());

        // Kept so the finally block can restore it for the tests that follow.
        String feed = System.getProperty("feed.url");
        // nothing answers there, and OkHttp's own cache knows no answer for that address
        System.setProperty("feed.url", "http://127.0.0.1:1/service/publicXMLFeed");
        try {
            PredictionsResult cached = new PredictionsAsyncTask(context).execute("1", "s3").get();
            assertTrue(cached.isErrorFree());
            // The same time shows that the held result is returned, not a new load.
            assertEquals(routeAtStop.getTime(), cached.getTime());
            assertEquals(minutes(routeAtStop), minutes(cached));
            cached = new PredictionsAsyncTask(context).execute("s3").get();
            assertTrue(cached.isErrorFree());
            assertEquals(stop.getTime(), cached.getTime());
            assertEquals(minutes(stop), minutes(cached));

            // Route 2 at s3 was never loaded, so nothing is held for it and the unreachable feed
            // gives an error result: results are held per route and stop.
            assertFalse(new PredictionsAsyncTask(context).execute("2", "s3").get().isErrorFree());

            // ten seconds on, the held answer is no longer used
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String held = prefs.getString("prediction_cache__1__s3", "");
            assertTrue(held, held.contains("\"time\":" + routeAtStop.getTime()));
            // Rewrites the held JSON's time to now minus 10000 ms, so the entry is exactly ten
            // seconds old; commit() writes it before the next load reads it.
            prefs.edit().putString("prediction_cache__1__s3", held.replace("\"time\":" + routeAtStop.getTime(),
                    "\"time\":" + (System.currentTimeMillis() - 10000))).commit();
            // At ten seconds the held entry is ignored, so the unreachable feed gives an error.
            assertFalse(new PredictionsAsyncTask(context).execute("1", "s3").get().isErrorFree());
        } finally {
            System.setProperty("feed.url", feed);
        }
    }

    private static List<String> minutes(PredictionsResult result) {
        List<String> minutes = new ArrayList<>();
        // Each prediction becomes "route direction minutes", so two results compare as plain
        // lists.
        for (Prediction prediction : result.getPredictionsWrapper().predictions) {
            minutes.add(prediction.routeTag + " " + prediction.dirTag + " " + prediction.minutes);
        }
        return minutes;
    }
}
