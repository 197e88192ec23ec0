/*
 * Declares a single no-argument callback, buildAlertMessageIfNoGps, for implementers.
 */
package com.dorlavex.core.f.hotstop;

public interface OnHotstopActive {

    void buildAlertMessageIfNoGps();
}
