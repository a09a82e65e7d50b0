/*
 * Reads go straight to the settings file, but writes stay in one editor, so a value that was put
 * is neither visible to getString nor saved until close commits it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings; writes are kept until close().
 */
public class PrefStore {
	public static final String KEY_CONFIRM = "confirm";
	public static final String KEY_VIP = "vip";
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public PrefStore(Context context, int mode) {
		prefs = context.getSharedPreferences("settings", mode);
		editor = prefs.edit();
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void close() {
		editor.commit();
	}
}
