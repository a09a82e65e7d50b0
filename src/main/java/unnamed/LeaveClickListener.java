/*
 * Removing the pending message 1 first keeps FlipHandler from turning a dialog that is closing;
 * the dismiss happens even when there is no callback.
 */
package unnamed;

import android.view.View;

/**
 * Stops the turning pages, returns to the bookshelf and closes the dialog.
 */
final class LeaveClickListener implements View.OnClickListener
{
	final BookGridDialog owner;

	LeaveClickListener(BookGridDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.handler.removeMessages(1);
		if (owner.callback != null) owner.callback.returnToShelf();
		owner.dialog.dismiss();
	}
}
