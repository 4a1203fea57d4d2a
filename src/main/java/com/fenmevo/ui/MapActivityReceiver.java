/*
 * Opens a map centred on coordinates taken from the q parameter of an incoming link. onCreate
 * parses latitude and longitude into fields and then hands them to a MainMapFragmentReceiver; a
 * link that does not parse closes the screen before any map is built. On every resume, a stored
 * alert point with a non-empty name starts AlertService and closes this screen. The listener
 * callbacks do nothing here.
 */
package com.fenmevo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.maps.model.LatLng;
import com.fenmevo.listeners.MapActivityListener;
import com.fenmevo.map.MainMapFragmentReceiver;
import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;
import com.fenmevo.service.AlertService;

public class MapActivityReceiver extends ActionBarActivity implements MapActivityListener {

	private MainMapFragmentReceiver mainMapFragment;
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_activity_receiver);
		try {
			buildPointToBeShow(getIntent());
		} catch (NumberFormatException e) {
			// A link whose query holds no <lat>,<lng> pair, such as an address, has no point to show.
			finish();
			return;
		}
		// This runs after parsing because setupMap reads the latitude and longitude fields.
		setupMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlertPoint alertPoint = AlertPreferences.getInstance(this).getAlertPoint();
		if(alertPoint != null && !alertPoint.getName().equals("")){
			Intent alertService = new Intent(this,AlertService.class);
			startService(alertService);
			finish();
		}
	}

	/**
	 * Characters up to the first ',' go to lat, and those after it up to '(' go to lng; setting i
	 * to the length ends the loop at '('. Example: "-34.6,-58.4(Home)" gives -34.6 and -58.4, and
	 * "1.5,2.5" gives 1.5 and 2.5. With no comma, lat takes the whole string and lng stays empty.
	 */
	private void buildPointToBeShow(Intent intent){
		// query is expected as q=<lat>,<lng>(<label>), possibly among other parameters
		Uri uri = intent.getData();
		// Only the value of "q" is parsed; a link without it parses as an empty string.
		String position = uri.getQueryParameter("q");
		if(position == null)
			position = "";
		String lat = "";
		String lng = "";
		boolean latitudeGetted = false;
		boolean longitudeGetted = false;
		for (int i = 0; i < position.length(); i++) {
			if(!latitudeGetted){
				if(position.charAt(i) != ','){
					lat += position.charAt(i);
				} else{
					latitudeGetted = true;
				}
			} else {
				if(!longitudeGetted){
					if(position.charAt(i) != '('){
						lng += position.charAt(i);
					} else {
						longitudeGetted = true;
						i = position.length();
					}
				} 
			}
		}
		// Missing or non-numeric parts throw NumberFormatException here, which onCreate catches.
		latitude = Double.parseDouble(lat);
		longitude = Double.parseDouble(lng);
	}

	private void setupMap() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		mainMapFragment = new MainMapFragmentReceiver();
		mainMapFragment.setContext(this);
		mainMapFragment.setListener(this);
		// The coordinates are passed to the fragment before the transaction is committed.
		mainMapFragment.setLatAndLng(new LatLng(latitude, longitude));
		tx.replace(R.id.map_container, mainMapFragment);
		tx.commit();
	}

	@Override
	public void pointSetted() {

	}

	@Override
	public void getLocationForFirstTime() {
		
	}
}
