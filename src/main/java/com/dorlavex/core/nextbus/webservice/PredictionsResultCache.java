/*
 * Serves prediction results stored through SharedPreferenceHelper, keyed by route and stop or by
 * stop alone, and only while they are less than ten seconds old.
 */
package com.dorlavex.core.nextbus.webservice;

import android.content.Context;

import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

public class PredictionsResultCache {
    private final static int TEN_SEC_IN_MILLIS = 10 * 1000;

    public static PredictionsResult getPredictionsForRouteAndStop(Context context, Route route, Stop stop) {

        PredictionsResult result = SharedPreferenceHelper.getPredictionResult(context, route, stop);

        if (result == null) return null;
        // Age is the current time minus the stored time. A result stored at t and read at t +
        // 9,999 ms is returned; read at t + 10,000 ms it gives null. A stored time ahead of the
        // clock gives a negative age and also counts as fresh.
        long delay = System.currentTimeMillis() - result.getTime();
        if (delay < TEN_SEC_IN_MILLIS) {
            L.log("valid cache found :)");
            return result;
        }
        return null;
    }

    public static PredictionsResult getPredictionsForStop(Context context, Stop stop) {

        PredictionsResult result = SharedPreferenceHelper.getPredictionResult(context, stop);

        if (result == null) return null;
        long delay = System.currentTimeMillis() - result.getTime();
        if (delay < TEN_SEC_IN_MILLIS) {
            L.log("valid cache found :)");
            return result;
        }
        return null;
    }

    /**
     * The result is saved as given, so its getTime() value decides how long the reads above keep
     * returning it.
     */
    public static void saveToCache(Context context, PredictionsResult result) {
        SharedPreferenceHelper.savePredictionResult(context, result);
    }
}
