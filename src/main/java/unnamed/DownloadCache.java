/*
 * A process-wide singleton whose folder is set again by every get call; file and findPath are
 * static and use that folder, so get must run first.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Downloaded chapter files, one per type and chapter id, in the app's files folder.
 */
public class DownloadCache {
	private static DownloadCache instance;
	private static File dir;
	private boolean enabled = true;

	public static DownloadCache get(Context context) {
		if (instance == null) instance = new DownloadCache();
		dir = context.getFilesDir();
		return instance;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public static File file(String type, String categoryId) {
		// For type book and id c1 the name is book_c1.json.
		return new File(dir, type + "_" + categoryId + ".json");
	}

	/** The file of a downloaded chapter, or null when there is none or the cache is off. */
	public static String findPath(String type, String categoryId) {
		File file = file(type, categoryId);
		// Before any get the instance is null, so nothing is found.
		return instance != null && instance.enabled && file.exists() ? file.getPath() : null;
	}
}
