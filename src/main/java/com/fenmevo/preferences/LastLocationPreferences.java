/*
 * Stores one last known position in the "lastLocation" preferences file, using the same pattern as
 * the alert store. It loads once in the constructor, and setLastLocation() saves immediately.
 * Positions are handed back as fresh Location objects, and one shared instance comes from
 * getInstance().
 */
package com.fenmevo.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class LastLocationPreferences{

	public static String sharedPreferencesName = "lastLocation";
	public SharedPreferences lastLocationPreferences;
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	private LastLocation lastLocation;
	public static LastLocationPreferences _selfInstance; 
	
	/**
	 * The first call fixes the context; later calls return that instance whatever context they
	 * pass.
	 */
	public static LastLocationPreferences getInstance(Context context){
		if(null == _selfInstance){
			_selfInstance = new LastLocationPreferences(context);
			return _selfInstance;
		}else{
			return _selfInstance;
		}
	}
	
	public LastLocationPreferences(Context context) {
		lastLocationPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		load();
	}
	
	public void load(){
		// No stored keys means no position yet, which makes getLastLocation() return null.
		boolean empty = lastLocationPreferences.getAll().isEmpty();
		if(empty){
			lastLocation = null;
		}else{
			lastLocation = new LastLocation();
			lastLocation.setLatitude(lastLocationPreferences.getFloat(LATITUDE, 0));
			lastLocation.setLongitude(lastLocationPreferences.getFloat(LONGITUDE, 0));
		}
	}
	
	public boolean save(){
		String temporalValue;
		SharedPreferences.Editor editor = lastLocationPreferences.edit();
		if(lastLocation!=null){
			// Stored as a float through its text form, matching the getFloat() calls in load().
			temporalValue = String.valueOf(lastLocation.getLatitude());
			editor.putFloat(LATITUDE, Float.parseFloat(temporalValue));
			temporalValue = String.valueOf(lastLocation.getLongitude());
			editor.putFloat(LONGITUDE,Float.parseFloat(temporalValue));
		}
		return editor.commit();
	}
	
	public boolean distanceBetween(Location alertPointLocation, int distance){
		boolean makeAlert = false;
		if(lastLocation != null){
			Location currentLocation = new Location("");
			currentLocation.setLatitude(lastLocation.getLatitude());
			currentLocation.setLongitude(lastLocation.getLongitude());
			// Returns true only when the stored position lies strictly inside the given radius in
			// meters; with nothing stored it returns false.
			float distanceMeters = alertPointLocation.distanceTo(currentLocation);
			if(distanceMeters < distance){
				makeAlert=true;
			}
		}
		return makeAlert;
	}

	public Location getLastLocation() {
		Location location = null;
		if(lastLocation != null){
			// Built fresh on each call with an empty provider name, so callers never receive the
			// held object.
			location = new Location("");
			location.setLatitude(lastLocation.getLatitude());
			location.setLongitude(lastLocation.getLongitude());
		}
		return location;
	}

	public void setLastLocation(Location lastLocation) {
		// Copies the coordinates into the held object, then writes both to disk.
		if(this.lastLocation!=null){
			this.lastLocation.setLatitude(lastLocation.getLatitude());
			this.lastLocation.setLongitude(lastLocation.getLongitude());
		}else{
			this.lastLocation = new LastLocation();
			this.lastLocation.setLatitude(lastLocation.getLatitude());
			this.lastLocation.setLongitude(lastLocation.getLongitude());
		}
		save();
	}

}
