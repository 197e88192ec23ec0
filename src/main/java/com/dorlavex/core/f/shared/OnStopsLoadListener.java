/*
 * Callback that receives the loaded stops once loading finishes.
 */
package com.dorlavex.core.f.shared;

import com.dorlavex.core.models.Stop;

import java.util.List;

public interface OnStopsLoadListener {
    void onFinish(List<Stop> stops);
}
