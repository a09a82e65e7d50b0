/*
 * Plain static fields that the shelf, the player and the download code read and write in common.
 */
package unnamed;

/**
 * The app's shared settings and session values.
 */
public final class AppConfig {
	/** Base URL of the content server; MyApplication sets its default from R.string.server_url. */
	public static String serverUrl;
	/**
	 * The key of the shelf's cache under which playIntent finds the comic list.
	 */
	public static final String TYPE_COMIC = "comic";
	/** Also the word that names a finished book in the player's last message. */
	public static final String TYPE_DOWNLOAD = "漫画";
	public static final String KEY_CHAPTER = "chapter";
	public static boolean isSimpleMode;
	public static int screenMode;
	public static boolean autoRefreshEnabled = true;
	public static boolean downloadPending;
	/** Set only by a paid order's answer. */
	public static String currentUser;
	public static String customerType;
	public static String phoneNumber;
	public static boolean downloadMode;
	public static boolean autoBuy;
	public static boolean autoPlay;
	public static boolean showPrompt;
	public static String currentBookId;
	public static String currentBookName;
}
