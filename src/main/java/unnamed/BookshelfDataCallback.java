/*
 * Handles onData results for BookshelfActivity: a BookItem is passed to openBook with the activity
 * as both context and owner, and any other value shows the empty view. Start and progress
 * callbacks do nothing.
 */
package unnamed;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity数据回调监听器
 */
public final class BookshelfDataCallback implements PlayerListener {
    final BookshelfActivity activity;

    public BookshelfDataCallback(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Object data) {
        // 空实现
    }

    @Override
    public void onProgress(Object data, int position) {
        // 空实现
    }

    @Override
    public void onData(Object data) {
        // Null and unexpected types share the showEmpty path, so the screen always leaves its
        // loading state one way or the other.
        if (data != null) {
            if (data instanceof BookItem) {
                BookItem item = (BookItem) data;
                BookshelfActivity.openBook(activity, activity, item);
            } else {
                BookshelfActivity.showEmpty(activity);
            }
        } else {
            BookshelfActivity.showEmpty(activity);
        }
    }
}
