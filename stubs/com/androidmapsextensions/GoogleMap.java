/*
 * Stand-in for android-maps-extensions' GoogleMap, which wraps Google Maps: a renderer that needs
 * Google Play services on a device. This one draws nothing; it keeps the markers, the listeners and
 * the camera target, so the app's map code runs and a test can see what stands on the map.
 */
package com.androidmapsextensions;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMapClickListener onMapClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMyLocationChangeListener onMyLocationChangeListener;
	private boolean myLocationEnabled;
	private LatLng cameraTarget;

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		onMyLocationChangeListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.getTarget();
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * A copy, so markers can be removed while the list is walked.
	 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	void removeMarker(Marker marker) {
		markers.remove(marker);
	}

	View getInfoWindow(Marker marker) {
		// With no adapter set this throws NullPointerException, unlike Google Maps, which shows
		// its default window.
		return infoWindowAdapter.getInfoWindow(marker);
	}
}
