/*
 * Stand-in for Google Maps' CameraUpdate: the point the GoogleMap stand-in's camera moves to (the
 * zoom is not kept, since nothing is drawn).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

	private final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}

	public LatLng getTarget() {
		return target;
	}
}
