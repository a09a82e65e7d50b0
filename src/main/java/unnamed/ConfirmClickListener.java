/*
 * Handles the confirm button of a bookshelf dialog. It cancels the dialog, then normally loads the
 * currently selected page. The exception is when the confirm preference is not "true", a network
 * is available and no phone number is configured: then it asks the download manager for dialog 34
 * instead. The preference store is closed and the shared dialogOpen flag is cleared on every path.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity对话框确认按钮点击监听器
 */
public final class ConfirmClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    final AlertDialog dialog;

    public ConfirmClickListener(BookshelfActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        int networkState = NetworkUtils.getNetworkType(activity);
        PrefStore prefStore = new PrefStore(activity, Context.MODE_MULTI_PROCESS);

        // Boolean.parseBoolean returns true only for "true" in any letter case. A missing value,
        // or the "false" written at logout, therefore counts as unconfirmed. With no network at
        // all, the page loads directly.
        if (!Boolean.parseBoolean(prefStore.getString(PrefStore.KEY_CONFIRM)) && networkState != NetworkType.NET_NONE) {
            if (AppConfig.phoneNumber != null &&
                !"".equals(AppConfig.phoneNumber) &&
                !"null".equals(AppConfig.phoneNumber) &&
                !"00000000000".equals(AppConfig.phoneNumber)) {
                int currentPage = BookshelfActivity.getSelectedPage(activity);
                BookshelfActivity.loadPage(activity, currentPage);
            } else {
                activity.downloadManager.showDialog(34);
            }
        } else {
            int currentPage = BookshelfActivity.getSelectedPage(activity);
            BookshelfActivity.loadPage(activity, currentPage);
        }

        prefStore.close();
        BookshelfActivity.dialogOpen = false;
    }
}
