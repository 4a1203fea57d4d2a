/*
 * Callback for database upgrades; the flag reports whether the database was recreated.
 */
package nearly.data.access.connection;

public interface DatabaseInteractorListener {
	public void onDatabaseUpgraded(boolean recreated);
}
