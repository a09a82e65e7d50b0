/*
 * A global flag with no locking, read and written as a plain static.
 */
package unnamed;

public final class RequestState {
	/** Cleared when a download is requested, set when its file is saved. */
	public static boolean refreshNeeded;
}
