/*
 * Runs the data model's loadData on a background thread. It passes the activity's key and count,
 * the comic type twice, the adapter's item list and the spinner position. The boolean result is
 * posted to the activity handler as message 20 (success) or 22 (failure), and BookshelfHandler
 * turns it into a toast, dismisses the progress indicator and calls onDownloadFinished.
 */
package unnamed;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity加载线程
 */
public final class BookshelfLoadThread extends Thread {
    final BookshelfActivity activity;

    public BookshelfLoadThread(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean loaded = BookshelfActivity.getDataModel(activity).loadData(
            activity.params.key,
            AppConfig.TYPE_COMIC,
            AppConfig.TYPE_COMIC,
            activity.params.count,
            activity.adapter.items,
            activity.spinnerPosition
        );

        // The result goes through the handler, so any view work happens on the handler's thread
        // rather than on this one.
        if (loaded) {
            activity.handler.sendEmptyMessage(20);
        } else {
            activity.handler.sendEmptyMessage(22);
        }
    }
}
