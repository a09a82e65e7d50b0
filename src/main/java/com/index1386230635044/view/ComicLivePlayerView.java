/*
 * A plain object, not a View, that holds the player layout and the handler, page decoder and
 * client built around it. playChapter records the chapter on the host, restores its saved page and
 * opens the decoder there; saveProgress writes that page back under the same key. onPlaybackEnded
 * moves to the next chapter of the book. showPopup keeps at most one dialog open and pauses the
 * decoder while it shows. host and activity are the same PlayerActivity.
 */
package com.index1386230635044.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.index1386230635044.PlayerActivity;
import com.index1386230635044.R;

import java.util.ArrayList;

import unnamed.*;

/**
 * The comic player: shows a chapter's pages one after another (decoder), with its controls, its
 * chapter popup and the requests of its chapters and orders.
 */
public class ComicLivePlayerView {
	public final PlayerActivity host;
	public final PlayerActivity activity;
	public final View contentView;
	public final View controlsView;
	public final View indicator;
	public final ImageView pageView;
	public final Handler handler = new PlayerHandler(this);
	public final PageDecoder decoder = new PageDecoder(this);
	public final PlayerClient player = new PlayerClient(this);
	/**
	 * The same client as player, under a second name.
	 */
	public final PlayerClient purchaseHelper = player;
	/** The request running, if any. */
	public Object pendingEvent;
	public boolean playing;
	private ChapterInfo chapter;
	private PopupDialog dialog;
	private boolean dialogShowing;
	/**
	 * The x of the last ACTION_DOWN, compared on ACTION_UP.
	 */
	private float downX;

	public ComicLivePlayerView(PlayerActivity activity) {
		host = this.activity = activity;
		contentView = View.inflate(activity, R.layout.player, null);
		controlsView = contentView.findViewById(R.id.controls);
		indicator = contentView.findViewById(R.id.indicator);
		pageView = (ImageView) contentView.findViewById(R.id.page_view);
		// A tap shows or hides the controls, a swipe to the left turns the page.
		pageView.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) downX = event.getX();
			// Only a move left of more than 50 pixels turns the page: down at 200 and up at 120
			// gives 80. Any other release is a tap, which sends 0 while the controls show and 1
			// while they are hidden.
			if (event.getAction() == MotionEvent.ACTION_UP && downX - event.getX() > 50) decoder.next();
			else if (event.getAction() == MotionEvent.ACTION_UP) handler.sendEmptyMessage(controlsView.getVisibility() == View.VISIBLE ? 0 : 1);
			return true;
		});
		contentView.findViewById(R.id.chapters_btn).setOnClickListener(v -> handler.sendEmptyMessage(103));
		contentView.findViewById(R.id.mode_btn).setOnClickListener(v -> {
			AppConfig.autoPlay = !AppConfig.autoPlay;
			// arg1 is 0 when auto play is now on, 1 when it is off.
			handler.obtainMessage(1004, AppConfig.autoPlay ? 0 : 1, 0).sendToTarget();
			decoder.setPaused(decoder.paused);
		});
	}

	public static ChapterInfo getChapter(ComicLivePlayerView view) {
		return view.chapter;
	}

	public static PopupDialog getDialog(ComicLivePlayerView view) {
		return view.dialog;
	}

	public static void setDialogShowing(ComicLivePlayerView view, boolean showing) {
		view.dialogShowing = showing;
	}

	public static boolean isIndicatorHidden(ComicLivePlayerView view) {
		// The indicator stays up only while a request runs (state 1) or the decoder loads.
		return view.host.state != 1 && !view.decoder.loading;
	}

	public static void updateState(ComicLivePlayerView view, int state) {
		view.host.state = state;
		// The visibility change is posted, so it runs on the handler's thread after the state is
		// set.
		view.handler.post(new PlayerVisibilityUpdater(view));
	}

	public static void setLoadState(ComicLivePlayerView view, int state) {
		view.decoder.setLoading(state == 1);
	}

	public static void showMessage(ComicLivePlayerView view, String text) {
		view.handler.obtainMessage(11, text).sendToTarget();
	}

	/** Plays a chapter from the page where it was left. */
	public static void playChapter(ComicLivePlayerView view, ChapterInfo chapter) {
		view.chapter = chapter;
		view.playing = true;
		view.decoder.paused = false;
		view.host.chapterId = chapter.id;
		view.host.chapterName = chapter.name;
		AppConfig.currentBookId = chapter.bookId;
		view.handler.sendEmptyMessage(1006);
		// Pages are saved as text; a chapter with none saved starts at page 0.
		String page = new PrefStore(view.host, Context.MODE_PRIVATE).getString("page_" + chapter.id);
		view.decoder.source = new PageDecoder.Source(chapter);
		view.decoder.open(page == null ? 0 : Integer.parseInt(page));
	}

	/** Message 102: the next chapter of the book, or at the book's end 104 in auto play and the book grid otherwise. */
	public static void onPlaybackEnded(ComicLivePlayerView view) {
		// The loop stops before the last chapter, so the last one, or an id not in the list, falls
		// through to the book's end.
		ArrayList<ChapterInfo> chapters = view.chapter.chapters;
		for (int i = 0; i < chapters.size() - 1; i++) {
			if (chapters.get(i).id.equals(view.chapter.id)) {
				// With chapters A, B, C and B playing, C is played next.
				view.player.play(chapters.get(i + 1), view.host.playMode, true);
				return;
			}
		}
		if (AppConfig.autoPlay) view.handler.sendEmptyMessage(104);
		else new BookGridDialog(view.host, view.host.books, new PlayerActionListener(view));
	}

	/** Shows dialog, or with null the chapter popup, unless one shows; playback pauses meanwhile. */
	public static void showPopup(ComicLivePlayerView view, PopupDialog dialog) {
		// A second dialog is dropped, not queued, until something calls setDialogShowing with
		// false.
		if (view.dialogShowing) return;
		if (dialog == null) {
			LinearLayout list = new LinearLayout(view.host);
			list.setOrientation(LinearLayout.VERTICAL);
			for (ChapterInfo chapter : view.chapter.chapters) list.addView(button(view, chapter.name, new PlayerItemClickListener(view, chapter)));
			// The buy button appears only when the chapter has an owner id.
			if (view.chapter.ownerId != null) list.addView(button(view, "购买本章", new PlayerBuyListener(view, view.chapter)));
			list.addView(button(view, "退出阅读", new PlayerExitListener(view)));
			dialog = new PopupDialog(view.host, R.style.MyDialog);
			dialog.setContent(list);
			dialog.setOnCancelListener(new PlayerCancelListener(view));
			dialog.setOnKeyListener(new PlayerKeyListener(view));
		}
		view.dialog = dialog;
		view.dialogShowing = true;
		view.decoder.setPaused(true);
		dialog.show();
	}

	/** A page that failed to load offers to load the chapter again. */
	public static void showRetry(ComicLivePlayerView view) {
		PopupDialog dialog = new PopupDialog(view.host, R.style.MyDialog);
		dialog.setContent(button(view, "加载失败，重试", new PlayerRetryListener(view)));
		// Dropped like any other popup if one already shows.
		showPopup(view, dialog);
	}

	private static Button button(ComicLivePlayerView view, String text, View.OnClickListener listener) {
		Button button = new Button(view.host);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/** Keeps the page of the chapter, to start there when it is played again. */
	public void saveProgress() {
		if (chapter == null) return;
		PrefStore prefs = new PrefStore(host, Context.MODE_PRIVATE);
		// Keyed by chapter id, as playChapter reads it.
		prefs.putString("page_" + chapter.id, String.valueOf(decoder.index));
		prefs.close();
	}

	public void pause() {
		decoder.setPaused(true);
	}

	public void stopPlayback() {
		playing = false;
		decoder.setPaused(true);
	}

	public void releasePlayer() {
		// Drops the decoder's source and the running request.
		decoder.source = null;
		pendingEvent = null;
	}
}
