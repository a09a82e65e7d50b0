/*
 * A one-table SQLite store keyed by type and chapter id; the schema is created once at version 1,
 * and onUpgrade does nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloads table: DownloadState is "true" while a chapter is queued, "false" once its file
 * is saved.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		super(context, "comic.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key lets saveDownload replace a row instead of adding a duplicate.
		db.execSQL("CREATE TABLE downloads (type TEXT, categoryId TEXT, DownloadState TEXT, PRIMARY KEY (type, categoryId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor queryDownloads(String type, String categoryId) {
		// The caller owns the cursor and must close it; an empty cursor means the pair was never
		// recorded.
		return getReadableDatabase().rawQuery("SELECT DownloadState FROM downloads WHERE type = ? AND categoryId = ?", new String[] {type, categoryId});
	}

	public void saveDownload(String type, String categoryId, boolean queued) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("categoryId", categoryId);
		// Stored as the text true or false, not as an integer.
		values.put("DownloadState", String.valueOf(queued));
		// CONFLICT_REPLACE turns a second save of the same pair into an update of DownloadState.
		getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
