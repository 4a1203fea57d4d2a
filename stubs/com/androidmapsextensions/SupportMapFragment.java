/*
 * Stand-in for android-maps-extensions' SupportMapFragment: a support Fragment that holds a
 * GoogleMap stand-in and shows an empty view where the map would be drawn.
 */
package com.androidmapsextensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public GoogleMap getExtendedMap() {
		return map;
	}
}
