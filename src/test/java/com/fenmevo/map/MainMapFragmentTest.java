/*
 * Drives the main map fragment of a launched map activity straight through its listener methods
 * and checks the markers, camera, dialogs and started screens that follow. Each test first resets
 * the shared state through JobsTest, then starts the activity from its launcher intent.
 */
package com.fenmevo.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.view.View;

import com.androidmapsextensions.Marker;
import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.LastLocationPreferences;
import com.fenmevo.ui.AlertPointDetails;
import com.fenmevo.ui.CreateNewPoint;
import com.fenmevo.ui.JobsTest;
import com.fenmevo.ui.MapActivity;
import com.fenmevo.ui.R;
import com.fenmevo.ui.SavedPointDetails;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import nearly.entities.MapPoint;

@RunWith(RobolectricTestRunner.class)
public class MainMapFragmentTest {

	private MapActivity activity;
	private MainMapFragment fragment;

	@Before
	public void setUp() {
		JobsTest.reset();
	}

	private void start() throws Exception {
		activity = JobsTest.start();
		fragment = JobsTest.fragment(activity);
	}

	/**
	 * Returns the class name of the screen that the info-window click started for a result; each
	 * call takes that intent off the queue, so calls and clicks pair one to one.
	 */
	private String opened(Marker marker) {
		fragment.onInfoWindowClick(marker);
		return shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName();
	}

	/**
	 * With GPS off and nothing stored, the launch shows the first-time GPS dialog; once a location
	 * is stored, a second launch centres on it and shows no dialog.
	 */
	@Test
	public void startMovesToTheStoredLocationOrAsksToEnableGps() throws Exception {
		JobsTest.gps(false);
		start();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals(activity.getString(R.string.gps_firts_time), message);
		LastLocationPreferences.getInstance(activity).setLastLocation(JobsTest.location(40.0, -3.0));
		// Drops the first launch's dialog so the null check below sees only the second launch.
		ShadowAlertDialog.reset();
		start();
		assertEquals(40.0, fragment.map.getCameraTarget().latitude, 1e-5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The stored alert is the only marker at launch; a second tap replaces the first tapped
	 * marker, so the count stays at two with the latitude 2.0 of the latest tap, and drawing a
	 * saved point removes the tapped marker but keeps the alert.
	 */
	@Test
	public void oneTappedMarkerStandsBesideTheAlertMarkerFromThePreferences() throws Exception {
		JobsTest.setAlert("Home", 41.0, 2.0, 100);
		start();
		assertEquals(1, fragment.map.getMarkers().size());
		fragment.onMapClick(new LatLng(1.0, 1.0));
		fragment.onMapClick(new LatLng(2.0, 2.0));
		assertEquals(2, fragment.map.getMarkers().size());
		assertEquals(2.0, JobsTest.markerWith(fragment.map, LatLng.class).getPosition().latitude, 0);
		fragment.drawRecentPointInMap(JobsTest.mapPoint("Park", 40.4, -3.7));
		assertNull(JobsTest.markerWith(fragment.map, LatLng.class));
		assertNotNull(JobsTest.markerWith(fragment.map, AlertPoint.class));
		assertEquals(2, fragment.map.getMarkers().size());
	}

	/**
	 * The class of a marker's data picks both its info window and the screen its click opens; a
	 * tapped marker's window holds neither name view of the other two.
	 */
	@Test
	public void theMarkerDataChoosesTheInfoWindowAndTheScreen() throws Exception {
		JobsTest.setAlert("Home", 41.0, 2.0, 100);
		start();
		fragment.drawRecentPointInMap(JobsTest.mapPoint("Park", 40.4, -3.7));
		Marker saved = JobsTest.markerWith(fragment.map, MapPoint.class);
		fragment.onMapClick(new LatLng(1.0, 1.0));
		Marker tapped = JobsTest.markerWith(fragment.map, LatLng.class);
		Marker alert = JobsTest.markerWith(fragment.map, AlertPoint.class);
		assertEquals("Home", JobsTest.text(fragment.getInfoWindow(alert).findViewById(R.id.alert_point_name)));
		assertEquals("Park", JobsTest.text(fragment.getInfoWindow(saved).findViewById(R.id.saved_point_name)));
		View tappedWindow = fragment.getInfoWindow(tapped);
		assertNull(tappedWindow.findViewById(R.id.alert_point_name));
		assertNull(tappedWindow.findViewById(R.id.saved_point_name));
		assertEquals(AlertPointDetails.class.getName(), opened(alert));
		assertEquals(SavedPointDetails.class.getName(), opened(saved));
		assertEquals(CreateNewPoint.class.getName(), opened(tapped));
	}

	@Test
	public void onlyTheFirstFixMovesTheCameraAndOnlyFixesPastThirtyMetresAreKept() throws Exception {
		start();
		fragment.onLocationChanged(JobsTest.location(40.0, -3.0));
		assertEquals(40.0, fragment.map.getCameraTarget().latitude, 0);
		// 0.0002 degrees of latitude is about 22 m from the stored 40.0, too close, so 40.0 stays
		// stored.
		fragment.onMyLocationChange(JobsTest.location(40.0002, -3.0));
		Location kept = LastLocationPreferences.getInstance(activity).getLastLocation();
		assertEquals(40.0, kept.getLatitude(), 1e-5);
		// 0.0004 degrees is about 44 m away, far enough, so this fix is stored, yet the camera
		// does not move.
		fragment.onMyLocationChange(JobsTest.location(40.0004, -3.0));
		kept = LastLocationPreferences.getInstance(activity).getLastLocation();
		assertEquals(40.0004, kept.getLatitude(), 1e-5);
		assertEquals(40.0, fragment.map.getCameraTarget().latitude, 0);
	}
}
