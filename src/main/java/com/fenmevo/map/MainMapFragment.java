/*
 * Shows a map with three kinds of markers, told apart by their data object: a tapped point
 * (LatLng), a recent or saved point (MapPoint) and the stored alert point (AlertPoint). Tapping
 * the map drops a tapped marker. Tapping an info window opens a screen chosen by that data type,
 * through startActivityForResult with request code 1000 or 1005. onActivityResult then redraws or
 * removes the alert marker and notifies the listener. Fixes from both the my-location layer and
 * the GPS provider pass through updateLocation, which moves the camera on the first fix and saves
 * fixes to LastLocationPreferences. setContext must be called before setUpMap runs, because
 * setUpMap reads the context right away.
 */
package com.fenmevo.map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.fenmevo.listeners.MapActivityListener;
import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;
import com.fenmevo.preferences.LastLocationPreferences;
import com.fenmevo.ui.AlertPointDetails;
import com.fenmevo.ui.CreateNewPoint;
import com.fenmevo.ui.R;
import com.fenmevo.ui.SavedPointDetails;

import java.util.List;

import nearly.entities.MapPoint;

public class MainMapFragment extends BaseMapFragment implements
		GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter,
		GoogleMap.OnMyLocationChangeListener, LocationSource.OnLocationChangedListener,
		LocationListener, GoogleMap.OnMapClickListener {

	/**
	 * Marker for the latest map tap or address search; its data is the LatLng.
	 */
	private Marker tappedPositionMarker;
	/**
	 * Marker for the stored alert point; its data is the AlertPoint.
	 */
	private Marker alertPointMarker;
	/**
	 * Marker for the selected recent point; its data is the MapPoint.
	 */
	private Marker recentPoint;

	/**
	 * Last accepted fix. It stays null until the first update, which triggers the one-time camera
	 * move in updateLocation.
	 */
	private Location location;
	private LatLng myLocation;
	/**
	 * Last point placed by a tap, an address search or the alert marker.
	 */
	private LatLng requestedPoint;

	private Context context;

	private MapActivityListener listener;

	private LocationManager locationManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1000 comes from the tapped and saved-point screens, and result 1001 redraws the
		// alert point from preferences. Request 1005 comes from the alert details screen, and
		// result 1003 removes the alert marker. Any other code is ignored.
		switch(requestCode) {

			case 1000: {
				switch (resultCode) {

					case 1001: {
						drawAlertPointInMap();
						listener.pointSetted();
					}
						break;

				}
			}
			break;

			case 1005: {

				switch(resultCode) {
					case 1003: {
						deleteAlertPointMarker();
						listener.pointSetted();
					}
				}
			}
			break;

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
			map.setOnMyLocationChangeListener(this);

			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// A saved last location moves the camera at once. Otherwise GPS updates are requested
			// with zero time and distance thresholds, or, if GPS is off, the host is asked for a
			// location.
			if(LastLocationPreferences.getInstance(context).getLastLocation()!= null) {
				animateCamera(LastLocationPreferences.getInstance(context).getLastLocation());
			}
			else {
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0, this);
				} else {
					listener.getLocationForFirstTime();
				}
			}

			// The alert point is drawn whichever way the camera was placed.
			drawAlertPointInMap();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the GPS updates that setUpMap may have requested.
		locationManager.removeUpdates(this);
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a full view, so no content view is supplied here.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;

		// Chooses the layout by the marker's data. An AlertPoint or MapPoint also gets its name
		// written in, and any other data gets the tapped-point layout with no text.
		if (marker.getData() instanceof AlertPoint) {

			AlertPoint alertPoint = (AlertPoint) marker.getData();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			infoWindow = inflater.inflate(context.getResources().getLayout(
					R.layout.info_window_alert_point), null);

			TextView alertPointText = (TextView) infoWindow
					.findViewById(R.id.alert_point_name);
			alertPointText.setText(alertPoint.getName());

		} else if (marker.getData() instanceof MapPoint) {

			MapPoint point = (MapPoint) marker.getData();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			infoWindow = inflater.inflate(context.getResources().getLayout(
					R.layout.info_window_saved_point), null);

			TextView savedPointText = (TextView) infoWindow
					.findViewById(R.id.saved_point_name);
			savedPointText.setText(point.getName());

		} else {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			infoWindow = inflater.inflate(context.getResources().getLayout(
					R.layout.info_window_tapped_point), null);
		}
		return infoWindow;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		// The screen is chosen by the marker's data: alert details under 1005, saved-point details
		// with name and coordinates as extras under 1000, or point creation with the tapped LatLng
		// under 1000. These codes are what onActivityResult matches.
		if (marker.getData() instanceof AlertPoint) {

			Intent alertPointDetails = new Intent(context,
					AlertPointDetails.class);
			startActivityForResult(alertPointDetails, 1005);

		} else if (marker.getData() instanceof MapPoint) {
			Intent savedPointDetails = new Intent(context,
					SavedPointDetails.class);

			savedPointDetails.putExtra("pointName",
					((MapPoint) marker.getData()).getName());
			savedPointDetails.putExtra("latitude",
					((MapPoint) marker.getData()).getLatitude());
			savedPointDetails.putExtra("longitude",
					((MapPoint) marker.getData()).getLongitude());

			startActivityForResult(savedPointDetails, 1000);

		} else {

			Intent i = new Intent(context, CreateNewPoint.class);
			// Only tapped markers reach this branch, and they carry a LatLng as data.
			LatLng markerLatLng = (LatLng) marker.getData();

			i.putExtra("latLngValues", markerLatLng);

			startActivityForResult(i, 1000);
		}
	}

	/**
	 * The my-location layer and the GPS listener both feed the same distance filter.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		updateLocation(location);
	}

	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
	}

	/**
	 * Places a tapped-style marker at the address coordinates, so its info window leads to
	 * CreateNewPoint.
	 */
	public void setGPSPoint(Address address) {
		requestedPoint = new LatLng(address.getLatitude(),
				address.getLongitude());
		createMarker(requestedPoint);

		animateToNewRequestedPoint();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void animateToNewRequestedPoint() {

		map.animateCamera(CameraUpdateFactory.newLatLng(requestedPoint));
	}

	/**
	 * Zooms to the location at level 16.
	 */
	private void animateCamera(Location location) {
		LatLng point = new LatLng(location.getLatitude(),
				location.getLongitude());
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
	}

	/**
	 * The first fix centers the camera at zoom 16 and is saved. A later fix is accepted only when
	 * it lies more than 30 m from the last accepted one (distanceTo gives meters), and it is then
	 * saved without moving the camera. For example, a fix 20 m away is ignored, while one 45 m
	 * away replaces the stored fix.
	 */
	private void updateLocation(Location location) {
		if (this.location == null) {
			this.location = location;
			myLocation = new LatLng(this.location.getLatitude(), this.location.getLongitude());
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16));

			LastLocationPreferences.getInstance(context).setLastLocation(location);

		} else if (this.location.distanceTo(location) > 30) {
			this.location = location;
			myLocation = new LatLng(this.location.getLatitude(), this.location.getLongitude());

			LastLocationPreferences.getInstance(context).setLastLocation(location);
		}
	}

	/**
	 * Creates the tapped point marker
	 *
	 * @param position
	 *            pressed point coordinates
	 */
	public void createMarker(LatLng position) {

		// Removes every marker whose data is a LatLng, plus the recent marker, so that only one
		// tapped marker remains; the alert marker stays.
		deleteSimpleMarkers();
		deleteRecentPointMarker();

		tappedPositionMarker = map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_pin_tap)).title("Marker")
				.position(position).data(position));

		// The info window opens right away, so one more tap leads to CreateNewPoint.
		tappedPositionMarker.showInfoWindow();

		requestedPoint = position;

		animateToNewRequestedPoint();
	}

	/**
	 * The AlertPoint is stored as the marker data so that getInfoWindow and onInfoWindowClick can
	 * recognise it.
	 */
	private void createAlertPoint(LatLng latLng, AlertPoint alertPoint) {

		alertPointMarker = map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_pin_alert)).title("Point")
				.position(latLng).data(alertPoint));

		requestedPoint = latLng;
	}

	@Override
	public void onMapClick(LatLng position) {
		createMarker(position);
	}

	private void deleteSimpleMarkers() {

		List<Marker> markers = map.getMarkers();

		for (Marker m : markers) {
			if (m.getData() instanceof LatLng)
				m.remove();
		}
	}

	private void deleteAlertPointMarker() {
		if (alertPointMarker != null)
			alertPointMarker.remove();
	}

	private void deleteTappedPointMarker() {
		if (tappedPositionMarker != null)
			tappedPositionMarker.remove();
	}

	/**
	 * Clears the alert, tapped and recent markers, then redraws the alert point from
	 * AlertPreferences only when one is stored with a non-empty name.
	 */
	private void drawAlertPointInMap() {
		deleteAlertPointMarker();
		deleteTappedPointMarker();
		deleteRecentPointMarker();

		AlertPoint alertPoint = AlertPreferences.getInstance(context).getAlertPoint();

		if (alertPoint != null
				&& !alertPoint.getName().equals("")) {

			createAlertPoint(new LatLng(alertPoint.getLatitude(), alertPoint.getLongitude()), alertPoint);
		}
	}


	/**
	 * Draw the selected recent point in the map
	 *
	 * @param point point to draw
	 */
	public void drawRecentPointInMap(MapPoint point) {

		// Removes the tapped marker held in the field; createRecentPointMarker then replaces any
		// earlier recent marker.
		deleteTappedPointMarker();

		createRecentPointMarker(point);
	}

	/**
	 * Create the marker of the recent point selected
	 *
	 * @param point
	 *            coordenates of the point
	 */
	private void createRecentPointMarker(MapPoint point) {

		deleteRecentPointMarker();

		recentPoint = map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_pin_saved))
				.title(point.getName())
				.position(new LatLng(point.getLatitude(), point.getLongitude()))
				.data(point));

		// A bare Location carries the coordinates so that animateCamera can zoom to level 16 on
		// the point.
		Location location = new Location("");
		location.setLatitude(point.getLatitude());
		location.setLongitude(point.getLongitude());

		animateCamera(location);

		// The info window is shown so that tapping it opens SavedPointDetails.
		recentPoint.showInfoWindow();
	}

	/**
	 * Borra el marker del punto reciente
	 */
	private void deleteRecentPointMarker() {
		if (recentPoint != null)
			recentPoint.remove();
	}

	public MapActivityListener getListener() {
		return listener;
	}

	public void setListener(MapActivityListener listener) {
		this.listener = listener;
	}

	/**
	 * Requires that drawAlertPointInMap has already created the alert marker, since
	 * alertPointMarker is read without a null check.
	 */
	public void focusAlertMarker() {
		Location location = new Location("");

		location.setLatitude(alertPointMarker.getPosition().latitude);
		location.setLongitude(alertPointMarker.getPosition().longitude);

		animateCamera(location);
	}
}
