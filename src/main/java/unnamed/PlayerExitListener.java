/*
 * A click handler bound to a ComicLivePlayerView that reaches the player's activity for saving,
 * its playMode and exit.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerExitListener implements View.OnClickListener
{
	final ComicLivePlayerView player;
	
	public PlayerExitListener(ComicLivePlayerView player) {
		super();
		this.player = player;
	}
	
	/**
	 * Saves progress and the chapter key before closing the dialog and exiting. playMode 1 exits
	 * with true, any other mode with false.
	 */
	@Override
	public void onClick(View view) {
		// Both saves finish before the dialog closes and the activity exits, so the stored chapter
		// matches the one last shown.
		player.saveProgress();
		SessionUtils.save(AppConfig.KEY_CHAPTER, player.activity);
		
		// When no dialog is open, getDialog gives null, and the exit still happens.
		if (ComicLivePlayerView.getDialog(player) != null) ComicLivePlayerView.getDialog(player).dismiss();

		if (player.activity.playMode == 1)
			player.activity.exit(true);
		else
			player.activity.exit(false);
	}
}
