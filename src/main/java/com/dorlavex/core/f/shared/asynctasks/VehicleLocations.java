/*
 * Holds the result of one vehicle-location fetch: the vehicles and a last-update time string. When
 * the fetch failed early, that time is the one the caller supplied.
 */
package com.dorlavex.core.f.shared.asynctasks;

import com.dorlavex.core.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class VehicleLocations {

	private List<Vehicle> vehicles = new ArrayList<>();
	private String lastTime;

	public VehicleLocations(final List<Vehicle> vehicles, final String lastTime) {
		// The list is stored by reference, not copied.
		this.vehicles = vehicles;
		this.lastTime = lastTime;
	}

	public List<Vehicle> getVehicles() {
		return vehicles;
	}

	public String getLastTime() {
		return lastTime;
	}
}
