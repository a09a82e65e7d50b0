/*
 * Shows a ProgressBar as its content and reads the extras that the shelf's playIntent put there. A
 * path makes the player load that file; otherwise it plays the chapter id from the server. Back
 * and the opening menu pause the decoder, and closing the menu resumes it. Every way out goes
 * through showList, which calls release, may bring the shelf back with CLEAR_TOP, then finishes.
 */
package com.index1386230635044;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.index1386230635044.view.ComicLivePlayerView;

import java.util.ArrayList;

import unnamed.BookGridDialog;
import unnamed.ChapterInfo;
import unnamed.PlayerActionListener;
import unnamed.PlayerCallback;
import unnamed.PlayerCallbackAdapter;

/**
 * Hosts the comic player on the chapter that the shelf names, or on a downloaded chapter file.
 */
public class PlayerActivity extends Activity {
	/** Set on release: PlayerHandler drops the next message. */
	public boolean ignoreEvents;
	/** 1 while a request runs, 2 once it is answered, 4 once the chapter shows. */
	public int state;
	public String chapterName;
	public String chapterId;
	/** 1 when opened from the shelf's list, 0 for a downloaded chapter. */
	public int playMode;
	/** The catalogue's books, as maps, for BookGridDialog. */
	public ArrayList books;
	private ComicLivePlayerView view;
	private PlayerCallback actions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A placeholder progress bar while the player view loads.
		setContentView(new ProgressBar(this));
		view = new ComicLivePlayerView(this);
		actions = new PlayerActionListener(view);
		// Null when the shelf had not cached the comic list.
		books = (ArrayList) getIntent().getSerializableExtra("books");
		playMode = getIntent().getIntExtra("mode", 0);
		ChapterInfo chapter = new ChapterInfo();
		chapter.id = getIntent().getStringExtra("chapterId");
		String path = getIntent().getStringExtra("path");
		// A path wins over the chapter id, which is then ignored.
		if (path != null) view.player.send("file://" + path, ChapterInfo.class, new PlayerCallbackAdapter(view));
		else view.player.play(chapter, playMode, false);
	}

	@Override
	public void onBackPressed() {
		view.pause();
		// Offers the book grid with the current chapter; actions handles the choice.
		new BookGridDialog(this, books, ComicLivePlayerView.getChapter(view), true, actions);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "分享");
		menu.add(0, 2, 0, "保存并退出");
		menu.add(0, 3, 0, "返回书架");
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		view.pause();
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) actions.openShare();
		if (item.getItemId() == 2) actions.saveAndExit();
		if (item.getItemId() == 3) actions.returnToShelf();
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		actions.resumePlayback();
	}

	/** Leaves the player; true opens the shelf on top. */
	public void exit(boolean toShelf) {
		showList(toShelf);
	}

	public void showList(boolean toShelf) {
		release();
		// CLEAR_TOP closes whatever sits above an existing shelf in the task.
		if (toShelf) startActivity(new Intent(this, BookshelfActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	public void release() {
		view.stopPlayback();
		view.releasePlayer();
		// Set last, after playback and the player's source are cleared.
		ignoreEvents = true;
	}
}
