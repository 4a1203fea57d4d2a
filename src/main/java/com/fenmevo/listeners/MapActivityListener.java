/*
 * Callbacks a map fragment uses to ask its host for a first location, and to report that a point
 * was set or removed.
 */
package com.fenmevo.listeners;

public interface MapActivityListener {
	void getLocationForFirstTime();

	void pointSetted();
}
