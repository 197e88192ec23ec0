/*
 * Carries the outcome of one predictions request: the stop and optional route asked about, the
 * creation time, the predictions and the error state. A result counts as error-free only after
 * setErrorFree(true), and both setE methods reset that flag.
 */
package com.dorlavex.core.f.shared.asynctasks;

import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;

/**
 * Functions as Data Object.
 * - time, stop, route is set on instantiation.
 * - e, setE(Exception), is only set if there's an error.
 * - predictionResults holds the PredictionsWrapper object.
 */

public class PredictionsResult {


    /**
     * Milliseconds since the epoch at construction, not the time the predictions arrived.
     */
    private long time;
    private Stop stop;
    private Route route;
    private Exception e;
    private PredictionsWrapper predictionResults;
    /**
     * Starts false, so a result counts as failed until a caller marks it otherwise.
     */
    private boolean isErrorFree = false;
    private boolean shouldRetry;

    public PredictionsResult(Route route, Stop stop) {
        this.stop = stop;
        this.route = route;
        this.time = System.currentTimeMillis();
    }

    public PredictionsResult(Stop stop) {
        this.stop = stop;
        this.time = System.currentTimeMillis();
    }

    public Exception getE() {
        // Never returns null: with no stored exception, it returns a new generic one.
        return e == null ? new Exception("Error") : e;
    }

    public void setE(Exception e) {
        this.e = e;
        isErrorFree = false;
    }

    /**
     * Same as setE(Exception), but also records whether a retry is wanted; shouldRetry stays false
     * unless this overload sets it.
     */
    public void setE(boolean shouldRetry, Exception e){
        this.e = e;
        this.shouldRetry = shouldRetry;
        isErrorFree = false;
    }

    public boolean shouldRetry(){
        return shouldRetry;
    }

    public boolean isErrorFree() {
        return isErrorFree;
    }

    public void setErrorFree(boolean errorFree) {
        isErrorFree = errorFree;
    }

    public PredictionsWrapper getPredictionsWrapper() {
        return predictionResults;
    }

    public void setPredictionsWrapperResults(PredictionsWrapper predictionResults) {
        this.predictionResults = predictionResults;
    }

    public Stop getStop() {
        return stop;
    }

    public Route getRoute() {
        return route;
    }

    public long getTime() {
        return time;
    }


}
