/*
 * Shows one page of the catalogue as a list, with the same books as covers in a pager and a
 * spinner to choose the page. onCreate builds the views, registers the receiver and calls
 * loadPage(this, 1), which sets the page position and starts a BookshelfLoadThread.
 * DataModel.loadData fetches a page and swaps it into adapter.items through runOnUiThread, so it
 * can run off the main thread. onDownloadFinished then copies those items into books and rebuilds
 * the covers and the spinner. Listener and handler classes in the unnamed package reach the
 * private state only through the static accessors, and the static flags are shared by every
 * instance.
 */
package com.index1386230635044;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.index1386230635044.view.CanvasView;
import com.index1386230635044.view.MyViewFlipper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.*;

/**
 * The bookshelf: a page of the catalogue as a list, its covers in a turning pager, and the
 * download, purchase, refresh, update and exit flows of its listeners.
 */
public class BookshelfActivity extends Activity implements UpdateListener {
	/**
	 * Sent as the sort parameter of every page request in loadData; being static, it outlives this
	 * activity and applies to every instance.
	 */
	public static int sortMode;
	/**
	 * Set true when refreshList's prompt opens.
	 */
	public static boolean dialogOpen;
	/**
	 * Set true by onBackPressed just before the exit dialog shows.
	 */
	public static boolean exitDialogShowing;
	public static boolean exitPending;

	/**
	 * Takes the numbered messages that the click lambdas, the receiver and the download thread
	 * send; onDestroy removes whatever it still holds.
	 */
	public final BookshelfHandler handler = new BookshelfHandler(this);
	public DownloadManager downloadManager;
	public ShelfAdapter adapter;
	public RequestParams params;
	/**
	 * A snapshot of adapter.items taken in onDownloadFinished; the pager covers are built from
	 * this copy, so later changes to items do not shift them until the next call.
	 */
	public ArrayList<BookItem> books = new ArrayList<BookItem>();
	public View tabLeft;
	public View tabRight;
	/**
	 * Set by a negative onResult and by DownloadManager's message 37, cleared at the start of
	 * onDownloadFinished; isBusy reads it.
	 */
	public boolean busy;
	public boolean suppressUpdate;
	/**
	 * Zero-based, while pages shown to the user start at 1: getSelectedPage adds one, and loadPage
	 * subtracts one.
	 */
	public int spinnerPosition;
	/** The spinner position of the page loaded last. */
	public int initialIndex;
	/**
	 * An inner instance, so loadData reads this activity's params and adapter directly.
	 */
	private final DataModel model = new DataModel();
	/**
	 * Menu choices and onResult hand their work to it.
	 */
	private final PlayerCallback actions = new BookshelfActionListener(this);
	private View titleBar, contentsTitle, loadingView, emptyView;
	private ScrollView scrollView;
	private MyViewFlipper pager;
	private Spinner spinner;
	private CanvasView progressView;
	private long lastRefreshTime;
	private boolean loading, pendingRefresh, titleHidden;
	/**
	 * currentPage changes only through resetIndex and scheduleNext; downloadFlag only through
	 * setDownloadState.
	 */
	private int currentPage, downloadFlag;
	private final BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(17);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelf);
		DownloadCache.get(this);
		// DataModel and sendRequest build their URLs from params.config.url, and
		// onDownloadFinished divides by params.count, so params must exist before loadPage runs.
		params = new RequestParams(new RequestConfig());
		downloadManager = new DownloadManager(this);
		adapter = new ShelfAdapter();
		titleBar = findViewById(R.id.title_bar);
		contentsTitle = findViewById(R.id.contents_title);
		loadingView = findViewById(R.id.loading_view);
		emptyView = findViewById(R.id.empty_view);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		pager = (MyViewFlipper) findViewById(R.id.pager);
		spinner = (Spinner) findViewById(R.id.page_spinner);
		progressView = (CanvasView) findViewById(R.id.progress_view);
		// CanvasView has no label of its own; it is given this layout's percent TextView here.
		progressView.percentView = (TextView) findViewById(R.id.percent_view);
		tabLeft = findViewById(R.id.tab_left);
		tabRight = findViewById(R.id.tab_right);
		((ListView) findViewById(R.id.book_list)).setAdapter(adapter);
		findViewById(R.id.refresh_btn).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.empty_refresh_btn).setOnClickListener(new EmptyRefreshClickListener(this));
		findViewById(R.id.sort_btn).setOnClickListener(v -> handler.sendEmptyMessage(38));
		tabLeft.setOnClickListener(v -> {
			// Mode 0 makes getView show book names again instead of category ids, before the
			// handler hears 16.
			adapter.mode = 0;
			handler.sendEmptyMessage(16);
		});
		tabRight.setOnClickListener(v -> handler.sendEmptyMessage(36));
		spinner.setOnItemSelectedListener(new BookshelfSpinnerListener(this));
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		registerReceiver(downReceiver, new IntentFilter("toDown"), RECEIVER_NOT_EXPORTED);
		// Opened again by the player's return: no update dialog over it.
		suppressUpdate = getIntent().getBooleanExtra("isDown", false);
		// Page 1 becomes spinner position 0.
		loadPage(this, 1);
		handler.sendEmptyMessage(46);
		// Reports to onResult; the menu's own check passes true here instead of false.
		new UpdateManager(this, false, this).check();
	}

	@Override
	protected void onDestroy() {
		// The receiver goes first, and pending messages are dropped, so no broadcast or message
		// reaches a destroyed activity.
		unregisterReceiver(downReceiver);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1 to 4 are the cases of onOptionsItemSelected.
		menu.add(0, 1, 0, "分享");
		menu.add(0, 2, 0, "刷新");
		menu.add(0, 3, 0, "注销");
		menu.add(0, 4, 0, "检查更新");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			actions.onShare();
			break;
		case 2:
			actions.onRefresh();
			break;
		case 3:
			actions.onLogout();
			break;
		case 4:
			new UpdateManager(this, true, this).check();
			break;
		}
		// Claims every item, including ids that match no case.
		return true;
	}

	/** An update download keeps the shelf busy until it is done. */
	@Override
	public void onResult(int result) {
		if (result < 0) busy = true;
		else actions.onUnlock();
	}

	@Override
	public void onBackPressed() {
		exitDialogShowing = true;
		new AlertDialog.Builder(this).setMessage("确定要退出吗？").setPositiveButton("退出", new ExitClickListener(this))
				.setNegativeButton("取消", null).setOnKeyListener(new ExitKeyListener(this)).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void dismissProgress() {
		downloadManager.dismissLoading();
	}

	/** Shows how much of the catalogue the loaded pages cover. */
	public void setProgress(int shown, double percent) {
		// The shown count is not used; the percent is cut to an int, so 37.9 draws as 37.
		progressView.setPercent((int) percent);
	}

	/** Starts the player on a chapter of the server, or on a downloaded chapter file. */
	Intent playIntent(String chapterId, String title, String path, int mode) {
		// Building the intent also sets the global book name, so build it only when the player is
		// about to start.
		AppConfig.currentBookName = title;
		// The books extra is the cached comic list of maps, or null while no comic page has been
		// loaded.
		return new Intent(this, PlayerActivity.class).putExtra("chapterId", chapterId).putExtra("path", path)
				.putExtra("mode", mode).putExtra("books", model.cache.get(AppConfig.TYPE_COMIC));
	}

	public static void openBook(BookshelfActivity activity, Activity from, BookItem item) {
		// Mode 1 and a null path make PlayerActivity ask the server for the chapter.
		from.startActivity(activity.playIntent((String) item.extras.get("categoryId"), (String) item.extras.get("bookName"), null, 1));
	}

	/** Orders the book; a paid answer opens it, an unpaid one shows the empty view. */
	public static void buyBook(BookshelfActivity activity, BookItem item) {
		// Both names are URL-encoded; the phone number is appended as DownloadManager's prompt
		// stored it.
		ServerRequest.send("/order?type=1&categoryId=" + Uri.encode((String) item.extras.get("categoryId")) + "&bookName="
				+ Uri.encode((String) item.extras.get("bookName")) + "&phone=" + AppConfig.phoneNumber, BookItem.class, new BookshelfCallback(activity));
	}

	public static void loadPage(BookshelfActivity activity, int page) {
		// Page 1 gives position 0 to both fields, so the spinner and the last loaded index agree.
		activity.spinnerPosition = activity.initialIndex = page - 1;
		new BookshelfLoadThread(activity).start();
	}

	/** Asks before loading the selected page again. */
	public static void refreshList(BookshelfActivity activity) {
		dialogOpen = true;
		// Reuses the prompt layout with its text input hidden.
		View view = View.inflate(activity, R.layout.prompt, null);
		((TextView) view.findViewById(R.id.prompt_text)).setText("重新加载第" + getSelectedPage(activity) + "页？");
		view.findViewById(R.id.prompt_input).setVisibility(View.GONE);
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).show();
		// The buttons get their listeners after show(), since the listeners need the dialog that
		// show() returns.
		view.findViewById(R.id.prompt_ok).setOnClickListener(new ConfirmClickListener(activity, dialog));
		view.findViewById(R.id.prompt_cancel).setOnClickListener(new DismissClickListener(activity, dialog));
	}

	/** After a page load or a download: the list, the pager's covers and the page spinner. */
	public static void onDownloadFinished(BookshelfActivity activity) {
		activity.busy = false;
		AppConfig.downloadPending = false;
		// Copying makes books independent of later changes to adapter.items.
		activity.books = new ArrayList<BookItem>(activity.adapter.items);
		// Old covers go first, so the pager holds exactly one cover per current book.
		activity.pager.removeAllViews();
		for (int i = 0; i < activity.books.size(); i++) {
			final BookItem book = activity.books.get(i);
			ImageView cover = new ImageView(activity);
			// Each click passes its own book, because the lambda captures the final book of its
			// loop step.
			cover.setOnClickListener(v -> new BookshelfDataCallback(activity).onData(book));
			activity.pager.addView(cover);
			// The loop index goes as the load's position, and bookshelf_add is the placeholder
			// image.
			ImageLoader.getInstance().load(activity, cover, (String) book.extras.get("bookCoverUrl"), new CoverImageCallback(activity), false, i, R.drawable.bookshelf_add);
		}
		// Rounds up: a total of 45 with 20 per page gives (45 + 19) / 20 = 3 pages; a total of 0
		// gives no pages.
		int pages = (activity.model.total + activity.params.count - 1) / activity.params.count;
		// The spinner is rebuilt only when the page count changes, so an unchanged count keeps the
		// user's selection; after a rebuild the selection is set back to spinnerPosition.
		if (activity.spinner.getCount() != pages) {
			String[] names = new String[pages];
			for (int i = 0; i < pages; i++) names[i] = "第" + (i + 1) + "页";
			activity.spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names));
			activity.spinner.setSelection(activity.spinnerPosition);
		}
		// Visible only when the loaded page has no books.
		activity.emptyView.setVisibility(activity.adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public static void showCategoryList(BookshelfActivity activity) {
		activity.adapter.notifyDataSetChanged();
	}

	public static void showEmpty(BookshelfActivity activity) {
		activity.emptyView.setVisibility(View.VISIBLE);
	}

	public static DataModel getDataModel(BookshelfActivity activity) {
		return activity.model;
	}

	public static View getEmptyView(BookshelfActivity activity) {
		return activity.emptyView;
	}

	public static View getLoadingView(BookshelfActivity activity) {
		return activity.loadingView;
	}

	public static View getTitleBar(BookshelfActivity activity) {
		return activity.titleBar;
	}

	public static View getContentsTitleView(BookshelfActivity activity) {
		return activity.contentsTitle;
	}

	public static ScrollView getScrollView(BookshelfActivity activity) {
		return activity.scrollView;
	}

	public static MyViewFlipper getPager(BookshelfActivity activity) {
		return activity.pager;
	}

	/**
	 * These fixed values are handed to the listener classes through their accessors.
	 */
	public static int getPagerMode(BookshelfActivity activity) {
		return 1;
	}

	public static long getLongDelay(BookshelfActivity activity) {
		return 3000L;
	}

	public static long getShortDelay(BookshelfActivity activity) {
		return 1000L;
	}

	public static int getSelectedPage(BookshelfActivity activity) {
		return activity.spinnerPosition + 1;
	}

	public static int getCurrentPage(BookshelfActivity activity) {
		return activity.currentPage;
	}

	public static void resetIndex(BookshelfActivity activity, int index) {
		activity.currentPage = index;
	}

	/**
	 * Only increments; nothing here bounds it by the page count.
	 */
	public static void scheduleNext(BookshelfActivity activity) {
		activity.currentPage++;
	}

	public static void setLoading(BookshelfActivity activity, boolean loading) {
		activity.loading = loading;
	}

	public static boolean isBusy(BookshelfActivity activity) {
		return activity.busy;
	}

	public static void setPendingRefresh(BookshelfActivity activity, boolean pending) {
		activity.pendingRefresh = pending;
	}

	public static boolean hasPendingRefresh(BookshelfActivity activity) {
		return activity.pendingRefresh;
	}

	public static long getLastRefreshTime(BookshelfActivity activity) {
		return activity.lastRefreshTime;
	}

	public static void setLastRefreshTime(BookshelfActivity activity, long time) {
		activity.lastRefreshTime = time;
	}

	public static boolean isTitleHidden(BookshelfActivity activity) {
		return activity.titleHidden;
	}

	public static void setTitleHidden(BookshelfActivity activity, boolean hidden) {
		activity.titleHidden = hidden;
	}

	public static void setDownloadState(BookshelfActivity activity, int state) {
		activity.downloadFlag = state;
	}

	public static int getDownloadFlag(BookshelfActivity activity) {
		return activity.downloadFlag;
	}

	/** The catalogue as the server gives it, a page at a time; cache keeps a type's books as maps. */
	public class DataModel {
		/**
		 * Keyed by book type; each value is the list of BookItem extras maps from the last load of
		 * that type.
		 */
		public final HashMap<String, ArrayList> cache = new HashMap<String, ArrayList>();
		int total;

		/**
		 * pageIndex is zero-based and the server's page one-based. It returns true after posting
		 * the swap of items, or false on any exception, for example a missing "books" or "total"
		 * field.
		 */
		public boolean loadData(String key, String type, String source, int count, ArrayList items, int pageIndex) {
			try {
				JSONObject json = ServerRequest.get(params.config.url + "/books?page=" + (pageIndex + 1) + "&count=" + count + "&key="
						+ Uri.encode(key) + "&type=" + type + "&source=" + source + "&sort=" + sortMode);
				JSONArray array = json.getJSONArray("books");
				ArrayList<BookItem> loaded = new ArrayList<BookItem>();
				ArrayList maps = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					loaded.add(new BookItem(array.getJSONObject(i)));
					// The cached maps are the same objects as the books' extras, not copies.
					maps.add(loaded.get(i).extras);
				}
				// Read on this thread and captured as a final value, so the posted update gets a
				// fixed number.
				final int all = json.getInt("total");
				// The list changes on the main thread only, before the load's message.
				runOnUiThread(() -> {
					total = all;
					cache.put(type, maps);
					items.clear();
					items.addAll(loaded);
					adapter.notifyDataSetChanged();
				});
				// Runs right after the post, so the bar may move before the list changes. Second
				// page (pageIndex 1), count 20, 15 loaded, total 35: 100 * (20 + 15) / 35 = 100.
				setProgress(loaded.size(), 100.0 * (pageIndex * count + loaded.size()) / all);
				return true;
			} catch (Exception e) {
				// An exception before runOnUiThread leaves total, cache and the list as they were.
				e.printStackTrace();
				return false;
			}
		}
	}

	/** Rows of the loaded books; mode 1 lists their categories. */
	public class ShelfAdapter extends BaseAdapter {
		/**
		 * 1 shows each row's categoryId instead of its bookName; the left tab sets it back to 0.
		 */
		public int mode;
		public final ArrayList<BookItem> items = new ArrayList<BookItem>();
		/** Why the list was shown again. */
		public Object data;

		/**
		 * Storing the reason also redraws every row.
		 */
		public void setData(Object data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			BookshelfActivity activity = BookshelfActivity.this;
			BookItem item = items.get(position);
			// A new row is inflated for every call, so each row gets fresh listeners and its own
			// cover load.
			view = View.inflate(activity, R.layout.book_item, null);
			((TextView) view.findViewById(R.id.item_name)).setText((String) item.extras.get(mode == 1 ? "categoryId" : "bookName"));
			// The position is passed with the load, and each row's progress bar goes to its
			// CoverProgressCallback.
			ImageLoader.getInstance().load(activity, (ImageView) view.findViewById(R.id.item_cover), (String) item.extras.get("bookCoverUrl"),
					new CoverProgressCallback(activity, (ProgressBar) view.findViewById(R.id.item_loading)), false, position, R.drawable.bookshelf_add);
			view.setOnClickListener(new BookshelfItemClickListener(activity, item));
			view.findViewById(R.id.item_download).setOnClickListener(new DownloadClickListener(activity, item, (String) item.extras.get("bookName")));
			view.findViewById(R.id.item_buy).setOnClickListener(new PurchaseClickListener(activity, item));
			return view;
		}
	}
}
