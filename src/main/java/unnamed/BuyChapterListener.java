/*
 * A BookGridDialog button handler that reads the dialog's callback only at click time, so a
 * callback set later is used, and a null callback still lets the dialog close.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * Clears both bookshelf exit flags, asks the callback to buy the chapter, then closes the dialog.
 */
final class BuyChapterListener implements View.OnClickListener
{
	final BookGridDialog owner;

	BuyChapterListener(BookGridDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		BookshelfActivity.exitDialogShowing = false;
		BookshelfActivity.exitPending = false;
		if (owner.callback != null) owner.callback.buyChapter();
		owner.dialog.dismiss();
	}
}
