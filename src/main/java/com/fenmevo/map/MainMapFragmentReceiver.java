/*
 * Shows a map centered on one given point and lets the user tap to place a second point.
 * setLatAndLng must come before setUpMap, because setPointToShow adds the target marker and moves
 * the camera using that LatLng. setContext is needed before any info window is drawn or clicked.
 * Every marker's info window uses the tapped-point layout, and clicking one opens CreateNewPoint
 * with the marker's LatLng under request code 1000; a 1001 result notifies the listener.
 */
package com.fenmevo.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.fenmevo.listeners.MapActivityListener;
import com.fenmevo.ui.CreateNewPoint;
import com.fenmevo.ui.R;

public class MainMapFragmentReceiver extends BaseMapFragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnMapClickListener {

	private Context context;
	/**
	 * Marker from the latest map tap. Each tap removes the previous one, so at most one exists.
	 */
	private Marker otherPoint;
	/**
	 * Marker for the point given through setLatAndLng; it stays while taps replace otherPoint.
	 */
	private Marker targetPoint;
	private LatLng latLng;
	private MapActivityListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 1000 with result 1001 reaches the listener, and no marker is redrawn here.
		switch(requestCode) {
			case 1000: {
				switch(resultCode) {
					case 1001: {
						listener.pointSetted();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setUpMap() {
		if (map != null) {
			map.setOnMapClickListener(this);
			map.setMyLocationEnabled(true);
			map.setOnInfoWindowClickListener(this);
			map.setInfoWindowAdapter(this);

			setPointToShow();
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The same layout serves every marker, target or tapped, with no text filled in.
		View infoWindow = null;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infoWindow = inflater.inflate(context.getResources().getLayout(R.layout.info_window_tapped_point), null);
		return infoWindow;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

			Intent i = new Intent(context, CreateNewPoint.class);
			// Both the target and the tapped marker carry a LatLng as data, so the cast holds for
			// either.
			LatLng markerLatLng = (LatLng) marker.getData();

			i.putExtra("latLngValues", markerLatLng);

			startActivityForResult(i, 1000);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(MapActivityListener listener) {
		this.listener = listener;
	}

	private void animateCamera(Location location) {
		LatLng point = new LatLng(location.getLatitude(),
				location.getLongitude());
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
	}

	@Override
	public void onMapClick(LatLng position) {

		if(otherPoint!= null)
			otherPoint.remove();

		otherPoint = map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_pin_tap)).title("Point")
				.position(position).data(position));

	}

	/**
	 * Adds the target marker at latLng, then zooms there at level 16 through a Location built only
	 * to carry the coordinates.
	 */
	public void setPointToShow() {

		targetPoint = map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_pin_tap)).title("Point")
				.position(latLng).data(latLng));

		Location location = new Location("");
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);

		animateCamera(location);
	}

	public void setLatAndLng(LatLng latLng) {
		this.latLng = latLng;
	}
}
