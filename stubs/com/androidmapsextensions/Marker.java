/*
 * Stand-in for android-maps-extensions' Marker: a marker of the GoogleMap stand-in, with the data
 * and position of the options that made it.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class Marker {

	private final GoogleMap map;
	private final MarkerOptions options;

	Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public Object getData() {
		return options.data;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void remove() {
		map.removeMarker(this);
	}

	/**
	 * Asks the map's InfoWindowAdapter for the window's view, as the map does before showing it.
	 */
	public void showInfoWindow() {
		// The returned view is discarded, so nothing is shown.
		map.getInfoWindow(this);
	}
}
