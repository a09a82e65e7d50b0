/*
 * Drives the player's page view: open loads one page through ImageLoader with this object as
 * callback, and onLoaded shows the page through message 711 and then calls setPaused to schedule
 * the next turn. index is the page being waited for, and answers for any other position are
 * dropped. All timing runs on the view's handler, and turn is a single Runnable, so one
 * removeCallbacks cancels any pending turn.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.index1386230635044.R;
import com.index1386230635044.view.ComicLivePlayerView;

/**
 * Shows the pages of source's chapter one at a time; in auto play, unless paused, a page turns
 * after 3 s, and after the last one the player hears 102.
 */
public class PageDecoder implements CoverLoadCallback {
	public Source source;
	public int index;
	public boolean paused;
	public boolean loading;
	final ComicLivePlayerView view;
	final Runnable turn = this::next;

	public PageDecoder(ComicLivePlayerView view) {
		this.view = view;
	}

	public void open(int index) {
		this.index = index;
		// Cancels a turn still pending from the previous page, so a page is never skipped.
		view.handler.removeCallbacks(turn);
		setLoading(true);
		ImageLoader.getInstance().load(view.host, view.pageView, source.chapter.pages.get(index), this, source.retry, index, R.drawable.bookshelf_add);
		// retry applies to this load only; later pages use the stored images again.
		source.retry = false;
	}

	public void next() {
		// With two pages, index 0 opens page 1, and index 1 sends 102 instead.
		if (index + 1 < source.chapter.pages.size()) open(index + 1);
		else view.handler.sendEmptyMessage(102);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		view.handler.removeCallbacks(turn);
		// onLoaded calls this with the current value to restart the timer once a page is on
		// screen.
		if (!paused && !loading && AppConfig.autoPlay) view.handler.postDelayed(turn, 3000L);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		view.handler.post(new PlayerVisibilityUpdater(view));
	}

	@Override
	public void onLoaded(Drawable drawable, ImageView imageView, String url, boolean reload, int position) {
		// A late answer for a page already passed, or one arriving after source is cleared, must
		// not touch the view.
		if (source == null || position != index) return;
		setLoading(false);
		if (drawable == null) {
			// After a failure no turn is scheduled, and loading is already false.
			ComicLivePlayerView.showRetry(view);
			return;
		}
		imageView.setTag(drawable);
		view.handler.obtainMessage(711, imageView).sendToTarget();
		setPaused(paused);
	}

	/** A chapter to show; retry makes the next page load skip the kept images. */
	public static class Source {
		public final ChapterInfo chapter;
		public boolean retry;

		public Source(ChapterInfo chapter) {
			this.chapter = chapter;
		}
	}
}
