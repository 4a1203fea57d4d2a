package nearly.data.access;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;

import nearly.data.access.builder.IBuilder;
import nearly.data.access.connection.CustomDatabaseStructure;
import nearly.data.access.connection.DatabaseInteractor;
import nearly.entities.IEntity;

/**
 * Reads and writes the entities of one table; the builder maps rows to entities and each subclass
 * gives the table and the where clauses that find its rows.
 */
public abstract class SingleDataAccess {

	protected IBuilder builder;
	protected DatabaseInteractor databaseInteractor;

	/**
	 * Each instance opens its own DatabaseInteractor with no listener, so a version upgrade
	 * through it notifies no one.
	 */
	public SingleDataAccess(Context context, IBuilder builder) {
		this.builder = builder;
		this.databaseInteractor = new DatabaseInteractor(context, new CustomDatabaseStructure(), null);
	}

	public Collection<IEntity> findAll() {
		return find(null);
	}

	public boolean exists(String id) {
		return !find(getIdWhereClause(id)).isEmpty();
	}

	public boolean create(IEntity entity) {
		SQLiteDatabase db = databaseInteractor.getWritableDatabase();
		// Every write opens and closes the database itself. insert returns -1 on failure, such as
		// a constraint violation, and that becomes false.
		long rowId = db.insert(getTableName(), null, builder.createValues(entity));
		db.close();
		return rowId != -1;
	}

	public boolean update(IEntity entity) {
		return update(entity, entity.getId());
	}

	/**
	 * The row found by id takes the entity's values, so a row can be renamed by its old id.
	 */
	public boolean update(IEntity entity, String id) {
		SQLiteDatabase db = databaseInteractor.getWritableDatabase();
		// Zero matched rows returns false rather than inserting, so update never creates a missing
		// row.
		int rows = db.update(getTableName(), builder.createValues(entity), getIdWhereClause(id), null);
		db.close();
		return rows > 0;
	}

	public boolean delete(IEntity entity) {
		return delete(entity, entity.getId());
	}

	public boolean delete(IEntity entity, String id) {
		SQLiteDatabase db = databaseInteractor.getWritableDatabase();
		int rows = db.delete(getTableName(), getIdWhereClause(id), null);
		db.close();
		return rows > 0;
	}

	public IEntity findForId(Object id) {
		ArrayList<IEntity> entities = find(getIdWhereClauseForId(id));
		// When several rows match, only the first one returned is kept. No match gives null.
		return entities.isEmpty() ? null : entities.get(0);
	}

	public Collection<IEntity> findForParent(Object parentId) {
		return find(getParentIdWhereClauseForId(parentId));
	}

	/**
	 * A null where clause finds every row.
	 */
	protected ArrayList<IEntity> find(String whereClause) {
		SQLiteDatabase db = databaseInteractor.getReadableDatabase();
		// Only the builder's field names are selected, so build reads just those columns.
		Cursor cursor = db.query(getTableName(), builder.getFieldsNames(), whereClause, null, null, null, null);
		ArrayList<IEntity> entities = new ArrayList<IEntity>();
		while (cursor.moveToNext()) {
			entities.add(builder.build(cursor));
		}
		cursor.close();
		db.close();
		return entities;
	}

	protected abstract String getTableName();

	/**
	 * Clauses are passed with null selection arguments, so each must be complete SQL with its
	 * value already in it.
	 */
	protected abstract String getIdWhereClause(String id);

	protected abstract String getIdWhereClauseForId(Object id);

	protected abstract String getParentIdWhereClauseForId(Object parentId);
}
