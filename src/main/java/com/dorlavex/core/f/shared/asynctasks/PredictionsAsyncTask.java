/*
 * Loads arrival predictions on a background thread for one stop, optionally narrowed to one route,
 * using the tags given to execute. The tags are resolved to Route and Stop objects through
 * MyContentHelper, and predictions come from PredictionsHelper. Results are saved with
 * PredictionsResultCache before being returned.
 */
package com.dorlavex.core.f.shared.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.nextbus.webservice.PredictionsHelper;
import com.dorlavex.core.nextbus.webservice.PredictionsResultCache;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.lang.ref.WeakReference;

public class PredictionsAsyncTask extends AsyncTask<String,Void,PredictionsResult> {


    private final PredictionsHelper predictionsHelper;

    /**
     * Held weakly so the context can be collected while the task runs; doInBackground then returns
     * null.
     */
    private WeakReference<Context> wrContext;
    private Stop stop;
    private Route route;
    public PredictionsAsyncTask(Context context) {
        wrContext = new WeakReference<>(context);
        predictionsHelper = new PredictionsHelper(context);
    }

    @Override protected PredictionsResult doInBackground(String... args) {
        final Context context = wrContext.get();

        if (context == null) return null;

        final MyContentHelper myContentHelper = MyContentHelper.newInstance(context);

        // Two arguments are read as route tag then stop tag; any other count uses only args[0], as
        // a stop tag.
        if (args.length == 2){
            //has both route tag and stop tag
            String routeTag = args[0];
            String stopTag = args[1];

            route = myContentHelper.getRouteObjectForTag(routeTag);
            stop = myContentHelper.getStopObjectForStopTag(stopTag);
        }else{
            //assume that it's one tag only
            stop = myContentHelper.getStopObjectForStopTag(args[0]);
        }
        PredictionsResult results = null;
        // If fetching or caching throws, the trace is logged and results keeps whatever was
        // assigned, which is null when the fetch itself failed.
        if (route != null && stop != null){

            try {
                results = predictionsHelper.getPredictionsForRouteAndStop(route, stop);
                PredictionsResultCache.saveToCache(context,results);
            }catch (Exception e){
                L.printStackTrace(e);
            }


        }else if (stop != null){
            try {
                results = predictionsHelper.getPredictionsForStop(stop);
                PredictionsResultCache.saveToCache(context,results);

            }catch (Exception e){
                L.printStackTrace(e);
            }
        }else{
            // Reached when neither tag resolved; the caller gets a result holding an error instead
            // of null.
            results = new PredictionsResult(null);
            results.setE(new IllegalArgumentException("both route and stop were null"));
        }

        return results;
    }



}
