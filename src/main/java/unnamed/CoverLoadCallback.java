/*
 * Implemented by the cover and page views; position lets a receiver drop an answer for a page it
 * has since moved past.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Told by ImageLoader, on the main thread, that an image arrived; the drawable is null when it
 * could not be loaded.
 */
public interface CoverLoadCallback {
	void onLoaded(Drawable drawable, ImageView imageView, String url, boolean reload, int position);
}
