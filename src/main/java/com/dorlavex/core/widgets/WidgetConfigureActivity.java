/*
 * Configuration screen shown when a widget is placed: the user picks a stop on a map and confirms
 * it. onCreate reads the widget id and adds StopsMapFragment, which reports a choice through
 * onStopSelected. That callback shows the stop and reveals the OK button, bound to a listener
 * holding the stop. Tapping OK draws the widget at once if the id is registered for
 * TransitAppWidgetProvider and fetches predictions on a new thread. It then returns RESULT_OK,
 * saves the widget-to-stop entry that the provider and WidgetService read later, and finishes.
 */
package com.dorlavex.core.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import com.dorlavex.core.R;
import com.dorlavex.core.f.map.StopsMapFragment;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class WidgetConfigureActivity extends AppCompatActivity implements StopsMapFragment.OnStopSelectedListener {
    /**
     * The request code base and PendingIntent flags match the provider's, so both build matching
     * PendingIntents for a given widget.
     */
    protected static final int REQUESTCODE = 0;
    protected static final int FLAGS = 0;

    private TextView tvSelectedStop;
    private AppCompatButton btnOk;
    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_configure);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras nothing below runs and no map is added, so no stop can be chosen.
        if (extras != null) {
            // A missing id falls back to INVALID_APPWIDGET_ID.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            btnOk = findViewById(R.id.btnOk);
            // The button stays hidden until a stop is chosen, so OK cannot be tapped with no stop.
            btnOk.setVisibility(View.GONE);

            tvSelectedStop = findViewById(R.id.tvSelectedStop);

            String tag = StopsMapFragment.class.getName();
            FragmentManager fm = getSupportFragmentManager();

            StopsMapFragment fragment = StopsMapFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.mapFragmentContainer, fragment, tag)
                    .commit();
        }
    }

    @Override
    public void onStopSelected(String stopTag) {
        Context context = getApplicationContext();

        //first, find the stop by its tag
        MyContentHelper helper = MyContentHelper.newInstance(this);
        Stop stop = helper.getStopObjectForStopTag(stopTag);

        // Each selection replaces the click listener, so OK always uses the latest stop.
        btnOk.setOnClickListener(new OnBtnClickListener(context, appWidgetId, stop));
        tvSelectedStop.setText(stop.title);


        int directionResource = MyContentHelper.getImageResourceForDirectionName(stop.directionName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The icon goes to the left of the title, as on the widget itself.
            tvSelectedStop.setCompoundDrawablesWithIntrinsicBounds(directionResource, 0, 0, 0);
        }
        btnOk.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the chosen stop and widget id for the OK tap. As an inner class it also calls the
     * activity's getString, setResult and finish.
     */
    class OnBtnClickListener implements View.OnClickListener {
        private Context context;
        private int appWidgetId;
        private Stop stopObj;

        public OnBtnClickListener(Context context, int appWidgetId, Stop stopObj) {
            this.appWidgetId = appWidgetId;
            this.context = context;
            this.stopObj = stopObj;
        }

        @Override
        public void onClick(View v) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The widget is drawn only when the id belongs to this provider. An invalid id matches
            // nothing, so only the result and the stored entry are written.
            int[] allAppWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(getPackageName(), TransitAppWidgetProvider.class.getName()));
            for(int i = 0; i < allAppWidgetId.length; i++) {
                if(allAppWidgetId[i] == appWidgetId)
                    updateWidgetContent(appWidgetManager);
            }
            try {
                // If saving the entry throws, the exception is logged here and finish() is
                // skipped, so the screen stays open with the result already set.
                finishTheActivity();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void finishTheActivity() throws IOException {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Passes the stop's toString() text alongside the widget id.
            resultValue.putExtra("stop object in json format", stopObj.toString());
            // The result is set before finish(), so the host receives RESULT_OK with this widget
            // id.
            setResult(RESULT_OK, resultValue);

            // Saving the entry lets the provider's later updates and the refresh service find this
            // stop.
            updateSharedPreference(appWidgetId, stopObj);

            finish();
        }

        private void updateLinkToApp(AppWidgetManager appWidgetManager, RemoteViews views, int appWidgetId, Stop stop) {
            Intent updateIntent = new Intent(context, WidgetService.class);
            updateIntent.setAction(WidgetService.ACTION_UPDATE_PREDICTIONS_REQUEST);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            Intent transitAppIntent = new Intent(context, StopDetailActivity.class);
            transitAppIntent.putExtra("stop tag", stop.tag);

            transitAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            transitAppIntent.putExtra("when the intent is from a widget", true);

            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    REQUESTCODE + appWidgetId,
                    transitAppIntent,
                    FLAGS);

            views.setOnClickPendingIntent(R.id.widget_textView1, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_textView2, pendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        private void updateWidgetButton(AppWidgetManager appWidgetManager, RemoteViews views, int appWidgetId) {
            Intent updateIntent = new Intent(context, WidgetService.class);
            updateIntent.setAction(WidgetService.ACTION_UPDATE_PREDICTIONS_REQUEST);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            PendingIntent pendingIntent = PendingIntent.getService(context,
                    REQUESTCODE + appWidgetId,
                    updateIntent,
                    FLAGS);

            views.setOnClickPendingIntent(R.id.widget_btn, pendingIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }


        /**
         * Builds the widget views the same way the provider does. Each helper pushes them at once,
         * so the title and links show before predictions arrive.
         */
        private void updateWidgetContent(final AppWidgetManager appWidgetManager) {

            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);
            views.setTextViewText(R.id.widget_textView1, stopObj.title);
            updateWidgetButton(appWidgetManager, views, appWidgetId);

            updateLinkToApp(appWidgetManager, views, appWidgetId, stopObj);

            int directionResource = MyContentHelper.getImageResourceForDirectionName(stopObj.directionName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setDirectionImage(views, directionResource);
            }


            // Predictions come from the network, so they are fetched on a new thread. The same
            // views, now holding the text, are pushed again when it is known.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    StringBuffer predictions = new StringBuffer(getString(R.string.wait_));
                    try {
                        predictions = MyContentHelper.getPredictionsAsString(context, stopObj, 2);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        predictions = new StringBuffer(getString(R.string.error_reading_data));
                    } catch (IOException e) {
                        e.printStackTrace();
                        predictions = new StringBuffer(getString(R.string.no_internet_connection));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    views.setTextViewText(R.id.widget_textView2, predictions.toString());

                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            };
            new Thread(r).start();
        }

        private void setDirectionImage(RemoteViews views, int directionResource) {
            views.setTextViewCompoundDrawables(R.id.widget_textView1, directionResource, 0, 0, 0);
        }

        private void updateSharedPreference(int appWidgetId, Stop stopObj) throws IOException {
            Map<Integer, Stop> map = SharedPreferenceHelper.getWidgetMap(context);
            // put replaces any earlier stop for this id, and then the whole map is written back.
            map.put(appWidgetId, stopObj);
            SharedPreferenceHelper.putWidgetMap(context, map);
        }
    }
}
