/*
 * Checks the validation and branches inside single screens that the jobs in JobsTest rely on:
 * required fields, the discard path, making a saved point the alert, deletion, the GPS-off prompt,
 * how shared links are read, and search with no results or no network. Most screens are opened
 * straight from hand-built intents.
 */
package com.fenmevo.ui;

import static com.fenmevo.ui.JobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;
import com.fenmevo.service.AlertService;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nearly.domain.manager.impl.MapPointsManager;

/**
 * The checks and branches that the screens' jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		reset();
	}

	/**
	 * A refused submit toasts and leaves the screen open; resetting the toast record keeps a stale
	 * toast from passing the next check.
	 */
	private static void assertRefused(android.app.Activity activity) {
		assertEquals(activity.getString(R.string.fields_not_completed), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		ShadowToast.reset();
	}

	/**
	 * A name is always needed; ticking the alert box shows the distance field and requires it, and
	 * unticking hides it, so the point is saved without an alert.
	 */
	@Test
	public void aNewPointNeedsANameAndADistanceWhenMadeTheAlert() {
		CreateNewPoint create = open(CreateNewPoint.class, new Intent(app, CreateNewPoint.class).putExtra("latLngValues", new LatLng(41.0, 2.0)));
		click(create, R.id.submit_alert_button);
		assertRefused(create);
		type(create, R.id.alert_name, "Home");
		CheckBox makeAlert = (CheckBox) create.findViewById(R.id.make_alert_check);
		makeAlert.setChecked(true);
		assertEquals(View.VISIBLE, create.findViewById(R.id.distance_container).getVisibility());
		click(create, R.id.submit_alert_button);
		assertRefused(create);
		makeAlert.setChecked(false);
		assertEquals(View.GONE, create.findViewById(R.id.distance_container).getVisibility());
		click(create, R.id.submit_alert_button);
		assertEquals(1001, shadowOf(create).getResultCode());
		assertEquals(1, new MapPointsManager(app).getMapPoints().size());
		assertNull(AlertPreferences.getInstance(app).getAlertPoint());
	}

	/**
	 * A distance of only a space is refused; discarding restores the stored 100, the edit button
	 * and the stored distance.
	 */
	@Test
	public void theAlertDistanceCannotBeBlankAndADiscardedEditIsUndone() {
		setAlert("Home", 41.0, 2.0, 100);
		AlertPointDetails details = open(AlertPointDetails.class, new Intent(app, AlertPointDetails.class));
		assertEquals("Home", text(details.findViewById(R.id.alert_point_name)));
		click(details, R.id.edit_alert_point_button);
		type(details, R.id.distance_saved_point_edit, " ");
		click(details, R.id.submit_alert_point_button);
		assertRefused(details);
		click(details, R.id.discard_edit_alert_point_button);
		assertEquals("100", text(details.findViewById(R.id.distance_saved_point_edit)));
		assertEquals(View.VISIBLE, details.findViewById(R.id.edit_alert_point_button).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.submit_alert_point_button).getVisibility());
		assertEquals(100, AlertPreferences.getInstance(app).getAlertPoint().getDistance());
	}

	/**
	 * Spaces around the distance are accepted, so " 300 " gives 300; a second screen on the same
	 * intent then deletes the point.
	 */
	@Test
	public void aSavedPointIsDeletedOrMadeTheAlertPoint() {
		savePoint("Park", 40.4, -3.7);
		Intent intent = new Intent(app, SavedPointDetails.class).putExtra("pointName", "Park")
				.putExtra("latitude", 40.4).putExtra("longitude", -3.7);
		SavedPointDetails details = open(SavedPointDetails.class, intent);
		click(details, R.id.make_alert_saved_point_button);
		type(details, R.id.distance_saved_point, " 300 ");
		click(details, R.id.confirm_alert_saved_point_button);
		assertEquals(1001, shadowOf(details).getResultCode());
		AlertPoint alert = AlertPreferences.getInstance(app).getAlertPoint();
		assertEquals("Park", alert.getName());
		assertEquals(300, alert.getDistance());
		assertEquals(40.4, alert.getLatitude(), 1e-5);
		details = open(SavedPointDetails.class, intent);
		click(details, R.id.delete_saved_point_button);
		assertEquals(details.getString(R.string.point_deleted_succesfully), ShadowToast.getTextOfLatestToast());
		assertTrue(new MapPointsManager(app).getMapPoints().isEmpty());
	}

	/**
	 * With GPS off a set alert starts no service; the positive button of the GPS dialog opens the
	 * location settings.
	 */
	@Test
	public void withGpsOffTheAlertAsksForTheLocationSettings() throws Exception {
		gps(false);
		setAlert("Home", 41.0, 2.0, 100);
		MapActivity activity = start();
		assertNull(shadowOf(app).getNextStartedService());
		// More than one dialog can show at launch, so this one is found by its message.
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			if (activity.getString(R.string.gps_is_necessary).equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The button's work is posted, so the looper runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aSharedLinkWithAnAlertSetStartsTheServiceAndCloses() {
		setAlert("Home", 41.0, 2.0, 100);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=41.0,2.0(Home)"));
		MapActivityReceiver activity = open(MapActivityReceiver.class, view);
		assertEquals(AlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Only q is read, with ll and z ignored; a q without coordinates finishes the screen.
	 */
	@Test
	public void aSharedLinkIsReadFromItsQParameterAndClosesWithoutAPoint() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?ll=1,1&q=-34.6,-58.4(Obelisco)&z=15"));
		MapActivityReceiver activity = open(MapActivityReceiver.class, view);
		assertEquals(-58.4, map(activity.getSupportFragmentManager().findFragmentById(R.id.map_container)).getCameraTarget().longitude, 1e-9);
		view.setData(Uri.parse("https://maps.google.com/maps?q=Obelisco"));
		assertTrue(open(MapActivityReceiver.class, view).isFinishing());
	}

	@Test
	@Config(shadows = ShadowSearchGeocoder.class)
	public void aSearchWithoutResultsSaysSoAndTheButtonFoldsThePanel() throws Exception {
		MapActivity activity = start();
		search(activity, "Nowhere");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.results_for_search_container).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_for_search).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		click(activity, R.id.view_hide_results);
		assertEquals(View.GONE, activity.findViewById(R.id.results_for_search_container).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_hide_results).getVisibility());
		// With the lookup throwing, the progress bar still ends hidden.
		ShadowSearchGeocoder.offline = true;
		search(activity, "Paris");
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		ShadowSearchGeocoder.offline = false;
		// A fresh caller shows that a lookup still runs after a failed one.
		ShadowSearchGeocoder.caller = null;
		search(activity, "Paris");
		assertNotNull(ShadowSearchGeocoder.caller);
	}
}
