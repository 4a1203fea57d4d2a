/*
 * Stand-in for Google Maps' CameraUpdateFactory: makes the CameraUpdate stand-ins.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng);
	}
}
