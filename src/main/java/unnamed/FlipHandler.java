/*
 * A self-repeating timer: every message 1 queues another, so pages keep turning until something
 * calls removeMessages(1), as the leave and stay listeners do.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 turns BookGridDialog to its next page and comes again 5 s later; 711 shows a loaded
 * cover.
 */
final class FlipHandler extends Handler
{
	final BookGridDialog owner;

	FlipHandler(BookGridDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			owner.showNextPage();
			sendEmptyMessageDelayed(1, 5000L);
		} else if (msg.what == 711) {
			ImageLoader.showTag(msg.obj);
		}
	}
}
