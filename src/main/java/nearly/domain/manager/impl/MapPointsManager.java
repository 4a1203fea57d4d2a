/*
 * Domain service for map points that delegates to a SingleDataAccess. By default that is a
 * MapPointDataAccess built from the context, or the caller can supply one. getMapPoints and save
 * catch any exception, log it and return null instead of throwing. delete and update pass straight
 * through, so their exceptions propagate.
 */
package nearly.domain.manager.impl;

import android.content.Context;
import android.util.Log;

import java.util.Collection;

import nearly.data.access.SingleDataAccess;
import nearly.data.access.impl.MapPointDataAccess;
import nearly.domain.manager.IMapPointsManager;
import nearly.entities.IEntity;
import nearly.entities.MapPoint;

public class MapPointsManager implements IMapPointsManager {

	protected Context context = null;
	protected SingleDataAccess mapPointsDataAccess = null;

	public MapPointsManager(Context context) {
		this.context = context;
		this.mapPointsDataAccess = new MapPointDataAccess(this.context);
	}

	public MapPointsManager(Context context, SingleDataAccess dataAccess) {
		this.context = context;
		this.mapPointsDataAccess = dataAccess;
	}

	@Override
	public Collection<IEntity> getMapPoints() {
		Collection<IEntity> objects = null;
		try{
		objects = this.mapPointsDataAccess.findAll();
		}catch (Exception e) {
			Log.e(getClass() + " - getAll", "Error obtaining master data list", e);
		}
		
		return objects;
	}

	@Override
	public IEntity save(IEntity point) {
		try {
			// A point counts as existing when a row with its name is found, so saving under a
			// taken name takes the update branch rather than inserting a second row.
			if (this.mapPointsDataAccess.exists(((MapPoint)point).getName())) {
				this.mapPointsDataAccess.update(point);
			} else {
				this.mapPointsDataAccess.create(point);				
			}
		} catch (Exception e) {
			point = null;
			Log.e(getClass() + " - save", "Error creating or updating mastar data", e);
		}
		return point;
	}

	@Override
	public boolean delete(IEntity point) {
		return this.mapPointsDataAccess.delete(point);
	}
	
	public boolean update(IEntity point, String name){
		return this.mapPointsDataAccess.update(point, name);
	}
}
