/*
 * Handles the dialog's exit button: it finishes the activity, then ends the whole process with
 * System.exit(0), which also stops every other activity and thread in the process.
 */
package unnamed;

import android.content.DialogInterface;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity对话框退出按钮监听器
 */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    final BookshelfActivity activity;

    public ExitClickListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        System.exit(0);
    }
}
