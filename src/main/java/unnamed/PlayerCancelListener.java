/*
 * On dialog cancel, clears the player's dialog-showing flag and unpauses the decoder, without
 * sending the handler message that resumePlayback sends.
 */
package unnamed;

import android.content.DialogInterface;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerCancelListener implements DialogInterface.OnCancelListener
{
	final ComicLivePlayerView player;
	
	public PlayerCancelListener(ComicLivePlayerView player) {
		super();
		this.player = player;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		ComicLivePlayerView.setDialogShowing(player, false);
		player.decoder.setPaused(false);
	}
}
