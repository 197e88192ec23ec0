/*
 * Turns feed predictions into PredictionsResult objects, first trying a stored result that is less
 * than ten seconds old. Each lookup reads the agency from a string resource, calls NBRemoteApi,
 * and maps the reply. A feed error element, an empty prediction list or a thrown exception marks
 * the result as not error-free and attaches an exception; otherwise the result is marked
 * error-free. Exceptions raised inside the request are caught, so callers get a result object
 * rather than an exception. A lookup for a whole stop queries every route that the local content
 * lists for that stop in one multi-stop request.
 */
package com.dorlavex.core.nextbus.webservice;

import android.content.Context;

import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.f.shared.asynctasks.PredictionsWrapper;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.nextbus.data.PredictionResponse;
import com.dorlavex.core.nextbus.data.PredictionzResponse;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class PredictionsHelper {

    /**
     * Built from the context, so its disk cache lives under this app's cache directory.
     */
    private final NBRemoteApi nbRemoteApi;
    private final Context context;

    public PredictionsHelper(Context context) {
        nbRemoteApi = new NBRemoteApi(context);
        this.context = context;
    }

    public PredictionsResult getPredictionsForRouteAndStop(Route route, Stop stop) {
        // A stored result younger than 10 s is returned without any network call.
        PredictionsResult cache = PredictionsResultCache.getPredictionsForRouteAndStop(context, route, stop);

        if (cache != null) return cache;

        PredictionsResult result = new PredictionsResult(route, stop);

        try {
            // The agency comes from the default settings resource, not from the route.
            String agency = context.getResources().getString(R.string.settings_default_agency_value);

            PredictionResponse response = nbRemoteApi.getCommandPredictionForRouteAtStop(agency, true, route.tag, stop.tag);

            if (response.getError() != null) {
                com.dorlavex.core.nextbus.data.Error error = response.getError();
                // Keeps the feed's retry hint together with the error text, so the caller can
                // decide whether to try again.
                result.setE(error.isShouldRetry(), new Exception(error.getText()));
                result.setErrorFree(false);
            } else {
                // If this list is null, the calls below throw and the catch turns that into an
                // error result.
                List<PredictionzResponse> predictionzResponses = response.getPredictions();

                // The wrapper is set even when the list is empty, so callers see an empty wrapper
                // next to the No results error.
                result.setPredictionsWrapperResults(new PredictionsWrapper(predictionzResponses));

                if (predictionzResponses.size() == 0) {
                    result.setErrorFree(false);
                    result.setE(new Exception("No results"));
                } else {
                    result.setErrorFree(true);
                }
            }
        } catch (Exception e) {
            result.setE(e);
            result.setErrorFree(false);
            L.printStackTrace(e);
        }
        return result;
    }

    public PredictionsResult getPredictionsForStop(Stop stop) {

        PredictionsResult cache = PredictionsResultCache.getPredictionsForStop(context, stop);
        if (cache != null) return cache;

        boolean stop_id_for_prediction_enabled = false;
        L.log("stop_id_for_prediction_enabled = " + stop_id_for_prediction_enabled);

        // prediction by stop id is switched off, so this branch is never taken
        if (!StringHelper.isNullOrEmptyTrimmed(stop.stopId) && stop_id_for_prediction_enabled) {
            return getPredictionsAtStop(stop);
        }

        // Routes for the stop come from local content, and each one is paired with this stop's
        // tag.
        MyContentHelper contentHelper = MyContentHelper.newInstance(context);
        List<Route> routesForStop = contentHelper.getRoutesForStop(stop);

        return getPredictionsForRoutesAtAStop(routesForStop, stop);
    }

    private PredictionsResult getPredictionsForRoutesAtAStop(List<Route> routes, Stop stop) {
        // Built from the stop alone, because one result covers several routes.
        PredictionsResult result = new PredictionsResult(stop);
        try {
            String agency = context.getResources().getString(R.string.settings_default_agency_value);

            List<NBRemoteApi.PipedRouteStopTag> routeStopTags = new ArrayList<>();
            for (Route route :
                    routes) {
                routeStopTags.add(new NBRemoteApi.PipedRouteStopTag(route.tag, stop.tag));
            }

            // Sends all pairs in one request. NBRemoteApi caches the reply for 10 s, because the
            // command name contains prediction.
            PredictionResponse response = nbRemoteApi.getCommandPredictionsForMultiStops(agency, routeStopTags);

            if (response.getError() != null) {
                com.dorlavex.core.nextbus.data.Error error = response.getError();
                result.setE(error.isShouldRetry(), new Exception(error.getText()));
                result.setErrorFree(false);
            } else {
                List<PredictionzResponse> predictionzResponses = response.getPredictions();

                result.setPredictionsWrapperResults(new PredictionsWrapper(predictionzResponses));

                if (predictionzResponses.size() == 0) {
                    result.setErrorFree(false);
                    result.setE(new Exception("No results"));
                } else {
                    result.setErrorFree(true);
                }
            }
        } catch (Exception e) {
            result.setE(e);
            result.setErrorFree(false);
            L.printStackTrace(e);
        }
        return result;
    }

    /**
     * Called only from getPredictionsForStop. It queries by stopId with short titles and maps the
     * reply in the same way as the route-based lookups.
     */
    private PredictionsResult getPredictionsAtStop(Stop stop) {
        PredictionsResult result = new PredictionsResult(stop);
        try {
            String agency = context.getResources().getString(R.string.settings_default_agency_value);


            PredictionResponse response = nbRemoteApi.getCommandPredictionAtStopId(agency, stop.stopId, true);

            if (response.getError() != null) {
                com.dorlavex.core.nextbus.data.Error error = response.getError();
                result.setE(error.isShouldRetry(), new Exception(error.getText()));
                result.setErrorFree(false);
            } else {
                List<PredictionzResponse> predictionzResponses = response.getPredictions();

                result.setPredictionsWrapperResults(new PredictionsWrapper(predictionzResponses));

                if (predictionzResponses.size() == 0) {
                    result.setErrorFree(false);
                    result.setE(new Exception("No results"));
                } else {
                    result.setErrorFree(true);
                }
            }
        } catch (Exception e) {
            result.setE(e);
            result.setErrorFree(false);
            L.printStackTrace(e);
        }
        return result;
    }
}
