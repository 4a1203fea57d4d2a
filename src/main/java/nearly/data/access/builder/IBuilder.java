package nearly.data.access.builder;

import android.content.ContentValues;
import android.database.Cursor;

import nearly.entities.IEntity;

/**
 * Maps entities to and from database rows, so column names returned by getFieldsNames must match
 * the keys used in createValues.
 */
public interface IBuilder {
	
	/**
	 * Creates an entity from the values that
	 * the cursor contains.
	 * 
	 * @param cursor
	 * @return
	 */
	IEntity build(Cursor cursor);
	
	/**
	 * Loads the values from the cursor in the
	 * given entity.
	 * 
	 * @param cursor
	 * @param entity
	 * @return
	 */
	IEntity build(Cursor cursor, IEntity entity);
	
	/**
	 * Retuns the values of the given entity
	 * as a ContentValues object.
	 * 
	 * @param entity
	 * @return
	 */
	ContentValues createValues(IEntity entity);
	
	/**
	 * Returns the names of the fields of the table
	 * used by an entity.
	 * 
	 * @return
	 */
	String[] getFieldsNames();
}
