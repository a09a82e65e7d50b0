/*
 * read fetches raw bytes, get parses them as UTF-8 JSON, and send builds a result object on a
 * worker thread and reports back on the main looper. send needs type to have a public constructor
 * taking a JSONObject, as ChapterInfo and ResultNode do.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Requests to the content server; a path without a scheme is taken from AppConfig.serverUrl.
 */
public final class ServerRequest {
	public static byte[] read(String url) throws IOException {
		// A path such as /files/p1.png is appended to the server URL; a full URL is used as it is.
		try (InputStream in = new URL(url.contains("://") ? url : AppConfig.serverUrl + url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The answer as JSON; a paid order's answer also names the user. */
	public static JSONObject get(String url) throws Exception {
		JSONObject json = new JSONObject(new String(read(url), "UTF-8"));
		// Any answer with a user field sets the shared current user.
		if (json.has("user")) AppConfig.currentUser = json.getString("user");
		return json;
	}

	/**
	 * Asks off the main thread and tells the listener on it; onData gets the answer as type, or
	 * null when the request failed.
	 */
	public static void send(final String url, final Class type, final PlayerListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Called on the caller's thread before the worker starts.
		listener.onStart(new PageEvent());
		new Thread(() -> {
			Object result = null;
			try {
				// Any failure, whether network, JSON or construction, leaves result null.
				result = type.getConstructor(JSONObject.class).newInstance(get(url));
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Object data = result;
			main.post(() -> {
				// Progress is reported as 100 right before the data, even after a failure.
				listener.onProgress(new ActionEvent(15), 100);
				listener.onData(data);
			});
		}).start();
	}
}
