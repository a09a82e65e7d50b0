/*
 * Runs BookshelfActivity.refreshList for the held activity, then notifies its adapter so the list
 * redraws at once with what refreshList left.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity空白页刷新按钮点击监听器
 */
public final class EmptyRefreshClickListener implements View.OnClickListener {
    final BookshelfActivity activity;

    public EmptyRefreshClickListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BookshelfActivity.refreshList(activity);
        activity.adapter.notifyDataSetChanged();
    }
}
