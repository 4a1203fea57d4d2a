/*
 * Runs whole user jobs of the app under Robolectric, from launching the map through saving points,
 * firing alerts, searching addresses and opening shared map links, and supplies the static helpers
 * the other test classes reuse. The helpers share the static application and the geocoder's static
 * fields, so reset must run before each test. Screens that return a result are driven by opening
 * the intent the map started, then handing their result code back with receiveResult.
 */
package com.fenmevo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.SupportMapFragment;
import com.fenmevo.map.MainMapFragment;
import com.fenmevo.map.MainMapFragmentReceiver;
import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;
import com.fenmevo.preferences.LastLocationPreferences;
import com.fenmevo.service.AlertService;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nearly.domain.manager.impl.MapPointsManager;
import nearly.entities.MapPoint;

/**
 * One test a job of the app, each from its start, through the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * The geocoding service's stand-in: Robolectric's Geocoder answers only the asynchronous
	 * overload, so this one answers the call that MapActivity makes with the addresses a test made,
	 * or fails as with no network.
	 */
	@Implements(Geocoder.class)
	public static class ShadowSearchGeocoder {
		/**
		 * Addresses every lookup answers with, shared across tests until reset clears them.
		 */
		static List<Address> addresses = new ArrayList<Address>();
		static boolean offline;
		/**
		 * Thread of the latest lookup, so a test can check it left the test thread; reset does not
		 * clear it.
		 */
		static Thread caller;

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
			caller = Thread.currentThread();
			if (offline)
				throw new IOException("no network");
			// Returns a new list holding the first entries, so the app never touches the shared
			// one; one address with maxResults 5 gives a list of one, since min(5, 1) is 1.
			return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
		}
	}

	/**
	 * Set by reset; every helper that needs a context uses it.
	 */
	public static Application app;

	@Before
	public void setUp() {
		reset();
	}

	public static void reset() {
		app = RuntimeEnvironment.getApplication();
		// Nulls the instance each preference class keeps, so getInstance in this test does not
		// hand back one made in an earlier test.
		AlertPreferences._selfInstance = null;
		LastLocationPreferences._selfInstance = null;
		ShadowSearchGeocoder.addresses.clear();
		ShadowSearchGeocoder.offline = false;
	}

	public static MapActivity start() throws Exception {
		// Finds the launcher activity through the manifest; the cast below throws
		// ClassCastException unless it is MapActivity.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start, postCreate, resume and visible, so
		// BaseMapFragment has already taken its map.
		return (MapActivity) Robolectric.buildActivity(type, launcher).setup().get();
	}

	public static MainMapFragment fragment(MapActivity activity) {
		return (MainMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_container);
	}

	public static GoogleMap map(Fragment fragment) {
		// Looks the map up the same way BaseMapFragment does on resume, through the child fragment
		// with id map.
		return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
	}

	public static LocationManager gps(boolean enabled) {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Call it before start so the launch sees the setting.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
		return manager;
	}

	public static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public static void fix(LocationManager manager, double latitude, double longitude) {
		// Delivers the fix to the registered listeners, then runs the main looper's pending tasks
		// so whatever they posted is done before the test asserts.
		shadowOf(manager).simulateLocation(location(latitude, longitude));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static MapPoint mapPoint(String name, double latitude, double longitude) {
		MapPoint point = new MapPoint();
		point.setName(name);
		point.setLatitude(latitude);
		point.setLongitude(longitude);
		return point;
	}

	public static void savePoint(String name, double latitude, double longitude) {
		// Saves through the app's own manager, so the point is in the database before the activity
		// reads it.
		new MapPointsManager(app).save(mapPoint(name, latitude, longitude));
	}

	public static AlertPoint alertPoint(String name, double latitude, double longitude, int distance) {
		AlertPoint alert = new AlertPoint();
		alert.setName(name);
		alert.setLatitude(latitude);
		alert.setLongitude(longitude);
		alert.setDistance(distance);
		return alert;
	}

	public static void setAlert(String name, double latitude, double longitude, int distance) {
		// Goes through the singleton, so it must follow reset and come before start for the launch
		// to draw the alert marker.
		AlertPreferences.getInstance(app).setAlertPoint(alertPoint(name, latitude, longitude, distance));
	}

	/**
	 * Tells markers apart by the class of their data, AlertPoint for the alert, MapPoint for a
	 * saved point and LatLng for a tapped one; returns the first match, or null if none.
	 */
	public static Marker markerWith(GoogleMap map, Class<?> dataType) {
		for (Marker marker : map.getMarkers()) {
			if (dataType.isInstance(marker.getData()))
				return marker;
		}
		return null;
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Searches the text and waits for the background lookup's results to show. */
	public static void search(MapActivity activity, String text) throws InterruptedException {
		type(activity, R.id.search_query_text, text);
		click(activity, R.id.search_location);
		// Polls at most 50 times 50 ms, about 2.5 s, while the progress bar shows, running the
		// main looper each pass so results posted from the lookup thread get drawn; past that it
		// returns and the test's own asserts catch it.
		for (int i = 0; i < 50 && activity.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String drawerPoint(MapActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.left_drawer_list);
		return ((MapPoint) list.getAdapter().getItem(position)).getName();
	}

	/**
	 * A launch with GPS on shows the action bar, drawer and both empty-state texts, and registers
	 * the map fragment as a GPS listener.
	 */
	@Test
	public void startOpensTheMapWithItsDrawerAndAsksGpsForUpdates() throws Exception {
		LocationManager manager = gps(true);
		MapActivity activity = start();
		assertNotNull(activity.getSupportActionBar());
		assertNotNull(activity.findViewById(R.id.drawer_layout));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_recent_points).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_alert).getVisibility());
		assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(fragment(activity)));
	}

	@Test
	public void myLocationMovesTheCameraAndIsReadBackOnTheNextStart() throws Exception {
		LocationManager manager = gps(true);
		GoogleMap map = map(fragment(start()));
		fix(manager, 40.0, -3.0);
		assertEquals(40.0, map.getCameraTarget().latitude, 1e-9);
		// 0.001 degrees north is about 111 m, well past the 44 m that MainMapFragmentTest shows is
		// stored; nulling the singleton makes the next start read it back from storage.
		fix(manager, 40.001, -3.0);
		LastLocationPreferences._selfInstance = null;
		assertEquals(40.001, map(fragment(start())).getCameraTarget().latitude, 1e-5);
	}

	/**
	 * Walks the create flow from a tap through its info window and the new point screen with the
	 * alert box ticked, then checks that the point heads the drawer, names the alert and carries
	 * the alert marker and distance 200.
	 */
	@Test
	public void aTappedPointIsSavedAsTheAlertPointAndListed() throws Exception {
		MapActivity activity = start();
		MainMapFragment fragment = fragment(activity);
		fragment.onMapClick(new LatLng(41.0, 2.0));
		fragment.onInfoWindowClick(markerWith(map(fragment), LatLng.class));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		CreateNewPoint create = open(CreateNewPoint.class, started.intent);
		type(create, R.id.alert_name, "Home");
		((CheckBox) create.findViewById(R.id.make_alert_check)).setChecked(true);
		type(create, R.id.distance, "200");
		click(create, R.id.submit_alert_button);
		assertEquals(1001, shadowOf(create).getResultCode());
		// Robolectric returns no result by itself, so the screen's code is handed to the map
		// activity here.
		shadowOf(activity).receiveResult(started.intent, 1001, null);
		assertEquals("Home", drawerPoint(activity, 0));
		assertEquals("Home", text(activity.findViewById(R.id.alert_text).findViewById(R.id.recent_point_name)));
		assertEquals(41.0, markerWith(map(fragment), AlertPoint.class).getPosition().latitude, 1e-5);
		assertEquals(200, AlertPreferences.getInstance(app).getAlertPoint().getDistance());
	}

	/**
	 * A stored point hides the no-points text; clicking the first drawer item draws its marker and
	 * centres on it, and clicking the alert's name centres on the alert.
	 */
	@Test
	public void theDrawerShowsSavedPointsAndTheAlertAndFocusesThem() throws Exception {
		savePoint("Park", 40.4, -3.7);
		setAlert("Home", 41.0, 2.0, 100);
		MapActivity activity = start();
		GoogleMap map = map(fragment(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.no_recent_points).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.left_drawer_list);
		list.performItemClick(null, 0, 0);
		assertEquals("Park", ((MapPoint) markerWith(map, MapPoint.class).getData()).getName());
		assertEquals(40.4, map.getCameraTarget().latitude, 1e-9);
		activity.findViewById(R.id.alert_text).findViewById(R.id.recent_point_name).performClick();
		assertEquals(41.0, map.getCameraTarget().latitude, 1e-5);
	}

	/**
	 * Renames a saved point from its details screen, opened from its marker, and expects the
	 * drawer to list the new name.
	 */
	@Test
	public void aSavedPointIsRenamedFromItsDetails() throws Exception {
		savePoint("Park", 40.4, -3.7);
		MapActivity activity = start();
		MainMapFragment fragment = fragment(activity);
		((ListView) activity.findViewById(R.id.left_drawer_list)).performItemClick(null, 0, 0);
		fragment.onInfoWindowClick(markerWith(map(fragment), MapPoint.class));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		SavedPointDetails details = open(SavedPointDetails.class, started.intent);
		assertEquals("Park", text(details.findViewById(R.id.saved_point_name)));
		click(details, R.id.edit_saved_point_button);
		type(details, R.id.saved_point_name, "Garden");
		click(details, R.id.submit_saved_point_button);
		assertEquals(1001, shadowOf(details).getResultCode());
		shadowOf(activity).receiveResult(started.intent, 1001, null);
		assertEquals("Garden", drawerPoint(activity, 0));
	}

	/**
	 * The distance edit is stored at once; a second details screen from the same intent deletes
	 * the alert, whose result removes the marker and shows the no-alert text.
	 */
	@Test
	public void theAlertPointIsEditedAndDeletedFromItsDetails() throws Exception {
		setAlert("Home", 41.0, 2.0, 100);
		MapActivity activity = start();
		MainMapFragment fragment = fragment(activity);
		fragment.onInfoWindowClick(markerWith(map(fragment), AlertPoint.class));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		AlertPointDetails details = open(AlertPointDetails.class, started.intent);
		click(details, R.id.edit_alert_point_button);
		type(details, R.id.distance_saved_point_edit, "250");
		click(details, R.id.submit_alert_point_button);
		assertEquals(250, AlertPreferences.getInstance(app).getAlertPoint().getDistance());
		details = open(AlertPointDetails.class, started.intent);
		click(details, R.id.delete_alert_point_button);
		assertEquals(1003, shadowOf(details).getResultCode());
		shadowOf(activity).receiveResult(started.intent, 1003, null);
		assertNull(markerWith(map(fragment), AlertPoint.class));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_alert).getVisibility());
	}

	@Test
	@Config(shadows = ShadowSearchGeocoder.class)
	public void anAddressSearchListsResultsAndMarksTheTappedOne() throws Exception {
		Address address = new Address(Locale.US);
		address.setLatitude(48.85);
		address.setLongitude(2.35);
		address.setCountryName("France");
		ShadowSearchGeocoder.addresses.add(address);
		MapActivity activity = start();
		search(activity, "Paris");
		// The lookup must run on a thread other than the test's.
		assertNotSame(Thread.currentThread(), ShadowSearchGeocoder.caller);
		ListView results = (ListView) activity.findViewById(R.id.result_list);
		assertEquals("Paris (France)", ((MapPoint) results.getAdapter().getItem(0)).getName());
		results.performItemClick(null, 0, 0);
		// The clicked result becomes a tapped marker with LatLng data and the results panel folds.
		assertEquals(48.85, markerWith(map(fragment(activity)), LatLng.class).getPosition().latitude, 1e-9);
		assertEquals(View.GONE, activity.findViewById(R.id.results_for_search_container).getVisibility());
	}

	/**
	 * A fix at 41.01, about 1.1 km away, is outside the 100 m and opens nothing; 41.0005, about 56
	 * m away, opens the alert screen, clears the alert and stops the service.
	 */
	@Test
	public void theAlertServiceOpensTheAlertScreenWithinTheDistance() throws Exception {
		LocationManager manager = gps(true);
		setAlert("Home", 41.0, 2.0, 100);
		start();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AlertService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records the service start, so the test creates the service itself.
		AlertService alertService = Robolectric.buildService(AlertService.class, service).create().get();
		fix(manager, 41.01, 2.0);
		assertNull(shadowOf(app).getNextStartedActivity());
		fix(manager, 41.0005, 2.0);
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("Home", alert.getStringExtra("pointName"));
		assertNull(AlertPreferences.getInstance(app).getAlertPoint());
		assertTrue(shadowOf(alertService).isStoppedBySelf());
	}

	@Test
	public void theAlertScreenVibratesUntilStopped() throws Exception {
		AlertActivity activity = open(AlertActivity.class, new Intent(app, AlertActivity.class).putExtra("pointName", "Home"));
		assertEquals("Home", text(activity.findViewById(R.id.point_name_for_alert)));
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		// Polls up to 50 times 100 ms, about 5 s, until the vibrator reports 500 ms.
		for (int i = 0; i < 50 && shadowOf(vibrator).getMilliseconds() != 500; i++)
			Thread.sleep(100);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		click(activity, R.id.stop_alarm);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		// After stop the test waits, cancels and waits 1.3 s more, so no vibration may begin again
		// after the cancel.
		Thread.sleep(700);
		vibrator.cancel();
		Thread.sleep(1300);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/**
	 * The manifest must route a viewed map link to MapActivityReceiver, which centres on the q
	 * coordinates; a tap then opens the new point screen with its position in the latLngValues
	 * extra.
	 */
	@Test
	public void aSharedMapLinkOpensOnItsPointAndCreatesAPointThere() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=-34.6,-58.4(Obelisco)"));
		String receiver = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
		assertEquals(MapActivityReceiver.class.getName(), receiver);
		MapActivityReceiver activity = open(MapActivityReceiver.class, view);
		MainMapFragmentReceiver fragment = (MainMapFragmentReceiver) activity.getSupportFragmentManager().findFragmentById(R.id.map_container);
		GoogleMap map = map(fragment);
		assertEquals(-34.6, map.getCameraTarget().latitude, 1e-9);
		assertEquals(-58.4, map.getCameraTarget().longitude, 1e-9);
		fragment.onMapClick(new LatLng(-34.5, -58.3));
		fragment.onInfoWindowClick(map.getMarkers().get(1));
		Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CreateNewPoint.class.getName(), create.getComponent().getClassName());
		assertEquals(-34.5, ((LatLng) create.getParcelableExtra("latLngValues")).latitude, 1e-9);
	}
}
