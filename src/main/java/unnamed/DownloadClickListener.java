/*
 * Starts a download for one BookItem. It ignores clicks while the activity is busy and builds
 * request parameters from the item's categoryId. It then checks the downloads table to record
 * whether the item still needs downloading. Next it either starts from an existing cached file or
 * shows a loading indicator and sends a fresh download request through the download manager. The
 * cached path is used only when the activity's download flag reads 0.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import com.index1386230635044.BookshelfActivity;

import java.io.File;

/**
 * 下载按钮点击监听器
 */
public final class DownloadClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    final BookItem item;
    final String title;

    public DownloadClickListener(BookshelfActivity activity, BookItem item, String title) {
        this.activity = activity;
        this.item = item;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // While busy is true the click does nothing. BookshelfActionListener.onUnlock clears it.
        if (activity.busy) {
            return;
        }

        // The id comes from the item's extras and is cast to String. A null id becomes the empty
        // string, so the query and the cache lookup below always receive a non-null id.
        String categoryId = (String) item.extras.get("categoryId");
        RequestParams request = new RequestParams(new RequestConfig());

        // 设置请求参数
        if (categoryId != null) {
            request.categoryId = categoryId;
        } else {
            request.categoryId = "";
        }
        request.channel = "cn";

        // 评估下载状态
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        Cursor cursor = dbHelper.queryDownloads(AppConfig.TYPE_COMIC, request.categoryId);
        boolean needsDownload = true;

        // Only the first row is read. needsDownload starts true, so an item with no row counts as
        // needing a download. A DownloadState of "true" keeps it true, while any other value,
        // including null, sets it false.
        if (cursor.getCount() > 0 && cursor.moveToPosition(0)) {
            String downloadState = cursor.getString(cursor.getColumnIndex("DownloadState"));
            if (Boolean.parseBoolean(downloadState)) {
                needsDownload = true;
            } else {
                needsDownload = false;
            }
        }

        // The check is recorded on the activity as download state 1 (needs download) or 0.
        if (needsDownload) {
            BookshelfActivity.setDownloadState(activity, 1);
        } else {
            BookshelfActivity.setDownloadState(activity, 0);
        }

        // The cursor and helper are closed here because nothing after this point reads them.
        cursor.close();
        dbHelper.close();

        // 检查缓存是否存在
        String cachedPath = DownloadCache.findPath(AppConfig.TYPE_COMIC, request.categoryId);
        if (cachedPath != null) {
            File cacheFile = new File(cachedPath);
            // The cached file is reused only if it exists on disk and the download flag is 0. In
            // that case startDownload receives the cached path and the method returns. Otherwise
            // control falls through to a fresh request.
            if (cacheFile != null && cacheFile.exists() && BookshelfActivity.getDownloadFlag(activity) == 0) {
                // 使用已缓存的数据
                activity.downloadManager.startDownload(
                    AppConfig.TYPE_DOWNLOAD,
                    request.categoryId,
                    title,
                    "0",
                    cachedPath,
                    BookshelfActivity.getDownloadFlag(activity)
                );
                return;
            }
        }

        // 重新请求数据
        activity.downloadManager.showLoading("正在请求数据...", true, true, false, false);

        // The request uses the comic type as both type and source and the download type as action.
        // It carries the title, the item's chapter total and flag "0", and is sent under code 23
        // once added to the parameters.
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.type = AppConfig.TYPE_COMIC;
        downloadRequest.source = AppConfig.TYPE_COMIC;
        downloadRequest.action = AppConfig.TYPE_DOWNLOAD;
        downloadRequest.categoryId = request.categoryId;
        downloadRequest.title = title;
        downloadRequest.extra = null;
        downloadRequest.totalChapters = item.totalChapters;
        downloadRequest.flag = "0";

        request.addRequest(downloadRequest);
        RequestState.refreshNeeded = false;
        activity.downloadManager.sendRequest(23, 0, request);

        // After sending, message 37 is posted to the download manager's handler and the global
        // downloadPending flag is raised.
        activity.downloadManager.handler.sendEmptyMessage(37);
        AppConfig.downloadPending = true;
    }
}
