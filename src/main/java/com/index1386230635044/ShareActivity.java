/*
 * Builds a plain text ACTION_SEND with the app name and, when the extra has text, the chapter name
 * in 《》, offers it through a chooser, then finishes at once.
 */
package com.index1386230635044;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the share text, with the chapter named by the "chaptername" extra, to the system's
 * share chooser.
 */
public class ShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String chapter = getIntent().getStringExtra("chaptername");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// A missing or empty name leaves the 《》 part out.
		send.putExtra(Intent.EXTRA_TEXT, "我在" + getString(R.string.app_name) + "看漫画" + (chapter == null || chapter.isEmpty() ? "" : "《" + chapter + "》"));
		startActivity(Intent.createChooser(send, "分享"));
		finish();
	}
}
