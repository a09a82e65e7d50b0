/*
 * onStart comes before the worker starts; onProgress and onData then follow together, once.
 */
package unnamed;

/**
 * Listener of one server request, called on the main thread by ServerRequest.
 */
public interface PlayerListener {
	void onStart(Object type);

	void onProgress(Object event, int percent);

	void onData(Object data);
}
