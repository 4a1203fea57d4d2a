package com.fenmevo.preferences;

import nearly.entities.CurrentAlertPoint;

/**
 * The alert point kept by AlertPreferences; an empty name marks a cleared alert.
 */
public class AlertPoint extends CurrentAlertPoint {

	public String getName() {
		return name;
	}

	/**
	 * An empty name is how a cleared alert is kept.
	 */
	public void setName(String name) {
		this.name = name;
	}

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

	/**
	 * The distance is an int radius. An alert fires only strictly inside it, so a distance of zero
	 * never fires.
	 */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
