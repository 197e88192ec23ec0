// Stand-in for Google Play services' PendingResult: the stand-in calls are done at once, so the result
// is already there and is handed to the callback directly.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback, long maxTime, TimeUnit timeUnit) {
        callback.onResult(result);
    }
}
