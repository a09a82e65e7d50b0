/*
 * Carries out the player dialog's actions against one ComicLivePlayerView: share, save and exit,
 * return to the bookshelf, resume, and buy a chapter (purchase type 2) or a package (type 3).
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.index1386230635044.BookshelfActivity;
import com.index1386230635044.ShareActivity;
import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerActionListener implements PlayerCallback
{
	final ComicLivePlayerView player;
	
	public PlayerActionListener(ComicLivePlayerView player) {
		super();
		this.player = player;
	}
	
	@Override
	public void openShare() {
		Intent shareIntent = new Intent(player.activity, ShareActivity.class);
		// A null chapter name is sent as an empty string.
		shareIntent.putExtra("chaptername", (player.activity.chapterName == null ? "" : player.activity.chapterName));
		player.activity.startActivity(shareIntent);
	}
	
	@Override
	public void saveAndExit() {
		player.saveProgress();
		SessionUtils.save(AppConfig.KEY_CHAPTER, player.activity);
		Intent i = player.activity.getIntent();
		// The result hands back the activity's own launching intent.
		player.activity.setResult(Activity.RESULT_OK, i);
		
		// Only playMode 1 exits with true.
		if (player.activity.playMode == 1)
			player.activity.exit(true);
		else
			player.activity.exit(false);
	}
	
	@Override
	public void returnToShelf() {
		// Four global flags are cleared before the player is left.
		AppConfig.downloadMode = false;
		AppConfig.autoBuy = false;
		AppConfig.autoPlay = false;
		AppConfig.showPrompt = false;
		
		// Progress is saved before release() and finish() take the activity down.
		player.saveProgress();
		
		player.activity.release();
		
		player.activity.finish();
		// 通知书架已下载的章节
		Intent i2 = new Intent();
		// Carries the same isDown and chapterId extras as the shelf intent below.
		i2.setAction("toDown");
        i2.putExtra("isDown",true);
        i2.putExtra("chapterId",player.activity.chapterId);
        player.activity.sendBroadcast(i2);

		// 跳转
		Intent i = new Intent(player.activity, BookshelfActivity.class);
        // CLEAR_TOP reuses a shelf activity already in the task and closes the activities above
        // it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		i.putExtra("isDown",true);
        i.putExtra("chapterId",player.activity.chapterId);
		
		player.activity.startActivity(i);
	}
	
	@Override
	public void resumePlayback() {
		player.decoder.setPaused(false);
		// Message 1 is sent only while playing; otherwise only the decoder is unpaused.
		if (player.playing) player.handler.sendEmptyMessage(1);
	}
	
	@Override
	public void buyChapter() {
		player.saveProgress();
		// ownerId is dereferenced, so the chapter must have one; the grid dialog shows the
		// buy-chapter row only in that case.
		boolean isOpened = ComicLivePlayerView.getChapter(player).ownerId.equals(AppConfig.currentUser);
		
		player.pause();
		player.purchaseHelper.purchase(ComicLivePlayerView.getChapter(player), 2, isOpened);
	}
	
	@Override
	public void buyPackage() {
		player.saveProgress();
		// The buy-package row may show for a chapter without an ownerId: that chapter is not the user's.
		boolean isOpened = AppConfig.currentUser != null && AppConfig.currentUser.equals(ComicLivePlayerView.getChapter(player).ownerId);
		
		player.pause();
		player.purchaseHelper.purchase(ComicLivePlayerView.getChapter(player), 3, isOpened);
	}
}
