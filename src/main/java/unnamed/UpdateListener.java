/*
 * Implemented by whoever creates an UpdateManager, which keeps it in its listener field.
 */
package unnamed;

/**
 * Told -1 when an update download starts and 1 when it is done.
 */
public interface UpdateListener {
	void onResult(int result);
}
