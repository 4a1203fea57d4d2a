/*
 * Keeps one alert point (name, coordinates, radius) in the "alertPoint" preferences file and
 * mirrors it in memory. The constructor loads from disk once. The setters change the in-memory
 * point and then call save(), so memory and disk stay in step. clearAlert() overwrites the stored
 * values and drops the in-memory point.
 */
package com.fenmevo.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class AlertPreferences{

	public static String sharedPreferencesName = "alertPoint";
	public SharedPreferences alertPointPreferences;
	public static final String NAME = "name";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String DISTANCE = "distance";
	private AlertPoint alertPoint;
	public static AlertPreferences _selfInstance; 
	
	/**
	 * The first call builds the instance with its context; later calls return that same instance
	 * and ignore their context argument.
	 */
	public static AlertPreferences getInstance(Context context){
		if(null == _selfInstance){
			_selfInstance = new AlertPreferences(context);
			return _selfInstance;
		}else{
			return _selfInstance;
		}
	}
	
	public AlertPreferences(Context context) {
		alertPointPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		load();
	}
	
	public void load(){
		// An empty file means nothing was ever written. After clearAlert() the keys remain with
		// zero values, so a reload gives a point with an empty name.
		boolean empty = alertPointPreferences.getAll().isEmpty();
		if(empty){
			alertPoint = null;
		}else{
			alertPoint = new AlertPoint();
			alertPoint.setLatitude(alertPointPreferences.getFloat(LATITUDE, 0));
			alertPoint.setLongitude(alertPointPreferences.getFloat(LONGITUDE, 0));
			alertPoint.setDistance(alertPointPreferences.getInt(DISTANCE, 0));
			alertPoint.setName(alertPointPreferences.getString(NAME, ""));
		}
	}
	
	public boolean save(){
		String temporalValue;
		SharedPreferences.Editor editor = alertPointPreferences.edit();
		if(alertPoint!=null){
			// The value passes through its text form and is stored as a float, the type load()
			// reads back.
			temporalValue = String.valueOf(alertPoint.getLatitude());
			editor.putFloat(LATITUDE, Float.parseFloat(temporalValue));
			temporalValue = String.valueOf(alertPoint.getLongitude());
			editor.putFloat(LONGITUDE,Float.parseFloat(temporalValue));
			editor.putInt(DISTANCE, alertPoint.getDistance());
			editor.putString(NAME, alertPoint.getName());
		}
		// With no point in memory the editor holds no changes, but commit() still runs and reports
		// its outcome.
		return editor.commit();
	}
	
	public boolean distanceBetween(Location currentLocation){
		boolean makeAlert = false;
		if(alertPoint != null){
			Location alertPointLocation = new Location("");
			alertPointLocation.setLatitude(alertPoint.getLatitude());
			alertPointLocation.setLongitude(alertPoint.getLongitude());
			float distance = currentLocation.distanceTo(alertPointLocation);
			// The point must be strictly closer than the radius in meters: with a 500 m radius,
			// 499.9 m gives true and 500 m gives false.
			if(distance < alertPoint.getDistance()){
				makeAlert=true;
			}
		}
		return makeAlert;
	}

	public AlertPoint getAlertPoint() {
		return alertPoint;
	}

	public void setAlertPoint(AlertPoint alertPoint) {
		// Copies field by field into the held object instead of keeping the caller's reference.
		if(this.alertPoint!=null){
			this.alertPoint.setLatitude(alertPoint.getLatitude());
			this.alertPoint.setLongitude(alertPoint.getLongitude());
			this.alertPoint.setName(alertPoint.getName());
			this.alertPoint.setDistance(alertPoint.getDistance());
		}else{
			this.alertPoint = new AlertPoint();
			this.alertPoint.setLatitude(alertPoint.getLatitude());
			this.alertPoint.setLongitude(alertPoint.getLongitude());
			this.alertPoint.setName(alertPoint.getName());
			this.alertPoint.setDistance(alertPoint.getDistance());
		}
		save();
	}

	public void setDistance(int distance) {
		// Requires an alert point already in memory.
		this.alertPoint.setDistance(distance);
		save();
	}
	
	public void clearAlert(){
		SharedPreferences.Editor editor = alertPointPreferences.edit();
		if(alertPoint!=null){
			editor.putFloat(LATITUDE, 0);
			editor.putFloat(LONGITUDE,0);
			editor.putInt(DISTANCE, 0);
			editor.putString(NAME, "");
		}
		// Set to null after the zeros are queued, so getAlertPoint() returns null until a new
		// point is set.
		this.alertPoint = null;
		editor.commit();
	}
}
