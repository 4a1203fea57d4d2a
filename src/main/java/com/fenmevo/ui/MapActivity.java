/*
 * Shows the map screen, which has a navigation drawer listing the current alert point and recently
 * saved points, and an address search box whose geocoded matches appear in a collapsible results
 * panel. onCreate binds the views, builds the drawer toggle, adds a MainMapFragment that reports
 * back through the MapActivityListener callbacks, fills both drawer sections and only then
 * attaches listeners. A search runs the geocoder off the UI thread. Tapping a match puts a marker
 * on the map and collapses the panel by reusing the view/hide button's click path. Each time the
 * screen resumes with a named alert point stored, AlertService is started if GPS is enabled;
 * otherwise the user is sent to the location settings.
 */
package com.fenmevo.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fenmevo.list.adapters.PointsListAdapter;
import com.fenmevo.listeners.MapActivityListener;
import com.fenmevo.map.MainMapFragment;
import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;
import com.fenmevo.service.AlertService;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import nearly.domain.manager.impl.MapPointsManager;
import nearly.entities.IEntity;
import nearly.entities.MapPoint;

public class MapActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MapActivityListener{

	private ListView listRecentPoints;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private TextView noAlert;
	private TextView noRecentPoint;
	private ImageButton searchAddress;
	private Geocoder aGeoCoder;
	/**
	 * Holds the last non-empty geocoder result list, or null after an empty or failed search; the
	 * view/hide button uses it to decide whether it stays visible after collapsing.
	 */
	private List<Address> addressSearched;
	private LinearLayout alertPointLayout;
	private LinearLayout searchContainer;
	private RelativeLayout searchResultsContainer;
	private Button viewHideResults;
	private ListView resultsForSearchList;
	private EditText queryText;
	private ProgressBar searchInProgress;
	/**
	 * Holds the last text sent to the geocoder. It is empty before the first search or after a
	 * failed one, and it lets obtainLocation skip repeating a search for the same text.
	 */
	private String query = "";
	private TextView noResultsForSearchText;

	private MainMapFragment mainMapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// bindObjects has to run first because the drawer setup, map setup and list loading all
		// use the view fields it fills; listeners are attached last, once the lists hold data.
		bindObjects();
		setUpNavigationDrawer();
		setupMap();
		loadRecentPoints();
		loadAlertPoint();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlertPoint alertPoint = AlertPreferences.getInstance(this).getAlertPoint();
		// A stored alert point with an empty name counts as no alert, the same test loadAlertPoint
		// uses. Because this runs on every resume, the GPS check repeats when the user comes back
		// from the location settings screen.
		if(alertPoint != null && !alertPoint.getName().equals(""))
			seeIfServiceCanBeLaunched();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the activity state is restored makes the drawer indicator match whether
		// the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_location:
			obtainLocation();
			break;
		case R.id.view_hide_results:
			// Results that are null or empty pass true, which hides the button once the panel
			// collapses; otherwise the button stays visible reading "view results". If the panel
			// is already gone, either call reopens it instead.
			if(addressSearched == null || (addressSearched != null && addressSearched.size() <= 0))
				handleSearchContainerVisibility(false, true);
			else
				handleSearchContainerVisibility(false, false);
			break;
		case R.id.recent_point_name:
			drawerLayout.closeDrawer(Gravity.START);
			mainMapFragment.focusAlertMarker();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		// The item is passed to the superclass only when the drawer toggle has handled it; in
		// every other case false is returned.
		if(mDrawerToggle.onOptionsItemSelected(item))
			b = super.onOptionsItemSelected(item);
		return b;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.left_drawer_list:
			// The cast requires the drawer adapter to hand back MapPoint items.
			mainMapFragment.drawRecentPointInMap((MapPoint) listRecentPoints.getAdapter().getItem(position));
			drawerLayout.closeDrawer(Gravity.START);
			break;
		case R.id.result_list:
			MapPoint point = (MapPoint) resultsForSearchList.getAdapter().getItem(position);
			mainMapFragment.createMarker(new LatLng(point.getLatitude(), point.getLongitude()));
			// The results are non-empty at this point, so the simulated click collapses the open
			// panel and leaves the button reading "view results".
			viewHideResults.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void pointSetted() {
		loadAlertPoint();
		loadRecentPoints();
	}

	private void bindObjects(){
		aGeoCoder = new Geocoder(this, Locale.getDefault());
		searchAddress = (ImageButton)findViewById(R.id.search_location);
		searchAddress.setOnClickListener(this);
		listRecentPoints = (ListView) findViewById(R.id.left_drawer_list);  
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); 
		noAlert = (TextView) findViewById(R.id.no_alert);
		noRecentPoint = (TextView) findViewById(R.id.no_recent_points);
		alertPointLayout = (LinearLayout) findViewById(R.id.alert_text);
		searchContainer = (LinearLayout) findViewById(R.id.layout1);
		searchResultsContainer = (RelativeLayout) findViewById(R.id.results_for_search_container);
		viewHideResults = (Button) findViewById(R.id.view_hide_results);
		resultsForSearchList = (ListView) findViewById(R.id.result_list);
		searchInProgress = (ProgressBar) findViewById(R.id.progressBar1);
		queryText = (EditText) findViewById(R.id.search_query_text);
		noResultsForSearchText = (TextView) findViewById(R.id.no_results_for_search);
	}

	private void setupMap() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		mainMapFragment = new MainMapFragment();
		// The fragment gets its context and this activity as listener before the transaction is
		// committed.
		mainMapFragment.setContext(this);
		mainMapFragment.setListener(this);
		tx.replace(R.id.map_container, mainMapFragment);
		tx.commit();
	}

	/**
	 * Switches between two states. The expanded state, with the search box pinned to the top, the
	 * results panel visible and the button reading "hide", is used when the panel is gone or when
	 * a new search forces it. The collapsed state, with the panel gone and the box pinned to the
	 * bottom, is used when the panel is visible and no new search is starting. With
	 * showViewSearchButton true the button becomes INVISIBLE and keeps its space. Example: after a
	 * search returns 3 matches, a tap collapses the panel with "view results" shown, and a second
	 * tap expands it again.
	 */
	private void handleSearchContainerVisibility(boolean isForNewSearch, boolean showViewSearchButton){
		if(searchResultsContainer.getVisibility() == View.GONE || isForNewSearch){
			// New LayoutParams replace the old ones, so only the rules added here apply, and the
			// box keeps its current pixel width and height; setMargins takes pixels.
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(searchContainer.getWidth(), searchContainer.getHeight());
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeParams.setMargins(0, 20, 0, 0);
			relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			searchContainer.setLayoutParams(relativeParams);
			searchResultsContainer.setVisibility(View.VISIBLE);
			viewHideResults.setText(getString(R.string.hide_results));

		} else {
			if(searchResultsContainer.getVisibility() == View.VISIBLE && !isForNewSearch){
				searchResultsContainer.setVisibility(View.GONE);
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(searchContainer.getWidth(), searchContainer.getHeight());
				relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relativeParams.setMargins(0, 20, 0, 20);
				relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				searchContainer.setLayoutParams(relativeParams);
				if(showViewSearchButton)
					viewHideResults.setVisibility(View.INVISIBLE);
				else{
					viewHideResults.setVisibility(View.VISIBLE);
					viewHideResults.setText(getString(R.string.view_results));
				}
			}
		}

	}

	private void obtainLocation() {
		// A search starts when none has run yet, or when the field holds non-blank text that
		// differs from the last query. Example: after "park", typing "park " trims to "park" and
		// nothing happens, while "plaza" starts a new lookup.
		if(query.equals("") || (queryText.getText() != null && queryText.getText().toString().trim().length() > 0 && !query.equals(queryText.getText().toString().trim()))){
			handleSearchContainerVisibility(true, false);
			viewHideResults.setVisibility(View.VISIBLE);
			searchInProgress.setVisibility(View.VISIBLE);
			// query is set before the task starts because the results adapter reads it in
			// onPostExecute.
			query = queryText.getText().toString().trim();
			// Geocoding asks for at most 10 matches on a background thread, so a slow network does
			// not freeze the screen; the results are shown back on the UI thread.
			new AsyncTask<String, Void, List<Address>>() {
				@Override
				protected List<Address> doInBackground(String... params) {
					try {
						return aGeoCoder.getFromLocationName(params[0], 10);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed lookup is forgotten, so the same text can be searched again.
						query = "";
						return null;
					}
				}

				@Override
				protected void onPostExecute(List<Address> addresses) {
					if(addresses != null && addresses.size() > 0){
						// Kept so that later view/hide clicks know matches exist.
						addressSearched = addresses;
						searchInProgress.setVisibility(View.GONE);
						noResultsForSearchText.setVisibility(View.GONE);
						resultsForSearchList.setVisibility(View.VISIBLE);
						PointsListAdapter adapter = new PointsListAdapter(MapActivity.this, addressSearched, query);
						resultsForSearchList.setAdapter(adapter);
						resultsForSearchList.setOnItemClickListener(MapActivity.this);
					} 
					else {
						noResultsForSearchText.setVisibility(View.VISIBLE);
						resultsForSearchList.setVisibility(View.GONE);
						searchInProgress.setVisibility(View.GONE);
						// Clearing the list, adapter and item listener makes sure a later tap
						// cannot pick a match from an earlier search.
						addressSearched = null;
						resultsForSearchList.setAdapter(null);
						resultsForSearchList.setOnItemClickListener(null);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
		}
	}
	
	/**
	 * Reads every saved point through MapPointsManager on each call; a null or empty collection
	 * shows the "no recent points" text instead of the list.
	 */
	private void loadRecentPoints(){
		MapPointsManager aMapPointsManager = new MapPointsManager(this);
		Collection<IEntity> mapPoints = aMapPointsManager.getMapPoints();
		if(mapPoints != null && mapPoints.size() > 0){
			PointsListAdapter adapter = new PointsListAdapter(this, mapPoints);
			listRecentPoints.setAdapter(adapter);
			listRecentPoints.setVisibility(View.VISIBLE);
			noRecentPoint.setVisibility(View.GONE);	
		}else{
			listRecentPoints.setVisibility(View.GONE);
			noRecentPoint.setVisibility(View.VISIBLE);			
		}
	}

	private void loadAlertPoint(){
		AlertPoint point = AlertPreferences.getInstance(this).getAlertPoint();
		if(point != null && !point.getName().equals("")){
			TextView alertName =  (TextView) alertPointLayout.findViewById(R.id.recent_point_name);
			alertName.setText(point.getName());
			// Tapping the alert name goes through onClick, which closes the drawer and focuses the
			// alert marker.
			alertName.setOnClickListener(this);
			alertPointLayout.setVisibility(View.VISIBLE);
			noAlert.setVisibility(View.GONE);
		} else {
			alertPointLayout.setVisibility(View.GONE);
			noAlert.setVisibility(View.VISIBLE);
		}
	}

	private void setUpNavigationDrawer(){
		// Opening or closing the drawer invalidates the options menu so that it is rebuilt.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_navigation_drawer, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu();
			}
		};			
		drawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	private void bindListeners(){
		viewHideResults.setOnClickListener(this);
		listRecentPoints.setOnItemClickListener(this);
	}

	/**
	 * Only the GPS provider is checked. The dialog cannot be cancelled, so its button, which opens
	 * the location settings, is the only way out; onResume checks again when the user returns.
	 */
	private void seeIfServiceCanBeLaunched(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Intent alertService = new Intent(this,AlertService.class);
			startService(alertService);
		} else {
			new AlertDialog.Builder(this)
			.setMessage(getString(R.string.gps_is_necessary))
			.setPositiveButton(getString(R.string.enable_gps), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					startActivity(myIntent);
				}
			})
			.setCancelable(false)
			.show();
		}
	}

	@Override
	public void getLocationForFirstTime() {

		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.gps_firts_time))
		.setPositiveButton(getString(R.string.enable_gps), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
				startActivity(myIntent);
			}
		})
		.setCancelable(false)
		.show();
		
	}

}
