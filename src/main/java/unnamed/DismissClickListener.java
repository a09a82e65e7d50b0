/*
 * Cancels the AlertDialog it was given when clicked. Unlike ConfirmClickListener, it loads no page
 * and leaves dialogOpen untouched.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity对话框关闭按钮点击监听器
 */
public final class DismissClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    final AlertDialog dialog;

    public DismissClickListener(BookshelfActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
