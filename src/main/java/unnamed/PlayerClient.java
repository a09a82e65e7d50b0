/*
 * Each call records its URL in pendingEvent; ServerRequest.send then runs the request on a worker
 * thread and calls back on the main thread. A null target marks an order: whatever the answer,
 * message 11 reports it and playback is unpaused. With a target, a chapter answer is passed on,
 * and a failed one raises a blocking alert.
 */
package unnamed;

import android.app.AlertDialog;

import com.index1386230635044.view.ComicLivePlayerView;

/**
 * The player's requests: chapters, answered to their target, and orders, whose answer the player
 * shows as a message before playback goes on; PlayerEventListener follows both.
 */
public class PlayerClient {
	final ComicLivePlayerView view;

	public PlayerClient(ComicLivePlayerView view) {
		this.view = view;
	}

	public void play(ChapterInfo chapter, int mode, boolean sameBook) {
		// The answer is parsed as ChapterInfo and goes to a PlayerCallbackAdapter.
		send("/chapter?id=" + chapter.id, ChapterInfo.class, new PlayerCallbackAdapter(view));
	}

	public void purchase(ChapterInfo chapter, int type, boolean opened) {
		// opened is sent as true or false with the phone number from AppConfig, and the answer is
		// parsed as ResultNode.
		send("/order?type=" + type + "&id=" + chapter.id + "&opened=" + opened + "&phone=" + AppConfig.phoneNumber, ResultNode.class, null);
	}

	/** A chapter that cannot be had shows an alert that leaves the player. */
	public void send(String url, Class type, final PlayerListener target) {
		// Set before the request, so the last URL asked can be read from the view.
		view.pendingEvent = url;
		// One PlayerEventListener per request sees start, progress and data before the routing
		// below.
		final PlayerEventListener events = new PlayerEventListener(view);
		ServerRequest.send(url, type, new PlayerListener() {
			@Override
			public void onStart(Object event) {
				events.onStart(event);
			}

			@Override
			public void onProgress(Object event, int percent) {
				events.onProgress(event, percent);
			}

			@Override
			public void onData(Object data) {
				events.onData(data);
				if (target == null) {
					// Sends the order-not-completed text when the answer is null, and the success
					// text otherwise.
					view.handler.obtainMessage(11, data == null ? "订购未完成" : "订购成功").sendToTarget();
					// The page timer resumes after an order whatever its result.
					view.decoder.setPaused(false);
				} else if (data != null) {
					target.onData(data);
				} else {
					// Not cancelable, so only its button, handled by PlayerDialogOkListener, ends
					// it.
					new AlertDialog.Builder(view.host).setMessage("章节加载失败").setCancelable(false)
							.setPositiveButton("确定", new PlayerDialogOkListener(view)).show();
				}
			}
		});
	}
}
