/*
 * A global flag, read and written directly without any locking.
 */
package unnamed;

public final class UpdateState {
	/** Set when the server says this version is newer than its own. */
	public static boolean isLatest;
}
