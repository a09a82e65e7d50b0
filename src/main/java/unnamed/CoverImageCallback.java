/*
 * When a cover image finishes loading, stores the drawable in the ImageView's tag and posts
 * message 711, carrying the view, to the download manager's handler. A handler case for 711, like
 * the one in PlayerHandler, reads the tag back and sets the image on the handler's thread.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity封面图片加载回调
 */
public final class CoverImageCallback implements CoverLoadCallback {
    final BookshelfActivity activity;

    public CoverImageCallback(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Drawable drawable, ImageView imageView, String url, boolean fromCache, int position) {
        // The tag must be set before sending, because the message carries only the view and the
        // receiver reads the drawable from the tag.
        imageView.setTag(drawable);
        Message message = new Message();
        message.what = 711;
        message.obj = imageView;
        activity.downloadManager.handler.sendMessage(message);
    }
}
