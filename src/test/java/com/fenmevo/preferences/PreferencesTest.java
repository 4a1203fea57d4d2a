/*
 * Checks that both preference classes keep their values for a fresh instance over the same
 * storage, and that their distance checks answer true only when the position lies strictly closer
 * than the distance.
 */
package com.fenmevo.preferences;

import static org.junit.Assert.*;

import android.content.Context;
import android.location.Location;

import com.fenmevo.ui.JobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theAlertPointIsReloadedFromItsFileAndClearedToAnEmptyName() {
		AlertPreferences preferences = new AlertPreferences(context);
		assertNull(preferences.getAlertPoint());
		preferences.setAlertPoint(JobsTest.alertPoint("Home", 41.0, 2.0, 100));
		preferences.setDistance(250);
		AlertPoint reloaded = new AlertPreferences(context).getAlertPoint();
		assertEquals("Home", reloaded.getName());
		assertEquals(41.0, reloaded.getLatitude(), 1e-5);
		assertEquals(2.0, reloaded.getLongitude(), 1e-5);
		assertEquals(250, reloaded.getDistance());
		// Clearing hides the alert from this instance, while a fresh instance still loads a point
		// whose name is empty.
		preferences.clearAlert();
		assertNull(preferences.getAlertPoint());
		assertEquals("", new AlertPreferences(context).getAlertPoint().getName());
	}

	@Test
	public void anAlertIsRaisedOnlyStrictlyInsideItsDistance() {
		AlertPreferences preferences = new AlertPreferences(context);
		Location atThePoint = JobsTest.location(41.0, 2.0);
		// With no alert the check is false; at distance 0 even the point itself fails, as 0 < 0 is
		// false; at 1 it passes, while 41.001, about 111 m north, does not.
		assertFalse(preferences.distanceBetween(atThePoint));
		preferences.setAlertPoint(JobsTest.alertPoint("Home", 41.0, 2.0, 0));
		assertFalse(preferences.distanceBetween(atThePoint));
		preferences.setDistance(1);
		assertTrue(preferences.distanceBetween(atThePoint));
		assertFalse(preferences.distanceBetween(JobsTest.location(41.001, 2.0)));
	}

	@Test
	public void theLastLocationIsReloadedAndComparedStrictly() {
		LastLocationPreferences preferences = new LastLocationPreferences(context);
		Location here = JobsTest.location(40.0, -3.0);
		assertNull(preferences.getLastLocation());
		// With nothing stored every check is false; against the stored position itself the
		// distance is 0, so a limit of 0 fails and 1 passes.
		assertFalse(preferences.distanceBetween(here, 100));
		preferences.setLastLocation(here);
		Location reloaded = new LastLocationPreferences(context).getLastLocation();
		assertEquals(40.0, reloaded.getLatitude(), 1e-5);
		assertEquals(-3.0, reloaded.getLongitude(), 1e-5);
		assertFalse(preferences.distanceBetween(here, 0));
		assertTrue(preferences.distanceBetween(here, 1));
	}
}
