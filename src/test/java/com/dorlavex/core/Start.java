/*
 * Runs the app headless once and prints what its first screen shows. main starts a FeedServer on a
 * free port and puts its URL in the feed.url system property. It then runs this class's single
 * test through JUnitCore, so Robolectric hosts the app. The test builds MainActivity, waits for
 * the routes list to fill, and prints the title, the drawer items and each route row's texts. main
 * stops the server afterwards and exits with 0 only when every test passed, so the exit code
 * carries the outcome.
 */
package com.dorlavex.core;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.feed.FeedServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; surefire does not pick it up): `mvn -B -q test-compile exec:exec`.
 * Starts the feed stand-in, then, under Robolectric as the app's host, builds MyApplication and
 * the launcher activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        FeedServer feed = new FeedServer(FeedServer.DEFAULT_SCRIPT);
        // feed.start() returns the bound port. The property is set before runClasses, so anything
        // that reads feed.url during the test gets this server.
        System.setProperty("feed.url", "http://127.0.0.1:" + feed.start() + "/service/publicXMLFeed");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        feed.stop();
        // The exit is explicit so the calling shell sees 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView routes = activity.findViewById(R.id.routesRecyclerView);
        // Polls up to 50 times, 100 ms apart (about 5 s). Each round idles the main looper so work
        // posted from background threads is delivered. It stops once the adapter exists and has an
        // item, and it carries on without failing if that never happens.
        for (int i = 0; i < 50 && (routes.getAdapter() == null || routes.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idle();
        }
        // measure(0, 0) passes UNSPECIFIED specs; the 1080x1920 layout then creates the row views,
        // without which getChildCount stays 0 and no rows print.
        routes.measure(0, 0);
        routes.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + activity.getTitle());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        StringBuilder items = new StringBuilder("Drawer:");
        for (int i = 0; i < drawer.size(); i++) {
            items.append(" [").append(drawer.getItem(i).getTitle()).append(']');
        }
        System.out.println(items);
        System.out.println("Routes:");
        for (int i = 0; i < routes.getChildCount(); i++) {
            System.out.println("  " + texts(routes.getChildAt(i)));
        }
    }

    /**
     * Walks the view tree depth-first: a TextView gives its text plus a space, a ViewGroup joins
     * its children's results in order, and any other view gives an empty string; unlike
     * TestSupport.texts it also includes hidden TextViews.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
