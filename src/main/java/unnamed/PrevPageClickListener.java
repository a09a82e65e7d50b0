/*
 * Forwards the click to owner.flipPrevious; this listener leaves message 1 queued.
 */
package unnamed;

import android.view.View;

/**
 * Turns BookGridDialog to its previous page.
 */
final class PrevPageClickListener implements View.OnClickListener
{
	final BookGridDialog owner;

	PrevPageClickListener(BookGridDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.flipPrevious();
	}
}
