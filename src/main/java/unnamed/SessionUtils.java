/*
 * isLoggedIn shows whether any server answer has set the current user; save replaces info.xml with
 * a properties file in XML form.
 */
package unnamed;

import android.content.Context;

import com.index1386230635044.PlayerActivity;

import java.io.OutputStream;
import java.util.Properties;

public final class SessionUtils {
	public static boolean isLoggedIn() {
		return AppConfig.currentUser != null;
	}

	/**
	 * Writes the current book and, under key, the player's chapter to info.xml.
	 */
	public static void save(String key, PlayerActivity activity) {
		Properties info = new Properties();
		// String.valueOf turns a missing book name or chapter id into the text null instead of
		// failing.
		info.setProperty("book", String.valueOf(AppConfig.currentBookName));
		info.setProperty(key, String.valueOf(activity.chapterId));
		// Mode 0 is private and overwrites the file; failures are printed, not thrown.
		try (OutputStream out = activity.openFileOutput("info.xml", 0)) {
			info.storeToXML(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteFile(Context context, String name) {
		context.deleteFile(name);
	}
}
