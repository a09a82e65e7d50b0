/*
 * Dispatches BookshelfActivity's handler messages. It refreshes the adapter, reports the load
 * thread's result (20 for success, 22 for failure) and switches the sort mode. It also runs a
 * cycle 23→24→25→23 that advances the pager and shows or hides the loading view. Messages 23 and
 * 24 post their successor after the long delay and 25 restarts at 23 after the short delay, and
 * nothing in this handler ends the cycle. Message 46 is the automatic entry point to that cycle.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity消息处理器
 */
public final class BookshelfHandler extends Handler {
    final BookshelfActivity activity;

    public BookshelfHandler(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 16:
                if (activity.adapter != null) {
                    activity.adapter.setData("立即刷新");
                }
                break;

            case 17:
                // Throttles the delayed refresh to once per 1000 ms. For example, with the last
                // refresh at t=5000, a message at t=5600 is dropped, while one at t=6000 passes
                // and stamps 6000 as the new time.
                if (System.currentTimeMillis() - BookshelfActivity.getLastRefreshTime(activity) >= 1000L &&
                    activity.adapter != null) {
                    activity.adapter.setData("延迟刷新");
                    BookshelfActivity.setLastRefreshTime(activity, System.currentTimeMillis());
                }
                break;

            case 20:
                activity.showToast("已添加到下载队列中。。。");
                activity.dismissProgress();
                BookshelfActivity.onDownloadFinished(activity);
                break;

            case 22:
                // errorShown suppresses this toast when the error was already reported elsewhere.
                // It is reset after every failure, so the next failure shows the toast again.
                if (!activity.downloadManager.errorShown) {
                    activity.showToast("添加下载任务出错了");
                }
                activity.dismissProgress();
                activity.downloadManager.errorShown = false;
                BookshelfActivity.onDownloadFinished(activity);
                break;

            case 23:
                BookshelfActivity.setLoading(activity, true);
                // Wraps the page index back to 0 when it is negative or one past the last book.
                // For example, with 5 books, page 5 becomes page 0 before scrollToPage runs.
                if (BookshelfActivity.getCurrentPage(activity) == activity.books.size() ||
                    BookshelfActivity.getCurrentPage(activity) < 0) {
                    BookshelfActivity.resetIndex(activity, 0);
                }
                // The loading view is shown only outside simple mode, but message 25 hides it in
                // every mode.
                if (!AppConfig.isSimpleMode) {
                    BookshelfActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
                }
                BookshelfActivity.getPager(activity).scrollToPage(
                    BookshelfActivity.getCurrentPage(activity),
                    BookshelfActivity.getPagerMode(activity)
                );
                // Chains to message 24 after the long delay. Message 24 repeats this step and
                // chains to 25.
                activity.handler.sendEmptyMessageDelayed(24, BookshelfActivity.getLongDelay(activity));
                BookshelfActivity.scheduleNext(activity);
                break;

            case 24:
                BookshelfActivity.setLoading(activity, true);
                if (BookshelfActivity.getCurrentPage(activity) == activity.books.size() ||
                    BookshelfActivity.getCurrentPage(activity) < 0) {
                    BookshelfActivity.resetIndex(activity, 0);
                }
                if (!AppConfig.isSimpleMode) {
                    BookshelfActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
                }
                BookshelfActivity.getPager(activity).scrollToPage(
                    BookshelfActivity.getCurrentPage(activity),
                    BookshelfActivity.getPagerMode(activity)
                );
                activity.handler.sendEmptyMessageDelayed(25, BookshelfActivity.getLongDelay(activity));
                BookshelfActivity.scheduleNext(activity);
                break;

            case 25:
                // Message 25 ends the loading phase and schedules the next turn at 23 after the
                // short delay.
                BookshelfActivity.setLoading(activity, false);
                BookshelfActivity.getLoadingView(activity).setVisibility(View.GONE);
                activity.handler.sendEmptyMessageDelayed(23, BookshelfActivity.getShortDelay(activity));
                break;

            case 36:
                activity.adapter.mode = 1;
                BookshelfActivity.showCategoryList(activity);
                break;

            case 38:
                // A screenMode of 0 selects sortMode 1, and any other screen mode selects 0. The
                // list is then rebuilt with the new order.
                if (AppConfig.screenMode == 0) {
                    BookshelfActivity.sortMode = 1;
                } else {
                    BookshelfActivity.sortMode = 0;
                }
                BookshelfActivity.refreshList(activity);
                break;

            case 46:
                // Auto-refresh runs only off mobile data, when the activity is not busy and the
                // auto-refresh setting is on. It marks a pending refresh, then enters the cycle at
                // 23 if one is reported pending and at 25 otherwise.
                if (NetworkUtils.getNetworkType(activity) != NetworkType.NET_MOBILE &&
                    !BookshelfActivity.isBusy(activity) && AppConfig.autoRefreshEnabled) {
                    BookshelfActivity.setPendingRefresh(activity, true);
                    if (BookshelfActivity.hasPendingRefresh(activity)) {
                        activity.handler.sendEmptyMessage(23);
                    } else {
                        activity.handler.sendEmptyMessage(25);
                    }
                }
                break;
        }
    }
}
