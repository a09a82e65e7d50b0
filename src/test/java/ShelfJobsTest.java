/*
 * Drives BookshelfActivity under Robolectric against the HTTP server held by a Catalogue. It
 * checks the shelf's lists, paging, refresh rules, downloads, purchases, menu actions and
 * self-update through what the screen, dialogs, toasts, started intents and stored records show.
 * Each test gets a fresh activity from open() once the list has rows, and close() stops the
 * server. Loads finish off the test's own flow, so their results are awaited with
 * Catalogue.waitFor, while handler messages and posted work run only when idle() advances the main
 * looper. Shared static settings outlive a test, so tests that change them set them back.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.index1386230635044.BookshelfActivity;
import com.index1386230635044.PlayerActivity;
import com.index1386230635044.R;
import com.index1386230635044.ShareActivity;
import com.index1386230635044.view.MyViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {
	Catalogue catalogue;
	BookshelfActivity shelf;
	ListView list;

	@Before
	public void open() throws Exception {
		catalogue = new Catalogue(8);
		// sortMode is static, so it would keep the 1 that sortSwitchAndCategoryList leaves in it;
		// resetting it makes every test start from the same order.
		BookshelfActivity.sortMode = 0;
		shelf = Robolectric.setupActivity(BookshelfActivity.class);
		list = shelf.findViewById(R.id.book_list);
		// The list fills asynchronously; waiting for a first row keeps row(0, ...) in the tests
		// below from hitting a null child.
		Catalogue.waitFor(() -> list.getChildCount() > 0);
	}

	@After
	public void close() {
		catalogue.server.stop();
	}

	/**
	 * Advances the main looper's clock by millis and runs every message due within that time;
	 * idle(0) runs only what is already due, such as a handler message sent just before.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private View row(int index, int id) {
		return list.getChildAt(index).findViewById(id);
	}

	/**
	 * Gives null rather than throwing while the row is not laid out, so waitFor conditions can be
	 * tested before a load finishes.
	 */
	private String name(int index) {
		return list.getChildAt(index) == null ? null : ((TextView) row(index, R.id.item_name)).getText().toString();
	}

	/**
	 * A negative type clears the active network, so the activity sees no connection; any other
	 * type becomes a connected network of that kind.
	 */
	private void network(int type) {
		ConnectivityManager manager = shelf.getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void serverDownShowsMessage22() throws Exception {
		// The server is stopped before a second activity starts, so that activity's first request
		// fails and the error toast is what the test waits for.
		catalogue.server.stop();
		Robolectric.setupActivity(BookshelfActivity.class);
		Catalogue.waitFor(() -> ShadowToast.showedToast("添加下载任务出错了"));
	}

	@Test
	public void pageSpinnerLoadsThatSlice() throws Exception {
		Spinner spinner = shelf.findViewById(R.id.page_spinner);
		// Two pages are expected, and the second must hold just two books, with Book7 first.
		assertEquals(2, spinner.getCount());
		spinner.setSelection(1);
		Catalogue.waitFor(() -> list.getCount() == 2 && "Book7".equals(name(0)));
	}

	@Test
	public void progressLabelShowsShareOfCatalogue() throws Exception {
		Catalogue.waitFor(() -> "75%".equals(((TextView) shelf.findViewById(R.id.percent_view)).getText().toString()));
	}

	@Test
	public void refreshButtonsAskThenLoadAgain() throws Exception {
		// A stored phone number lets the confirm dialog go straight to loading; without one,
		// confirmAsksPhoneOnNetworkElseLoads expects a phone prompt instead.
		AppConfig.phoneNumber = "13800000000";
		catalogue.write("books.json", "[{\"categoryId\":\"c1\",\"bookName\":\"New\"}]");
		// Both refresh buttons go through the same confirm dialog, whose OK starts a reload of
		// books.json.
		for (int id : new int[] {R.id.refresh_btn, R.id.empty_refresh_btn}) {
			shelf.findViewById(id).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.prompt_ok).performClick();
			Catalogue.waitFor(() -> list.getCount() == 1 && "New".equals(name(0)));
			catalogue.write("books.json", "[]");
		}
	}

	@Test
	public void refreshMessagesAndOneSecondThrottle() throws Exception {
		shelf.findViewById(R.id.tab_left).performClick();
		idle(0);
		assertEquals("立即刷新", shelf.adapter.data);
		shelf.sendBroadcast(new Intent("toDown"));
		idle(0);
		assertEquals("延迟刷新", shelf.adapter.data);
		shelf.adapter.data = null;
		// Message 17 sent within a second of the last refresh is dropped, so data stays null;
		// after a real one-second sleep, the same message gets through.
		shelf.handler.sendEmptyMessage(17);
		idle(0);
		assertNull(shelf.adapter.data);
		Thread.sleep(1000);
		shelf.handler.sendEmptyMessage(17);
		idle(0);
		assertEquals("延迟刷新", shelf.adapter.data);
	}

	@Test
	public void sortSwitchAndCategoryList() throws Exception {
		shelf.findViewById(R.id.sort_btn).performClick();
		idle(0);
		// open() reset sortMode to 0, so one press must flip it to 1 and show a dialog.
		assertEquals(1, BookshelfActivity.sortMode);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shelf.findViewById(R.id.tab_right).performClick();
		// The right tab switches the adapter to mode 1, whose first row shows the category id c1
		// rather than a book name.
		Catalogue.waitFor(() -> shelf.adapter.mode == 1 && "c1".equals(name(0)));
	}

	@Test
	public void pagerTurnsThroughBooksAndWraps() {
		network(ConnectivityManager.TYPE_WIFI);
		MyViewFlipper pager = shelf.findViewById(R.id.pager);
		// With Wi-Fi, message 46 starts the pager turning by itself: 17.5 s of looper time must
		// bring it to child 5, and 4 s more must wrap it back to 0 rather than leave it stopped.
		shelf.handler.sendEmptyMessage(46);
		idle(17500);
		assertEquals(5, pager.getDisplayedChild());
		idle(4000);
		assertEquals(0, pager.getDisplayedChild());
	}

	@Test
	public void pagerStaysOnMobileWhenBusyOrSwitchedOff() {
		// The loading view marks that message 46 started a load; it must still be hidden after the
		// messages sent around the busy flag and with auto refresh off, and it must show once auto
		// refresh is back on.
		View loading = shelf.findViewById(R.id.loading_view);
		shelf.handler.sendEmptyMessage(46);
		network(ConnectivityManager.TYPE_WIFI);
		shelf.busy = true;
		shelf.handler.sendEmptyMessage(46);
		shelf.busy = false;
		AppConfig.autoRefreshEnabled = false;
		shelf.handler.sendEmptyMessage(46);
		idle(0);
		assertEquals(View.GONE, loading.getVisibility());
		AppConfig.autoRefreshEnabled = true;
		shelf.handler.sendEmptyMessage(46);
		idle(0);
		assertEquals(View.VISIBLE, loading.getVisibility());
	}

	@Test
	public void scrollingHidesThenShowsTitleBar() {
		View scroll = shelf.findViewById(R.id.scroll_view), title = shelf.findViewById(R.id.title_bar);
		// The first move hides the title bar at once; the second, sent after idle(0) has run
		// whatever the first posted, brings it back.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		assertEquals(View.GONE, title.getVisibility());
		idle(0);
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		assertEquals(View.VISIBLE, title.getVisibility());
	}

	@Test
	public void tappingBookOrCoverOpensPlayer() {
		// A row tap starts PlayerActivity with that row's chapter id, and the pager's child 1 does
		// the same for c2.
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("c1", intent.getStringExtra("chapterId"));
		((MyViewFlipper) shelf.findViewById(R.id.pager)).getChildAt(1).performClick();
		assertEquals("c2", shadowOf(shelf).getNextStartedActivity().getStringExtra("chapterId"));
	}

	@Test
	public void downloadSavesRecordsThenPlaysFile() throws Exception {
		// While busy, a download tap is ignored and no dialog opens.
		shelf.busy = true;
		row(0, R.id.item_download).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		shelf.busy = false;
		row(0, R.id.item_download).performClick();
		assertEquals("正在请求数据...", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage());
		// The download counts as done when the cache has a path for c1 and busy has cleared; c2
		// must stay uncached, and the stored record's first column must read false.
		Catalogue.waitFor(() -> DownloadCache.findPath(AppConfig.TYPE_COMIC, "c1") != null && !shelf.busy);
		assertTrue(ShadowToast.showedToast("已添加到下载队列中。。。"));
		assertNull(DownloadCache.findPath(AppConfig.TYPE_COMIC, "c2"));
		String path = DownloadCache.findPath(AppConfig.TYPE_COMIC, "c1");
		Cursor cursor = new DatabaseHelper(shelf).queryDownloads(AppConfig.TYPE_COMIC, "c1");
		assertTrue(cursor.moveToFirst());
		assertEquals("false", cursor.getString(0));
		// With the file cached and its record false, a further tap starts an activity carrying the
		// cached path instead of downloading again.
		row(0, R.id.item_download).performClick();
		assertEquals(path, shadowOf(shelf).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void queuedRecordOrCacheOffAsksServerAgain() throws Exception {
		// An empty file with a record saved as true must not play; the tap asks the server again,
		// and the test waits for the file to fill.
		File file = DownloadCache.file(AppConfig.TYPE_COMIC, "c1");
		file.createNewFile();
		new DatabaseHelper(shelf).saveDownload(AppConfig.TYPE_COMIC, "c1", true);
		row(0, R.id.item_download).performClick();
		assertNull(shadowOf(shelf).getNextStartedActivity());
		Catalogue.waitFor(() -> file.length() > 0 && !shelf.busy);
		// With the cache off, a filled file is fetched again instead of played; once the cache is
		// on, the same tap plays it.
		DownloadCache.get(shelf).setEnabled(false);
		// A FileOutputStream opened without append truncates the file to zero bytes.
		new FileOutputStream(file).close();
		row(0, R.id.item_download).performClick();
		assertNull(shadowOf(shelf).getNextStartedActivity());
		Catalogue.waitFor(() -> file.length() > 0 && !shelf.busy);
		DownloadCache.get(shelf).setEnabled(true);
		row(0, R.id.item_download).performClick();
		assertNotNull(shadowOf(shelf).getNextStartedActivity());
	}

	@Test
	public void purchaseAsksPhoneThenOrdersUnpaid() throws Exception {
		AppConfig.phoneNumber = null;
		// With no phone number, buying opens a phone prompt that consumes the search key and
		// closes on cancel.
		row(0, R.id.item_buy).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		assertTrue(phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		phone.findViewById(R.id.prompt_cancel).performClick();
		assertFalse(phone.isShowing());
		row(0, R.id.item_buy).performClick();
		phone = ShadowDialog.getLatestDialog();
		((TextView) phone.findViewById(R.id.prompt_input)).setText("13800000000");
		// OK stores the typed number in AppConfig.phoneNumber; the next purchase then goes to the
		// server and must end with the empty view shown and no player started.
		phone.findViewById(R.id.prompt_ok).performClick();
		assertEquals("13800000000", AppConfig.phoneNumber);
		row(0, R.id.item_buy).performClick();
		Catalogue.waitFor(() -> shelf.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(shelf).getNextStartedActivity());
	}

	@Test
	public void purchaseRulesPhoneVipNetworkAndPaid() throws Exception {
		// An all-zero number opens one dialog; with a proper number and Wi-Fi, the next tap must
		// open a different one.
		AppConfig.phoneNumber = "00000000000";
		row(0, R.id.item_buy).performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		AppConfig.phoneNumber = "13800000000";
		network(ConnectivityManager.TYPE_WIFI);
		row(0, R.id.item_buy).performClick();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		// With the VIP flag in multi-process preferences and the server told to take payment as
		// u1, buying row 1 must play chapter c2 and set currentUser to u1.
		PrefStore prefs = new PrefStore(shelf, Context.MODE_MULTI_PROCESS);
		prefs.putString(PrefStore.KEY_VIP, "true");
		prefs.close();
		catalogue.server.pay("u1", "vip");
		row(1, R.id.item_buy).performClick();
		Catalogue.waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		assertEquals("c2", shadowOf(shelf).getNextStartedActivity().getStringExtra("chapterId"));
		assertEquals("u1", AppConfig.currentUser);
		// Buying again after payment must not open a new dialog once the looper has run.
		row(1, R.id.item_buy).performClick();
		Dialog last = ShadowDialog.getLatestDialog();
		idle(0);
		assertSame(last, ShadowDialog.getLatestDialog());
		// currentUser is static and would otherwise leak into later tests.
		AppConfig.currentUser = null;
	}

	@Test
	public void confirmAsksPhoneOnNetworkElseLoads() throws Exception {
		AppConfig.phoneNumber = null;
		shelf.findViewById(R.id.refresh_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.prompt_ok).performClick();
		// The ternary turns isShown into a null check, so this asserts that the phone input is
		// showing while a network is present.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.prompt_input).isShown() ? "" : null);
		// With no network, the same OK skips the phone prompt and loads the rewritten books.json.
		network(-1);
		catalogue.write("books.json", "[{\"categoryId\":\"c1\",\"bookName\":\"New\"}]");
		shelf.findViewById(R.id.refresh_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.prompt_ok).performClick();
		Catalogue.waitFor(() -> "New".equals(name(0)));
	}

	@Test
	public void menuSharesRefreshesAndLogsOut() throws Exception {
		// Menu item 1 shares, item 2 empties the shelf and drops its label to 0%, and item 3 logs
		// out.
		shadowOf(shelf).clickMenuItem(1);
		assertEquals(ShareActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		shadowOf(shelf).clickMenuItem(2);
		assertEquals(0, shelf.adapter.getCount());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.empty_view).getVisibility());
		Catalogue.waitFor(() -> "0%".equals(((TextView) shelf.findViewById(R.id.percent_view)).getText().toString()));
		AppConfig.currentUser = "u1";
		DownloadCache.file(AppConfig.TYPE_COMIC, "c1").createNewFile();
		// Logout must store confirm as false, delete the cached c1 file and clear currentUser.
		shadowOf(shelf).clickMenuItem(3);
		assertEquals("false", new PrefStore(shelf, Context.MODE_MULTI_PROCESS).getString(PrefStore.KEY_CONFIRM));
		assertNull(DownloadCache.findPath(AppConfig.TYPE_COMIC, "c1"));
		assertNull(AppConfig.currentUser);
		// Restores the cache setting for the tests that follow.
		DownloadCache.get(shelf).setEnabled(true);
	}

	@Test
	public void backKeyDialogExitsApp() {
		// Back-key down and up open the exit dialog, which consumes the search key.
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything, including restoring the old manager below, while
		// checkExit turns System.exit into a SecurityException carrying the exit status, so the
		// JVM running the tests survives the exit button.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// idle(0) runs any exit that the click posted; reaching fail() means no exit happened.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(shelf.isFinishing());
	}

	private BookshelfActivity updateTo(String version, int size) throws Exception {
		// The package is size zero bytes named app.apk, update.json names it under the given
		// version, and the new activity's start-up check finds it.
		catalogue.write("app.apk", new byte[size]);
		catalogue.write("update.json", "{\"version\":\"" + version + "\",\"file\":\"app.apk\"}");
		return Robolectric.setupActivity(BookshelfActivity.class);
	}

	@Test
	public void automaticUpdateDownloadsPackageAndAsksToInstall() throws Exception {
		// 1500000 bytes is 1500000 / 1048576 = 1.43 MB, the figure the download dialog must show
		// at 100% once the install intent with the package-archive type has started.
		BookshelfActivity other = updateTo("1.1", 1500000);
		Catalogue.waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(other).getNextStartedActivity().getType());
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.43MB/100%", ((TextView) ((ViewGroup) shadowOf(download).getView()).getChildAt(1)).getText().toString());
		assertFalse(download.isShowing());
		assertFalse(other.busy);
	}

	@Test
	public void upToDateCodesSpeakOnlyToManualCheck() throws Exception {
		BookshelfActivity other = updateTo("1.0", 10);
		// A toast that never comes cannot be awaited, so the start-up check gets half a second of
		// real time before the test asserts that it stayed silent.
		Thread.sleep(500);
		idle(0);
		assertFalse(ShadowToast.showedToast("您使用的版本已经是最新了哦"));
		shadowOf(other).clickMenuItem(4);
		Catalogue.waitFor(() -> ShadowToast.showedToast("您使用的版本已经是最新了哦"));
		// 1.0 gave the equal answer, so 0.9 is older and must bring its own toast text and set
		// UpdateState.isLatest.
		catalogue.write("update.json", "{\"version\":\"0.9\",\"file\":\"app.apk\"}");
		shadowOf(other).clickMenuItem(4);
		Catalogue.waitFor(() -> ShadowToast.showedToast("您使用的版本已是最新了哦~") && UpdateState.isLatest);
	}

	@Test
	public void skippedVersionSuppressAndFailuresStopUpdate() throws Exception {
		// The activity from open() must report a failed update check.
		Catalogue.waitFor(() -> ShadowToast.showedToast("检查更新失败，请稍后再试"));
		PrefStore prefs = new PrefStore(shelf, Context.MODE_PRIVATE);
		// With 1.1 marked as skipped, the activities set up next and the manual check must start
		// nothing from shelf.
		prefs.putString("skipVersion", "1.1");
		prefs.close();
		updateTo("1.1", 100);
		Robolectric.buildActivity(BookshelfActivity.class, new Intent().putExtra("isDown", true)).setup();
		shadowOf(shelf).clickMenuItem(4);
		assertNull(shadowOf(shelf).getNextStartedActivity());
		assertNull(shadowOf(shelf).getNextStartedActivity());
		// missing.apk is never written, so fetching the package must fail with the download-failed
		// toast.
		catalogue.write("update.json", "{\"version\":\"1.2\",\"file\":\"missing.apk\"}");
		shadowOf(shelf).clickMenuItem(4);
		Catalogue.waitFor(() -> ShadowToast.showedToast("新版本下载失败"));
	}
}
