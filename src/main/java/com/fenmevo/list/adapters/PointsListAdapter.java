/*
 * Feeds a list widget with point rows, each inflated from item_list_alert_points and showing the
 * point's name. Points are either passed in as a collection or built from address results with the
 * search query. getItem and getView cast the collection to ArrayList, so a collection passed to
 * the first constructor must be an ArrayList.
 */
package com.fenmevo.list.adapters;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmevo.ui.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nearly.entities.IEntity;
import nearly.entities.MapPoint;

public class PointsListAdapter extends BaseAdapter {

	private Context context;
	private Collection<IEntity> recentPoints;

	public PointsListAdapter(Context context, Collection<IEntity> recentPoints) {
		this.context = context;
		this.recentPoints = recentPoints;
	}

	public PointsListAdapter(Context context, List<Address> searchResults,
			String query) {

		this.context = context;

		this.recentPoints = convertAddressToMapPoint(searchResults, query);

	}

	/**
	 * Makes one MapPoint per address, copying its coordinates and naming it with the query plus
	 * the country in parentheses. For example, the query "Main St" with country "Spain" gives
	 * "Main St (Spain)".
	 */
	private Collection<IEntity> convertAddressToMapPoint(
			List<Address> searchResults, String query) {

		Collection<IEntity> points = new ArrayList<IEntity>();

		for (Address address : searchResults) {
			MapPoint point = new MapPoint();

			point.setLatitude(address.getLatitude());
			point.setLongitude(address.getLongitude());

			point.setName(query + " " + "(" + address.getCountryName() + ")");

			points.add(point);
		}

		return points;
	}

	@Override
	public int getCount() {
		return this.recentPoints.size();
	}

	@Override
	public Object getItem(int position) {
		Object point = null;

		// Returns null for an empty or null collection instead of indexing into it.
		if (recentPoints != null && recentPoints.size() > 0)
			point = ((ArrayList<IEntity>) recentPoints)
					.get(position);

		return point;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, and a new row is inflated only when none is given.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_list_alert_points,
					null);
		}

		// Every item is cast to MapPoint here, so every entity shown must be one.
		MapPoint point = (MapPoint) ((ArrayList<IEntity>) recentPoints)
				.get(position);

		TextView recentPointName = (TextView) convertView
				.findViewById(R.id.recent_point_name);

		recentPointName.setText(point.getName());

		// The text view is set not clickable so that it does not take the row's clicks itself.
		recentPointName.setClickable(false);

		return convertView;
	}

}
