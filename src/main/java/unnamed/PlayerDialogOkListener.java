/*
 * Dialog button handler that exits the player activity with false for any button, since which is
 * not read.
 */
package unnamed;

import android.content.DialogInterface;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerDialogOkListener implements DialogInterface.OnClickListener
{
	final ComicLivePlayerView player;
	
	public PlayerDialogOkListener(ComicLivePlayerView player) {
		super();
		this.player = player;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		player.activity.exit(false);
	}
}
