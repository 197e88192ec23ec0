/*
 * Home-screen widget provider that shows a transit stop's title, direction icon and upcoming
 * predictions. On each update it looks up the stop saved for each widget id and builds RemoteViews
 * with a refresh button wired to WidgetService and text taps wired to StopDetailActivity, then
 * pushes them at once. Predictions are then fetched on a new thread, and the same views are pushed
 * again with the text. The helper methods read the context and manager from fields, so onUpdate
 * must set these first.
 */
package com.dorlavex.core.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.dorlavex.core.R;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class TransitAppWidgetProvider extends AppWidgetProvider {

    /**
     * Added to the widget id to form each PendingIntent request code. With zero, widget 12 gets
     * code 12 and widget 13 gets code 13, so their intents stay distinct even though only their
     * extras differ.
     */
    private static final int REQUESTCODE = 0;
    private static final int FLAGS = 0;
    /**
     * The widgets whose fetch is running, so a second fetch for one of them does not start. It is
     * an instance field, so it only covers calls on the same provider object.
     */
    private final Set<Integer> busy = Collections.synchronizedSet(new HashSet<Integer>());

    private Context context;
    private AppWidgetManager appWidgetManager;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        // An IOException while reading the stored map is logged, and the loop moves on to the next
        // widget.
        for (int appWidgetId : appWidgetIds) {
            try {
                process(appWidgetId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void process(int appWidgetId) throws IOException {
        // The map is read again for every widget. A widget with no saved stop is left as it is.
        Map<Integer, Stop> map = SharedPreferenceHelper.getWidgetMap(context);
        final Stop stop = map.get(appWidgetId);
        if(stop != null) {
            updateWidgetContent(stop, appWidgetId);
        }
    }

    private void updateLinkToApp(AppWidgetManager appWidgetManager, RemoteViews views, int appWidgetId, Stop stop) {
        Intent updateIntent = new Intent(context, WidgetService.class);
        updateIntent.setAction(WidgetService.ACTION_UPDATE_PREDICTIONS_REQUEST);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The stop tag and a from-widget flag go to the detail screen. The single-top flag reuses
        // that screen when it is already on top.
        Intent transitAppIntent = new Intent(context, StopDetailActivity.class);
        transitAppIntent.putExtra("stop tag", stop.tag);

        transitAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        transitAppIntent.putExtra("when the intent is from a widget", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                TransitAppWidgetProvider.REQUESTCODE + appWidgetId,
                transitAppIntent,
                TransitAppWidgetProvider.FLAGS);

        // Both text lines open the same activity.
        views.setOnClickPendingIntent(R.id.widget_textView1, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_textView2, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private void updateWidgetContent(Stop stop, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);
        views.setTextViewText(R.id.widget_textView1, stop.title);

        // Each helper pushes the views as it goes, so the title, links and icon appear before
        // predictions arrive.
        updateWidgetButton(appWidgetManager, views, appWidgetId);

        updateLinkToApp(appWidgetManager, views, appWidgetId, stop);

        int directionResource = MyContentHelper.getImageResourceForDirectionName(stop.directionName);
        // RemoteViews offers setTextViewCompoundDrawables only from API 16, so older devices show
        // no icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setDirectionImage(views, directionResource);
        }

        // Predictions come from the network, so they are fetched off the main thread and the
        // widget is pushed again when done. Any failure other than IO shows the read error.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                StringBuffer predictions = new StringBuffer(context.getString(R.string.wait_));

                try {
                    predictions = MyContentHelper.getPredictionsAsString(context, stop, 2);
                } catch (XmlPullParserException e) {
                    L.printStackTrace(e);
                    predictions = new StringBuffer(context.getString(R.string.error_reading_data));
                } catch (IOException e) {
                    L.printStackTrace(e);
                    predictions = new StringBuffer(context.getString(R.string.no_internet_connection));
                } catch (java.lang.Exception e) {
                    L.printStackTrace(e);
                    predictions = new StringBuffer(context.getString(R.string.error_reading_data));
                }
                views.setTextViewText(R.id.widget_textView2, predictions.toString());
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
                // The id is cleared when the fetch ends, so a later update for this widget can
                // start a new one.
                busy.remove(appWidgetId);
            }
        };
        // add returns false while a fetch for this widget is running, so overlapping updates start
        // no second thread. The views above were still pushed.
        if(busy.add(appWidgetId)) {
            Thread thread = new Thread(r);
            thread.start();
        }
    }

    private void updateWidgetButton(AppWidgetManager appWidgetManager, RemoteViews views, int appWidgetId) {
        Intent updateIntent = new Intent(context, WidgetService.class);
        updateIntent.setAction(WidgetService.ACTION_UPDATE_PREDICTIONS_REQUEST);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent pendingIntent = PendingIntent.getService(context,
                TransitAppWidgetProvider.REQUESTCODE + appWidgetId,
                updateIntent,
                TransitAppWidgetProvider.FLAGS);

        views.setOnClickPendingIntent(R.id.widget_btn, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private void setDirectionImage(final RemoteViews views, int directionResource) {
        // Puts the icon at the start of the first line; the zeros leave the other sides empty.
        views.setTextViewCompoundDrawables(R.id.widget_textView1, directionResource, 0, 0, 0);
    }
}
