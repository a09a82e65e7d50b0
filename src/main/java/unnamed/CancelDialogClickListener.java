/*
 * Cancels the PopupDialog it was created with whenever the attached view is clicked, and does
 * nothing else.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity对话框取消按钮监听器
 */
public final class CancelDialogClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    final PopupDialog dialog;

    public CancelDialogClickListener(BookshelfActivity activity, PopupDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
