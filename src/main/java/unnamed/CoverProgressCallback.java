/*
 * Links ImageLoader to BookshelfActivity: the drawable is parked in the view's tag, and message
 * 711 carrying the view goes to the activity's download-manager handler.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity封面加载回调
 */
public final class CoverProgressCallback implements CoverLoadCallback {
    final BookshelfActivity activity;
    final ProgressBar progressBar;

    public CoverProgressCallback(BookshelfActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoaded(Drawable drawable, ImageView imageView, String url, boolean fromCache, int position) {
        // Tagged even when null, and showTag then leaves the placeholder in place.
        imageView.setTag(drawable);
        Message message = new Message();
        message.what = 711;
        message.obj = imageView;
        activity.downloadManager.handler.sendMessage(message);
        // The progress bar hides whether or not the image loaded.
        progressBar.setVisibility(View.GONE);
    }
}
