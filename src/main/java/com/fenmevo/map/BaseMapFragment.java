package com.fenmevo.map;

import android.support.v4.app.Fragment;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.SupportMapFragment;
import com.fenmevo.ui.R;

/**
 * Takes the map from the map fragment of R.layout.fragment_map once the fragment is resumed, and
 * lets the subclass set it up once.
 */
public abstract class BaseMapFragment extends Fragment {

	protected GoogleMap map;

	@Override
	public void onResume() {
		super.onResume();
		// The map is taken only on the first resume, so setUpMap runs once however often the
		// fragment resumes.
		if (map == null) {
			map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
			setUpMap();
		}
	}

	protected abstract void setUpMap();
}
