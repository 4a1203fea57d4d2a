package nearly.data.access.connection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the application database, creating the tables of the given structure; an upgrade drops
 * every table and builds them again, then tells the listener, if any.
 */
public class DatabaseInteractor extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "mappoints.db";
	/**
	 * Raising this version runs onUpgrade, which drops every table and its rows before creating
	 * them again.
	 */
	public static final int DATABASE_VERSION = 1;

	private DatabaseStructure structure;
	private DatabaseInteractorListener listener;

	public DatabaseInteractor(Context context, DatabaseStructure structure, DatabaseInteractorListener listener) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.structure = structure;
		this.listener = listener;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements run in list order. A null list throws here.
		for (String table : structure.getTables()) {
			db.execSQL(table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// android_metadata holds the locale that Android's database layer keeps, so it stays.
		// Every other table is dropped, even ones the structure no longer lists.
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null);
		while (tables.moveToNext()) {
			// The double quotes let names with spaces or keywords still be dropped.
			db.execSQL("DROP TABLE IF EXISTS \"" + tables.getString(0) + "\"");
		}
		tables.close();
		onCreate(db);
		if (listener != null) {
			listener.onDatabaseUpgraded(true);
		}
	}
}
