/*
 * Stand-in for android-maps-extensions' MarkerOptions: what a marker of the GoogleMap stand-in is
 * made of.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {

	BitmapDescriptor icon;
	String title;
	LatLng position;
	Object data;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions data(Object data) {
		this.data = data;
		return this;
	}
}
