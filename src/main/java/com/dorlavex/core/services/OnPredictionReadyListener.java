package com.dorlavex.core.services;

/**
 * Simple listener to get notified back when the prediction result is ready
 */
public interface OnPredictionReadyListener {
    /**
     * Called once with the phrase the prediction was made for.
     */
    public void onPredictionReady(String searchPhrase);
}
