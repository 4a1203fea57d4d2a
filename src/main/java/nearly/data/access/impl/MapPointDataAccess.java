/*
 * Data access for the MapPoint table that identifies rows by their name column rather than a
 * numeric id. Each where-clause builder escapes single quotes by doubling them. delete passes the
 * point's name to the inherited delete as its id. findForId, findForParent and update return null,
 * null and false here without querying.
 */
package nearly.data.access.impl;

import android.content.Context;

import java.util.Collection;

import nearly.data.access.SingleDataAccess;
import nearly.data.access.builder.MapPointBuilder;
import nearly.entities.IEntity;
import nearly.entities.MapPoint;

public class MapPointDataAccess extends SingleDataAccess {

	public static String TABLENAME = "MapPoint";
	
	public MapPointDataAccess(Context context) {
		super(context, new MapPointBuilder());
	}
	
	@Override
	protected String getTableName() {
		return TABLENAME;
	}

	protected String getIdWhereClause(IEntity entity, String id) {
		// Doubling quotes keeps the SQL literal intact: the id Joe's yields name = 'Joe''s'.
		return String.format("name = '%s'", String.valueOf(id).replace("'", "''"));
	}

	@Override
	protected String getIdWhereClauseForId(Object id) {
		return String.format("name = '%s'", String.valueOf(id).replace("'", "''"));
	}

	@Override
	protected String getParentIdWhereClauseForId(Object parentId) {
		return null;
	}

	@Override
	public IEntity findForId(Object id) {
		return null;
	}

	@Override
	public Collection<IEntity> findForParent(Object parentId) {
		return null;
	}

	@Override
	public boolean update(IEntity ent) {
		return false;
	}

	@Override
	public boolean delete(IEntity entity) {
		return super.delete(entity, ((MapPoint)entity).getName());
	}

	@Override
	protected String getIdWhereClause(String id) {
		return String.format("name = '%s'", String.valueOf(id).replace("'", "''"));
	}

}
