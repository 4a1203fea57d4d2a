/*
 * Watches GPS fixes in the background and raises an alert once the device comes within the stored
 * alert point's radius. onCreate() registers for updates, and each fix rereads the point from
 * AlertPreferences. The service unregisters and stops itself when no named point exists, or after
 * makeAlert() launches AlertActivity.
 */
package com.fenmevo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;
import com.fenmevo.ui.AlertActivity;

public class AlertService extends Service implements LocationListener {

	private LocationManager lm;
	private AlertPoint alertPoint;

	@Override
	public void onCreate() {
		startGPSService();
	}

	private void startGPSService() {
		lm = (LocationManager) getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
		// A zero minimum time and distance means every fix the provider delivers reaches
		// onLocationChanged().
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		alertPoint = AlertPreferences.getInstance(this).getAlertPoint();
		// An empty name matches what clearAlert() leaves on disk, so it is treated as having no
		// alert.
		if(alertPoint!=null && !alertPoint.getName().equals("")){
			Location alertPointLocation = new Location("");
			alertPointLocation.setLatitude(alertPoint.getLatitude());
			alertPointLocation.setLongitude(alertPoint.getLongitude());
			float distance = alertPointLocation.distanceTo(location);
			if(distance < alertPoint.getDistance()){
				// Updates are removed first so later fixes cannot trigger a second alert.
				lm.removeUpdates(this);
				makeAlert();
			}
		}else{
			lm.removeUpdates(this);
			stopSelf();
		}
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
	
	public void makeAlert(){
		Intent alertIntent = new Intent();
		// Required because the activity is started from a service context rather than from an
		// activity.
		alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		alertIntent.setClass(getApplicationContext(), AlertActivity.class);
		// The name is read before clearAlert(), because clearAlert() sets the held point to null.
		alertIntent.putExtra("pointName", AlertPreferences.getInstance(this).getAlertPoint().getName());
		AlertPreferences.getInstance(this).clearAlert();
		startActivity(alertIntent);
		stopSelf();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
