/*
 * Declares the schema as a list of CREATE TABLE statements, here one MapPoint table keyed by
 * mapPointId.
 */
package nearly.data.access.connection;

import java.util.ArrayList;

public class CustomDatabaseStructure extends DatabaseStructure {

	public CustomDatabaseStructure() {
		super();
		setTables(new ArrayList<String>());
		getTables().add("CREATE TABLE MapPoint (mapPointId INTEGER PRIMARY KEY, latitude REAL, longitude REAL, name TEXT);");
	}
	
}
