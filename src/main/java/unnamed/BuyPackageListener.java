/*
 * The owner's callback and dialog are read only on click; with a null callback the purchase is
 * skipped, but the exit flags are still cleared and the dialog still closes.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * Like BuyChapterListener, but requests the package purchase through buyPackage.
 */
final class BuyPackageListener implements View.OnClickListener
{
	final BookGridDialog owner;

	BuyPackageListener(BookGridDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		BookshelfActivity.exitDialogShowing = false;
		BookshelfActivity.exitPending = false;
		if (owner.callback != null) owner.callback.buyPackage();
		owner.dialog.dismiss();
	}
}
