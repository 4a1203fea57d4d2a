/*
 * Maps MapPoint entities to and from rows of the MapPoint table, handling only the latitude,
 * longitude and name columns. build(Cursor) creates a fresh MapPoint and fills it through the
 * two-argument build. createValues produces the ContentValues used for writes, and getFieldsNames
 * lists the same three columns.
 */
package nearly.data.access.builder;

import android.content.ContentValues;
import android.database.Cursor;

import nearly.entities.IEntity;
import nearly.entities.MapPoint;

public class MapPointBuilder implements IBuilder {
	
	public static final String ID = "id"; 
	public static final String LATITUDE = "latitude"; 
	public static final String LONGITUDE = "longitude"; 
	public static final String NAME = "name"; 
	
	@Override
	public IEntity build(Cursor cursor) {
		return build(cursor, new MapPoint());
	}

	@Override
	public IEntity build(Cursor cursor, IEntity entity) {
		// The cast throws ClassCastException for any other entity type; columns are looked up by
		// name, so their order in the query does not matter.
		MapPoint point = (MapPoint) entity;
		point.setLatitude(cursor.getDouble(cursor.getColumnIndex(MapPointBuilder.LATITUDE)));
		point.setLongitude(cursor.getDouble(cursor.getColumnIndex(MapPointBuilder.LONGITUDE)));
		point.setName(cursor.getString(cursor.getColumnIndex(MapPointBuilder.NAME)));
		return point;
	}

	@Override
	public ContentValues createValues(IEntity entity) {
		ContentValues values = new ContentValues();
		MapPoint point = (MapPoint) entity;
		values.put(MapPointBuilder.LATITUDE, point.getLatitude());
		values.put(MapPointBuilder.LONGITUDE, point.getLongitude());
		values.put(MapPointBuilder.NAME, point.getName());
		return values;
	}

	@Override
	public String[] getFieldsNames() {
		return new String[] {LATITUDE, LONGITUDE, NAME};
	}

}
