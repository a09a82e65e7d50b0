/*
 * A singleton whose map from URL to drawable is shared by all loader threads and guarded by
 * synchronizing on the map. Each load starts a new thread: it checks the map, fetches and decodes
 * on a miss, and posts the result to the activity's UI thread. Callers then tag the view and send
 * message 711, which ends in showTag.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Loads images of the server's files (a name, or a whole URL) off the main thread, keeping the
 * ones loaded.
 */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	private final HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

	public static ImageLoader getInstance() {
		return instance;
	}

	/** Message 711's work: an image view shows the drawable that its tag holds. */
	public static void showTag(Object imageView) {
		ImageView view = (ImageView) imageView;
		if (view.getTag() instanceof Drawable) view.setImageDrawable((Drawable) view.getTag());
	}

	/**
	 * Shows the placeholder, then hands the image, or null, to the callback; reload skips the
	 * kept images.
	 */
	public void load(final Activity activity, final ImageView imageView, final String url, final CoverLoadCallback callback, final boolean reload, final int position, int placeholderRes) {
		// Set on the caller's thread so the view shows the placeholder until the callback runs.
		imageView.setImageResource(placeholderRes);
		new Thread(() -> {
			Drawable drawable;
			synchronized (cache) {
				drawable = reload ? null : cache.get(url);
			}
			try {
				if (drawable == null) {
					// A bare name such as p1.png becomes /files/p1.png, which ServerRequest
					// prefixes with the server URL.
					byte[] data = ServerRequest.read(url.contains("://") ? url : "/files/" + url);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Bytes that do not decode give null, which is not stored, so the next load
					// tries again.
					drawable = bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
					synchronized (cache) {
						if (drawable != null) cache.put(url, drawable);
					}
				}
			} catch (Exception e) {
				// Network and decode failures reach the callback as null instead of being thrown.
				drawable = null;
			}
			final Drawable result = drawable;
			activity.runOnUiThread(() -> callback.onLoaded(result, imageView, url, reload, position));
		}).start();
	}
}
