/*
 * Robolectric tests of the player screen against a seven-book catalogue: page loading and turning,
 * the controls and mode texts, chapter and book endings, the chapter popup, failed pages, the
 * options menu and the back key's book grid. The helpers start PlayerActivity with a chapter id
 * and a list of book maps, drive the main looper by hand and read the player view through
 * reflection. Chapter and image loads run on worker threads, so every step that waits on them uses
 * Catalogue.waitFor instead of a single idle.
 */
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.index1386230635044.*;
import com.index1386230635044.view.ComicLivePlayerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.*;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	Catalogue cat;
	PlayerActivity a;
	ComicLivePlayerView v;

	@Before
	public void reset() throws Exception {
		// Auto play is off so that pages turn only when a test asks; the book name appears in the
		// end-of-book toast.
		AppConfig.autoPlay = false;
		AppConfig.currentBookName = "Book1";
		// A fresh catalogue and server for each test, which also resets AppConfig.serverUrl.
		cat = new Catalogue(7);
	}

	void start(String id, int n, boolean wait) throws Exception {
		ArrayList books = new ArrayList();
		for (int i = 1; i <= n; i++)
			books.add(new HashMap(Map.of("bookCoverUrl", "cover.png", "bookName", "B" + i, "bookPath", "http://x/" + i)));
		// The chapter id, mode and book list travel as extras, and setup runs the whole start-up
		// lifecycle.
		a = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("chapterId", id).putExtra("mode", 1).putExtra("books", books)).setup().get();
		// Read by reflection, not through an accessor.
		v = ReflectionHelpers.getField(a, "view");
		if (wait) shown();
	}

	void shown() throws Exception {
		// Shown means state 4, no page load in flight, and the tagged drawable actually displayed.
		Catalogue.waitFor(() -> a.state == 4 && !v.decoder.loading && v.pageView.getDrawable() == v.pageView.getTag());
	}

	static void idle(long ms) {
		// Advances the main looper's clock and runs delayed work that falls due, such as the 3 s
		// page turn or the 5 s grid flip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Action 0 is down and 1 is up, both at y 110; going from 200 to 10 is a leftward swipe, and
	 * equal x values make a tap.
	 */
	static void swipe(View to, float from, float x) {
		to.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, from, 110, 0));
		to.dispatchTouchEvent(MotionEvent.obtain(0, 0, 1, x, 110, 0));
		idle(0);
	}

	static boolean key(Window.Callback to, int code) {
		// Only the down event's result is returned; the up event's result is ignored.
		boolean down = to.dispatchKeyEvent(new KeyEvent(0, code));
		to.dispatchKeyEvent(new KeyEvent(1, code));
		idle(0);
		return down;
	}

	Dialog grid() {
		// The back key opens the book grid, which becomes the latest dialog.
		key(a, KeyEvent.KEYCODE_BACK);
		return ShadowDialog.getLatestDialog();
	}

	View content() {
		return ((ViewGroup) ComicLivePlayerView.getDialog(v).findViewById(android.R.id.content)).getChildAt(0);
	}

	View popup(int i) {
		// Message 103 opens the chapter popup; i picks a child of its content.
		v.handler.sendEmptyMessage(103);
		idle(0);
		return ((ViewGroup) content()).getChildAt(i);
	}

	static void say(boolean done, String text) {
		idle(0);
		assertTrue(done);
		assertEquals(text, toast());
	}

	void bought(View row, String type) throws Exception {
		row.performClick();
		// Cleared after the click, so only the order's own toast is checked.
		ShadowToast.reset();
		// The order URL must carry the type, chapter c1, and opened true only when the current
		// user is o1, the chapter's owner.
		assertTrue(((String) v.pendingEvent).contains("type=" + type + "&id=c1&opened=" + "o1".equals(AppConfig.currentUser)));
		// This is the text PlayerClient sends when the order answer is null, and playback must be
		// unpaused afterwards.
		Catalogue.waitFor(() -> "订购未完成".equals(toast()));
		assertFalse(v.decoder.paused);
	}

	void left(boolean shelf) {
		idle(0);
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		// Returning to the shelf means starting BookshelfActivity with exactly
		// FLAG_ACTIVITY_CLEAR_TOP; otherwise no such start happens.
		assertEquals(shelf, next != null && next.getComponent().getClassName().endsWith("BookshelfActivity") && next.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** The chapter is asked, shown, a swipe turns the page. */
	@Test
	public void play() throws Exception {
		start("c1", 7, true);
		assertEquals("第1话", a.chapterName);
		assertSame(v.pageView, a.findViewById(R.id.page_view));
		// The indicator is hidden once the chapter has loaded.
		assertEquals(INVISIBLE, v.indicator.getVisibility());
		Object first = v.pageView.getDrawable();
		// A right-to-left swipe turns to page 1.
		swipe(v.pageView, 200, 10);
		shown();
		assertEquals(1, v.decoder.index);
		assertNotSame(first, v.pageView.getDrawable());
	}

	/** Indicator while the request runs; a failed chapter's alert exits. */
	@Test
	public void indicatorAndFailedChapter() throws Exception {
		// A socket that listens but never answers keeps the request hanging, so the indicator can
		// be checked while the request runs.
		try (java.net.ServerSocket hang = new java.net.ServerSocket(0)) {
			AppConfig.serverUrl = "http://127.0.0.1:" + hang.getLocalPort();
			start("c1", 7, false);
			assertEquals(VISIBLE, v.indicator.getVisibility());
		}
		// Closing the socket fails the request, and the chapter alert appears.
		Catalogue.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(INVISIBLE, v.indicator.getVisibility());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("章节加载失败", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The alert's button leaves the player without going to the shelf.
		left(false);
	}

	/** Taps toggle the controls; the mode switch, 1004's texts, 11. */
	@Test
	public void controlsAndTexts() throws Exception {
		start("c1", 7, true);
		// A tap shows the controls, and a second tap hides them.
		swipe(v.pageView, 10, 10);
		assertEquals(VISIBLE, v.controlsView.getVisibility());
		swipe(v.pageView, 10, 10);
		assertEquals(INVISIBLE, v.controlsView.getVisibility());
		View mode = a.findViewById(R.id.mode_btn);
		Handler h = v.handler;
		// The mode button flips AppConfig.autoPlay and toasts the new mode.
		say(mode.performClick() && AppConfig.autoPlay, "自动播放");
		say(mode.performClick() && !AppConfig.autoPlay, "手动播放");
		// Message 1004 with arg1 -1 toasts its obj, and without an obj it falls back to the
		// current mode text.
		say(h.sendMessage(h.obtainMessage(1004, -1, 0, "横屏")), "横屏");
		// Message 11 toasts its obj, as PlayerClient's order results do.
		say(h.sendMessage(h.obtainMessage(11, "你好")), "你好");
		say(h.sendMessage(h.obtainMessage(1004, -1, 0)), "手动播放");
	}

	/** Auto turns, next chapter, 104 after the last; nominal play ends in the grid. */
	@Test
	public void chapterAndBookEnd() throws Exception {
		AppConfig.autoPlay = true;
		start("c1", 7, true);
		// With auto play on, 3 s after the first page shows, the decoder turns to page 1.
		idle(3000);
		shown();
		assertEquals(1, v.decoder.index);
		// The next 3 s go past the last page, and the player moves on to chapter c1-2.
		idle(3000);
		Catalogue.waitFor(() -> "c1-2".equals(a.chapterId));
		shown();
		File info = new File(a.getFilesDir(), "info.xml");
		// Created so that its deletion at the end of the book can be seen.
		info.createNewFile();
		idle(3000);
		assertFalse(info.exists());
		// c1-2 is the book's last chapter, so the toast names Book1 and the player returns to the
		// shelf.
		assertEquals("漫画《 Book1》阅读完毕，返回列表页", toast());
		left(true);
		AppConfig.autoPlay = false;
		start("c1-2", 7, true);
		// Swiping past the last page by hand opens the grid instead, with the title and
		// buy-chapter rows gone.
		swipe(v.pageView, 200, 10);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(GONE, d.findViewById(R.id.grid_dialog_title_layout).getVisibility());
		assertEquals(GONE, d.findViewById(R.id.grid_dialog_buy_chapter_layout).getVisibility());
	}

	/** The popup keeps search, cancels, buys, plays another chapter, leaves. */
	@Test
	public void chapterPopup() throws Exception {
		AppConfig.autoPlay = true;
		start("c1", 7, true);
		// The chapters button opens a popup and pauses auto play.
		a.findViewById(R.id.chapters_btn).performClick();
		idle(0);
		Dialog d = ComicLivePlayerView.getDialog(v);
		assertTrue(d.isShowing() && v.decoder.paused);
		// The popup consumes the search key; back closes it and unpauses.
		assertTrue(key(d, KeyEvent.KEYCODE_SEARCH));
		key(d, KeyEvent.KEYCODE_BACK);
		assertFalse(d.isShowing() || v.decoder.paused);
		// Row 2 orders with type 2; after the switch to c1-2, the same row saves info.xml and
		// leaves.
		bought(popup(2), "2");
		// Row 1 plays the other chapter, and auto play resumes.
		popup(1).performClick();
		Catalogue.waitFor(() -> "c1-2".equals(a.chapterId));
		shown();
		assertFalse(v.decoder.paused);
		popup(2).performClick();
		assertTrue(new File(a.getFilesDir(), "info.xml").exists());
		left(true);
	}

	/** A failed page offers a retry that loads it. */
	@Test
	public void failedPageRetries() throws Exception {
		// c8 lists a page that the server does not hold yet.
		cat.write("chapters/c8.json", "{\"id\":\"c8\",\"pages\":[\"gone.png\"]}");
		start("c8", 7, false);
		Catalogue.waitFor(() -> ComicLivePlayerView.getDialog(v) != null);
		// The page is written only after the failure, so the retry, which skips stored images,
		// finds it.
		cat.write("gone.png", Catalogue.PNG);
		// The retry dialog's content is the failure text itself, and it is clickable.
		assertEquals("加载失败，重试", ((TextView) content()).getText());
		content().performClick();
		shown();
	}

	/** The menu; saveProgress on reopening; the ignoreEvents gate. */
	@Test
	public void menuAndProgress() throws Exception {
		start("c1", 7, true);
		// Moves to page 1, so the saved progress can be checked on reopening.
		swipe(v.pageView, 200, 10);
		shown();
		// Opening the options menu pauses, and closing it resumes and shows the controls.
		a.openOptionsMenu();
		idle(0);
		assertTrue(v.decoder.paused);
		a.closeOptionsMenu();
		idle(0);
		assertFalse(v.decoder.paused);
		assertEquals(VISIBLE, v.controlsView.getVisibility());
		// Item 1 shares the chapter name through ShareActivity; item 2 sets RESULT_OK and returns
		// to the shelf.
		shadowOf(a).clickMenuItem(1);
		Intent share = shadowOf(a).getNextStartedActivity();
		assertTrue(share.getComponent().getClassName().endsWith("ShareActivity"));
		assertEquals("第1话", share.getStringExtra("chaptername"));
		shadowOf(a).clickMenuItem(2);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		left(true);
		// Reopening c1 resumes at page 1, the progress saved on leaving.
		start("c1", 7, true);
		assertEquals(1, v.decoder.index);
		shadowOf(a).clickMenuItem(3);
		assertEquals("toDown", shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
		left(true);
		// Message 1 toggles the controls each time, even after the activity has finished.
		v.handler.sendEmptyMessage(1);
		idle(0);
		assertEquals(INVISIBLE, v.controlsView.getVisibility());
		v.handler.sendEmptyMessage(1);
		idle(0);
		assertEquals(VISIBLE, v.controlsView.getVisibility());
	}

	/** The back key's grid flips, turns each 5 s, opens a cover, stays, buys, leaves. */
	@Test
	public void bookGrid() throws Exception {
		start("c1", 7, true);
		Dialog d = grid();
		// Opening the grid pauses the page timer.
		assertTrue(v.decoder.paused);
		ViewFlipper f = d.findViewById(R.id.book_grid_flipper);
		// Next from the button and from the title reaches page 2; two previous clicks and a
		// leftward swipe then leave it at 1.
		d.findViewById(R.id.grid_dialog_next_page_btn_layout).performClick();
		d.findViewById(R.id.grid_dialog_next_title_layout).performClick();
		assertEquals(2, f.getDisplayedChild());
		d.findViewById(R.id.grid_dialog_prev_page_btn_layout).performClick();
		d.findViewById(R.id.grid_dialog_prev_title_layout).performClick();
		swipe(f, 200, 10);
		assertEquals(1, f.getDisplayedChild());
		// Swiping right returns to page 0, and the 5 s timer turns it to 1, then to 2.
		swipe(f, 10, 200);
		idle(5000);
		assertEquals(1, f.getDisplayedChild());
		idle(5000);
		f.getCurrentView().findViewById(R.id.book_grid_icon_layout1).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://x/5", view.getDataString());
		d.findViewById(R.id.grid_dialog_stay_btn).performClick();
		assertFalse(d.isShowing() || v.decoder.paused);
		// As the chapter's owner, orders go out with opened true; a chapter order is type 2 and a
		// package order type 3.
		AppConfig.currentUser = "o1";
		bought(grid().findViewById(R.id.grid_dialog_buy_chapter_layout), "2");
		bought(grid().findViewById(R.id.grid_dialog_buy_package_layout), "3");
		AppConfig.currentUser = null;
		grid().findViewById(R.id.grid_dialog_leave_btn).performClick();
		left(true);
	}

	/** Grid pages for 1, 2, 3, 7 and 0 books; an untagged slot. */
	@Test
	public void gridSlices() throws Exception {
		String got = "";
		ViewFlipper f = null;
		// Runs the grid with 1, 2, 3, 7 and 0 books.
		for (int n : new int[] {1, 2, 3, 7, 0}) {
			start("c1", n, false);
			f = grid().findViewById(R.id.book_grid_flipper);
			got += " " + f.getChildCount();
			for (int p = 0; p < f.getChildCount() * 3; p++) {
				ViewGroup slot = (ViewGroup) ((ViewGroup) f.getChildAt(p / 3)).getChildAt(p % 3);
				TextView name = (TextView) slot.getChildAt(1);
				// Each slot adds its name, - when the slot is hidden, or ? when the slot shows but
				// its name is hidden.
				got += slot.getVisibility() != VISIBLE ? "-" : name.getVisibility() != VISIBLE ? "?" : name.getText();
			}
		}
		// Seven books make three pages, the last showing B5 to B7 so that no slot is empty; zero
		// books give one page of slots with no name.
		assertEquals(" 1B1-- 1B1B2- 1B1B2B3 3B1B2B3B4B5B6B5B6B7 1???", got);
		f.findViewById(R.id.book_grid_icon_layout2).performClick();
		// A click on a slot with no book only toasts the network error.
		assertEquals("当前网络异常，请检查网络...", toast());
	}

	/** Grid rows by chapter fields: all, none, owner without price. */
	@Test
	public void gridRows() throws Exception {
		// c9 has an owner and a price label but no price.
		cat.write("chapters/c9.json", "{\"id\":\"c9\",\"ownerId\":\"o\",\"priceLabel\":\"全本\",\"pages\":[\"p1.png\"]}");
		String got = "";
		for (String id : new String[] {"c1", "c1-2", "c9"}) {
			start(id, 7, true);
			Dialog d = grid();
			// Visibility codes: 0 is VISIBLE and 8 is GONE.
			got += d.findViewById(R.id.grid_dialog_buy_chapter_layout).getVisibility() + "" + d.findViewById(R.id.grid_dialog_buy_package_layout).getVisibility();
		}
		// c1 shows both buy rows, c1-2 neither, and c9 only the package row.
		assertEquals("008808", got);
	}
}
