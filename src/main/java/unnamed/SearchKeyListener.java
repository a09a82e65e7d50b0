/*
 * Returning true marks the search key's events as handled, so the dialog ignores them; every other
 * key, back included, is passed on by returning false.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity对话框按键监听器，拦截搜索键
 */
public final class SearchKeyListener implements DialogInterface.OnKeyListener {
    final BookshelfActivity activity;

    public SearchKeyListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
