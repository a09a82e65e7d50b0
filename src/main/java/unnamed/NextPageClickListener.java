/*
 * Only forwards the click to owner.flipNext; unlike the leave and stay listeners, it leaves
 * message 1 queued.
 */
package unnamed;

import android.view.View;

/**
 * Turns BookGridDialog to its next page.
 */
final class NextPageClickListener implements View.OnClickListener
{
	final BookGridDialog owner;

	NextPageClickListener(BookGridDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.flipNext();
	}
}
