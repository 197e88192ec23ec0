/*
 * Binds a predictions body into a list of prediction groups, plus an optional Error element. A
 * body without Error leaves getError returning null, so callers can test that before reading
 * predictions.
 */
package com.dorlavex.core.nextbus.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "body", strict = false)
public class PredictionResponse {

    /**
     * Required, unlike the two children below.
     */
    @Attribute private String              copyright;
    @ElementList(entry = "predictions", inline = true, required = false) private List<PredictionzResponse> predictionzResponse = new ArrayList<>();
    @Element(name = "Error", required = false) private Error       error;

    public List<PredictionzResponse> getPredictions() {
        return predictionzResponse;
    }

    public Error getError() {
        return error;
    }
}
