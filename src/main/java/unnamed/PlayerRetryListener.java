/*
 * Retry click handler: closes the player's dialog, unpauses the decoder, flags its source for
 * retry, reopens it at 0 and sets load state 1.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerRetryListener implements View.OnClickListener
{
	final ComicLivePlayerView player;
	
	public PlayerRetryListener(ComicLivePlayerView player) {
		super();
		this.player = player;
	}
	
	@Override
	public void onClick(View view) {
		ComicLivePlayerView.setDialogShowing(player, false);
		// getDialog must be non-null here; there is no check like the one in PlayerBuyListener.
		ComicLivePlayerView.getDialog(player).cancel();
		if (player.decoder != null)
			player.decoder.setPaused(false);
		// With no decoder, nothing is reopened and the load state stays as it was.
		if (player.decoder != null) {
			if (player.decoder.source != null)
				player.decoder.source.retry = true;
			player.decoder.open(0);
			ComicLivePlayerView.setLoadState(player, 1);
		}
	}
}
