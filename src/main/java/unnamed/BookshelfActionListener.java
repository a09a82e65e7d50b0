/*
 * Routes PlayerCallback events to the BookshelfActivity it holds. Share opens ShareActivity.
 * Refresh resets the adapter, the tabs and the empty view. Logout writes the confirm preference
 * and disables the download cache before clearing the application session. Unlock clears the
 * activity's busy flag, which DownloadClickListener checks before acting. Resume and stop do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.index1386230635044.BookshelfActivity;
import com.index1386230635044.MyApplication;
import com.index1386230635044.R;
import com.index1386230635044.ShareActivity;

/**
 * BookshelfActivity操作回调监听器
 * 处理刷新、退出登录、分享等操作
 */
public final class BookshelfActionListener implements PlayerCallback {
    final BookshelfActivity activity;

    public BookshelfActionListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare() {
        Intent intent = new Intent(activity, ShareActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The adapter mode is set to 2 and progress is reset before the items are cleared. Passing
        // 0 to setBackgroundResource removes the right tab's background, and setData(null) leaves
        // the list showing only the empty view until new data arrives.
        activity.adapter.mode = 2;
        activity.setProgress(0, 0.0);

        if (activity.adapter != null && activity.adapter.items != null) {
            activity.adapter.items.clear();
        }

        activity.tabLeft.setBackgroundResource(R.drawable.tab_active);
        activity.tabRight.setBackgroundResource(0);
        BookshelfActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
        activity.adapter.setData(null);
    }

    @Override
    public void onLogout() {
        // The preferences are opened in multi-process mode. The confirm key is stored as the
        // string "false", which ConfirmClickListener reads back with Boolean.parseBoolean as "not
        // confirmed".
        PrefStore prefStore = new PrefStore(activity, Context.MODE_MULTI_PROCESS);
        prefStore.putString(PrefStore.KEY_CONFIRM, "false");
        prefStore.close();

        DownloadCache.get(activity).setEnabled(false);
        MyApplication.getInstance().clearSession();
    }

    @Override
    public void onResume() {
        // 空实现
    }

    @Override
    public void onStop() {
        // 空实现
    }

    @Override
    public void onUnlock() {
        // Clearing busy lets DownloadClickListener.onClick proceed again instead of returning at
        // its first check.
        activity.busy = false;
    }
}
