/*
 * Removing message 1 first keeps FlipHandler from turning a grid that is closing; resumePlayback
 * runs only when a callback is set.
 */
package unnamed;

import android.view.View;

/**
 * Stops the turning pages, resumes playback and closes the dialog.
 */
final class StayClickListener implements View.OnClickListener
{
	final BookGridDialog owner;

	StayClickListener(BookGridDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.handler.removeMessages(1);
		if (owner.callback != null) owner.callback.resumePlayback();
		owner.dialog.dismiss();
	}
}
