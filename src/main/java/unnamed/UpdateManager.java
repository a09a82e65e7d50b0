/*
 * Runs an update check and an optional package download, each on its own thread, and sends every
 * result through UpdateHandler to the thread that created the manager. check writes the server's
 * fields into updateInfo before it sends message 1, so the handler reads them complete.
 * startDownload first builds the progress dialog and its views, then streams the package into
 * update.apk in the cache folder; installUpdate hands that file to the system. The skipped version
 * is read once at construction, so a version skipped later is seen only by the next manager.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Asks the server for a newer version (UpdateHandler message 1, or 2 with an error) and downloads
 * its package (messages 3, 4 and 5). A manual check shows its dialog and its "up to date"
 * answers; an automatic one passes over the version stored as skipped.
 */
public class UpdateManager {
	public final Activity activity;
	public final boolean manualCheck;
	public final boolean skipVersionEnabled;
	public final String skippedVersion;
	public final UpdateListener listener;
	public UpdateInfo updateInfo = new UpdateInfo();
	public long downloadedBytes;
	public Dialog checkDialog;
	public Dialog downloadDialog;
	public ProgressBar progressBar;
	public TextView progressText;
	final Handler handler = new UpdateHandler(this);
	final File file;

	public UpdateManager(Activity activity, boolean manualCheck, UpdateListener listener) {
		this.activity = activity;
		this.manualCheck = manualCheck;
		this.listener = listener;
		// Only automatic checks can skip a version; a manual check turns skipping off.
		skipVersionEnabled = !manualCheck;
		// Null when no version has ever been stored as skipped.
		skippedVersion = new PrefStore(activity, Context.MODE_PRIVATE).getString("skipVersion");
		file = new File(activity.getCacheDir(), "update.apk");
	}

	public void check() {
		// Kept in checkDialog; an automatic check shows nothing while it runs.
		if (manualCheck) checkDialog = ProgressDialog.show(activity, null, "正在检查更新...");
		new Thread(() -> {
			try {
				JSONObject json = ServerRequest.get("/update?version=" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
				// A missing code field makes getString throw, which, like a network failure, ends
				// in message 2.
				updateInfo.code = json.getString("code");
				updateInfo.version = json.optString("version");
				updateInfo.sizeText = json.optString("size");
				updateInfo.url = json.optString("url");
				// Sent only after every field is written, so the handler sees a complete
				// updateInfo.
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				// Message 2 carries the error text in obj.
				handler.obtainMessage(2, "检查更新失败，请稍后再试").sendToTarget();
			}
		}).start();
	}

	void startDownload() {
		// The horizontal style gives a determinate bar that the percent from message 3 can fill.
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressText = new TextView(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(progressBar);
		layout.addView(progressText);
		// Not cancelable by the back key or by touching outside it.
		downloadDialog = new AlertDialog.Builder(activity).setTitle("正在下载新版本").setView(layout).setCancelable(false).show();
		new Thread(() -> {
			try (InputStream in = new URL(updateInfo.url).openStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				// Starting at -1 makes the first chunk always report.
				int percent = -1;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					// Message 3 goes out only when the whole percent changes: for a size of
					// 1,000,000 bytes, the first 8192-byte chunk gives 0, the second (16384 bytes)
					// gives 1, the third gives 2.
					if (done * 100 / updateInfo.size != percent) {
						percent = (int) (done * 100 / updateInfo.size);
						// The percent travels in arg1.
						handler.obtainMessage(3, percent, 0).sendToTarget();
					}
				}
				// Message 4 only when the byte count matches the expected size exactly; a stream
				// that is short or long gives 5.
				handler.sendEmptyMessage(done == updateInfo.size ? 4 : 5);
			} catch (Exception e) {
				// Any exception, opening the URL included, also gives 5.
				handler.sendEmptyMessage(5);
			}
		}).start();
	}

	/** Asks the system to install the downloaded package. */
	void installUpdate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Typed as an Android package, so the system offers its installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	void resetProgress() {
		// progressBar must already exist, so this runs only after startDownload.
		downloadedBytes = 0;
		progressBar.setProgress(0);
	}

	void showDownloadFailed() {
		// A short toast with the download-failed text; downloadDialog is left as it is.
		Toast.makeText(activity, "新版本下载失败", Toast.LENGTH_SHORT).show();
	}
}
