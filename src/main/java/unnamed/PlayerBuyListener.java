/*
 * Click handler that closes the player's dialog, saves progress, pauses, and buys the given
 * chapter with purchase type 2.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerBuyListener implements View.OnClickListener
{
	final ComicLivePlayerView player;
	final ChapterInfo chapter;
	
	public PlayerBuyListener(ComicLivePlayerView player, ChapterInfo chapter) {
		super();
		this.player = player;
		this.chapter = chapter;
	}
	
	@Override
	public void onClick(View view) {
		ComicLivePlayerView.setDialogShowing(player, false);
		if (ComicLivePlayerView.getDialog(player) != null) ComicLivePlayerView.getDialog(player).dismiss();
		
		player.saveProgress();
		
		// ownerId must be non-null, or equals throws; the chapter counts as opened when its owner
		// is the current user.
		boolean isOpened = chapter.ownerId.equals(AppConfig.currentUser);
		
		player.pause();
		player.purchaseHelper.purchase(chapter, 2, isOpened);
	}
}
