/*
 * Flattens a list of remote prediction responses into one list of Prediction models. Each response
 * root is walked direction by direction and prediction by prediction. Each Prediction takes its
 * timing, trip and vehicle fields from the remote prediction, its agency, route and stop fields
 * from the root, and its direction title from the direction. The constructor fills the public
 * predictions list, which callers then read directly.
 */
package com.dorlavex.core.f.shared.asynctasks;

import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.nextbus.data.PredictionzResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PredictionsWrapper {

	/**
	 * Starts empty, so an empty input list leaves it empty rather than null.
	 */
	public List<Prediction> predictions = new ArrayList<>();

	public PredictionsWrapper(List<PredictionzResponse> predictionzResponses) {

		for (PredictionzResponse root : predictionzResponses) {

			for (PredictionzResponse.PredictionDirection direction : root.getDirections()) {
				for (PredictionzResponse.Prediction remotePrediction : direction.getPredictions()) {
					final Prediction prediction = new Prediction();
					prediction.affectedByLayover = remotePrediction.getAffectedByLayover();
					prediction.block = remotePrediction.getBlock();
					prediction.branch = remotePrediction.getBranch();
					prediction.dirTag = remotePrediction.getDirTag();
					prediction.epochTime = remotePrediction.getEpochTime();
					prediction.isDeparture = remotePrediction.getIsDeparture();
					prediction.minutes = remotePrediction.getMinutes();
					prediction.seconds = remotePrediction.getSeconds();
					prediction.tripTag = remotePrediction.getTripTag();
					prediction.vehicle = remotePrediction.getVehicle();
					prediction.agencyTitle = root.getAgencyTitle();
					prediction.routeTitle = root.getRouteTitle();
					prediction.routeTag = root.getRouteTag();
					prediction.stopTitle = root.getStopTitle();
					prediction.stopTag = root.getStopTag();
					prediction.directionTitle = direction.getTitle();
					predictions.add(prediction);
				}
			}
			// The sort runs inside the outer loop, so the whole accumulated list is sorted again
			// after each root. Predictions from several roots therefore end up merged in one
			// natural order of Prediction rather than grouped by root.
			Collections.sort(predictions);

			final List<String> directions = new ArrayList<>();
			directions.add(root.getDirTitleBecauseNoPredictions());

			final List<String> messages = new ArrayList<>();
			for (PredictionzResponse.PredictionMessage predictionMessage : root.getMessages()) {
				messages.add(predictionMessage.getText());
			}
		}
	}

}
