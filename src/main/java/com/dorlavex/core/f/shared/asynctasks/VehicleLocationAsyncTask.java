/*
 * Fetches vehicle positions for one route on a background thread and wraps them with a last-update
 * time. Callers pass three strings in this order: route tag, agency tag, last refresh time.
 * doInBackground hands them to the remote API with the agency first, then maps each remote vehicle
 * to a Vehicle model.
 */
package com.dorlavex.core.f.shared.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dorlavex.core.models.Vehicle;
import com.dorlavex.core.nextbus.data.VehicleLocationsResponse;
import com.dorlavex.core.nextbus.webservice.NBRemoteApi;
import com.dorlavex.core.utils.L;

import java.util.ArrayList;
import java.util.List;

public class VehicleLocationAsyncTask extends AsyncTask<String, Void, VehicleLocations> {

	private final NBRemoteApi nbRemoteApi;

	public VehicleLocationAsyncTask(final Context context) {
		nbRemoteApi = new NBRemoteApi(context);
	}

	@Override protected VehicleLocations doInBackground(String... args) {
		final String routeTag = args[0];
		final String agencyTag = args[1];
		final String lastRefreshTime = args[2];
		// Starts as the caller's time so that a request that fails before the response is read
		// returns that time unchanged.
		String lastTime = lastRefreshTime;
		final List<Vehicle> vehicles = new ArrayList<>();
		try {
			final VehicleLocationsResponse vehicleLocationsResponse =
					nbRemoteApi.getCommandVehicleLocations(agencyTag, routeTag, lastRefreshTime);
			lastTime = vehicleLocationsResponse.getLastTime().getTime();
			for (VehicleLocationsResponse.VehicleResponse remoteVehicle : vehicleLocationsResponse.getVehicles()) {
				final Vehicle vehicle = Vehicle.fromVehicleResponse(remoteVehicle);
				vehicles.add(vehicle);
			}
		} catch (Exception e) {
			L.printStackTrace(e);
		}

		return new VehicleLocations(vehicles, lastTime);
	}
}
