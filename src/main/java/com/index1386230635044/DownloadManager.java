/*
 * Keeps the bookshelf's progress dialog, the phone number prompt and its chapter downloads. Its
 * own handler runs on the main looper and acts on 37 and 711. showLoading keeps only the latest
 * ProgressDialog, which dismissLoading closes. sendRequest saves every requested chapter on a
 * background thread and reports 20 or 22 to the activity's handler. startDownload opens the player
 * on a saved file.
 */
package com.index1386230635044;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.*;

/**
 * The bookshelf's downloads of chapters, its progress dialog and its phone number dialog.
 */
public class DownloadManager {
	final BookshelfActivity activity;
	/** True when an error was already shown: message 22 then stays silent once. */
	public boolean errorShown;
	/** 37: a download is running; 711: a cover arrived. */
	public final Handler handler;
	private ProgressDialog progress;

	DownloadManager(final BookshelfActivity activity) {
		this.activity = activity;
		// Bound to the main looper, so a message sent from any thread is handled on the UI thread;
		// every message is claimed, and codes other than 37 and 711 do nothing.
		handler = new Handler(Looper.getMainLooper(), msg -> {
			if (msg.what == 37) activity.busy = true;
			if (msg.what == 711) ImageLoader.showTag(msg.obj);
			return true;
		});
	}

	public void showLoading(String text, boolean indeterminate, boolean cancelable, boolean cancelOnTouchOutside, boolean withTitle) {
		// With withTitle the app name is the title; otherwise there is none.
		progress = ProgressDialog.show(activity, withTitle ? activity.getString(R.string.app_name) : null, text, indeterminate, cancelable);
		progress.setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	void dismissLoading() {
		// progress is null until the first showLoading, and only the latest dialog is dismissed,
		// because each showLoading replaces the reference.
		if (progress != null) progress.dismiss();
	}

	/** Dialog 34 asks for the phone number that purchases need. */
	public void showDialog(int id) {
		final PopupDialog dialog = new PopupDialog(activity, R.style.MyDialog);
		View view = View.inflate(activity, R.layout.prompt, null);
		((TextView) view.findViewById(R.id.prompt_text)).setText("请输入您的手机号码");
		final EditText input = (EditText) view.findViewById(R.id.prompt_input);
		view.findViewById(R.id.prompt_ok).setOnClickListener(v -> {
			// The trimmed text is stored even when it is empty; cancel leaves the old number.
			AppConfig.phoneNumber = input.getText().toString().trim();
			dialog.dismiss();
		});
		view.findViewById(R.id.prompt_cancel).setOnClickListener(new CancelDialogClickListener(activity, dialog));
		dialog.setContent(view);
		dialog.setOnKeyListener(new SearchKeyListener(activity));
		dialog.show();
	}

	/**
	 * Saves each requested chapter to its DownloadCache file and records it; the shelf hears 20,
	 * or 22 on failure.
	 */
	public void sendRequest(int what, int arg, final RequestParams params) {
		new Thread(() -> {
			// One database helper per run, closed in finally on success and failure alike.
			DatabaseHelper db = new DatabaseHelper(activity);
			try {
				for (DownloadRequest request : params.requests) {
					// Marked true before the file is written and false after, so a failure in
					// between leaves the record true.
					db.saveDownload(request.type, request.categoryId, true);
					byte[] data = ServerRequest.read(params.config.url + "/chapter?id=" + request.categoryId);
					// try-with-resources closes the file even when the write throws.
					try (OutputStream out = new FileOutputStream(DownloadCache.file(request.type, request.categoryId))) {
						out.write(data);
					}
					db.saveDownload(request.type, request.categoryId, false);
				}
				// Reached only when every request succeeded; the first failure skips the rest and
				// sends 22 instead.
				RequestState.refreshNeeded = true;
				activity.handler.sendEmptyMessage(20);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(22);
			} finally {
				db.close();
			}
		}).start();
	}

	/** Plays a downloaded chapter file. */
	public void startDownload(String action, String categoryId, String title, String flag, String path, int downloadFlag) {
		// Mode 0 and the file path make PlayerActivity read the file instead of asking the server.
		activity.startActivity(activity.playIntent(categoryId, title, path, 0));
	}
}
