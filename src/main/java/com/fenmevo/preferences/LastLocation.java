/*
 * Plain bean with a latitude and a longitude, each 0.0 until its setter is called, and no logic of
 * its own.
 */
package com.fenmevo.preferences;

/**
 * The last known position kept by LastLocationPreferences.
 */
public class LastLocation {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
