/*
 * Stand-in for Google Maps' BitmapDescriptorFactory: makes the BitmapDescriptor stand-ins.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
