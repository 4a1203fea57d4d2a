package nearly.data.access.connection;

import java.util.List;

/**
 * The CREATE TABLE statements that DatabaseInteractor runs when it creates the database.
 */
public class DatabaseStructure {
	/**
	 * Each entry is one complete SQL statement, run in list order by onCreate.
	 */
	private List<String> tables;

	public List<String> getTables() {
		return tables;
	}

	public void setTables(List<String> tables) {
		this.tables = tables;
	}
}
