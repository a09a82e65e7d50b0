package unnamed;

import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity第二个刷新按钮点击监听器
 */
public final class RefreshClickListener2 implements View.OnClickListener {
    final BookshelfActivity activity;

    public RefreshClickListener2(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BookshelfActivity.refreshList(activity);
        activity.adapter.notifyDataSetChanged();
    }
}
