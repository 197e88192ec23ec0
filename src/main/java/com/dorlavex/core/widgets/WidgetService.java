/*
 * Background worker that refreshes one widget's prediction text when its refresh button is tapped.
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so the network fetch
 * runs inline. For a matching action it looks up the stop saved for the widget id and checks the
 * id is registered for TransitAppWidgetProvider. It then shows the waiting text, fetches
 * predictions and shows the result, each through a partial update.
 */
package com.dorlavex.core.widgets;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.widget.RemoteViews;

import com.dorlavex.core.R;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class WidgetService extends IntentService {
    /**
     * The provider and the configure screen set this action on their refresh PendingIntents;
     * onHandleIntent ignores any other action.
     */
    public static final String ACTION_UPDATE_PREDICTIONS_REQUEST = "com.dorlavex.transitcore.updateprediction";
    private static final String TAG = "WidgetService";

    public WidgetService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor; the name labels the
     * worker thread.
     */
    public WidgetService() {
        this("Transit App Widget Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent.getAction().equals(ACTION_UPDATE_PREDICTIONS_REQUEST)) {
            // Retrieve the ID from the Intent
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            try {
                Map<Integer, Stop> map = SharedPreferenceHelper.getWidgetMap(getApplicationContext());
                final Stop stop = map.get(appWidgetId);
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                // Ids no longer registered for the provider are skipped, so removed widgets are
                // not touched.
                int[] allAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getPackageName(), TransitAppWidgetProvider.class.getName()));
                for (int registeredId : allAppWidgetIds) {
                    if (registeredId == appWidgetId) {
                        final RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.layout_appwidget);
                        // The waiting text goes out first, so it shows while the fetch runs.
                        updateRemoteViews(appWidgetManager, remoteViews, appWidgetId, new StringBuffer(getString(R.string.wait_)));

                        StringBuffer predictions;
                        try {
                            predictions = MyContentHelper.getPredictionsAsString(this, stop, 2);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                            predictions = new StringBuffer(getString(R.string.error_reading_data));
                        } catch (IOException e) {
                            e.printStackTrace();
                            predictions = new StringBuffer(getString(R.string.no_internet_connection));
                        } catch (Exception e) {
                            e.printStackTrace();
                            predictions = new StringBuffer(getString(R.string.error_reading_data));
                        }
                        // Only the prediction text is set on a fresh RemoteViews, and the partial
                        // update replaces only that text.
                        updateRemoteViews(appWidgetManager, remoteViews, appWidgetId, predictions);
                    }
                }
            } catch (java.lang.Exception e) {
                // Any failure while reading the map or talking to the widget manager is logged,
                // and the intent is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * partiallyUpdateAppWidget merges these actions into what the widget already shows, so the
     * title, icon and click targets set earlier stay in place.
     */
    private void updateRemoteViews(AppWidgetManager appWidgetManager, RemoteViews remoteViews, int appWidgetId, StringBuffer predictions) {
        remoteViews.setTextViewText(R.id.widget_textView2, predictions.toString());

        // Instruct the widget manager to update the widget
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
    }

    private void setDirectionImage(RemoteViews views, int directionResource) {
        views.setTextViewCompoundDrawables(R.id.widget_textView1, directionResource, 0, 0, 0);
    }

    /**
     * Gives a caller holding this binder the service instance itself.
     */
    public class WidgetBinder extends Binder {
        public WidgetService getService() {
            return WidgetService.this;
        }
    }
}
