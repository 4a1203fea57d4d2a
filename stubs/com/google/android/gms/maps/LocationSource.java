/*
 * Stand-in for Google Maps' LocationSource: only its listener type, which the map fragment
 * implements.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
