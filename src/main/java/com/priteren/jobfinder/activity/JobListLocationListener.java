/*
 * Receives position updates from a LocationManager and copies them onto the job list activity.
 */
package com.priteren.jobfinder.activity;

import android.location.Location;
import android.location.LocationListener;

/**
 * Keeps the job list's position and its "lat,lng" coordinates up to date, as setLocation does.
 */
class JobListLocationListener implements LocationListener {
	final JobListActivity activity;

	JobListLocationListener(JobListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		// Example: latitude 51.5 and longitude -0.12 give the string "51.5,-0.12".
		activity.coordinates = String.valueOf(activity.latitude) + ","
				+ String.valueOf(activity.longitude);
	}
}
