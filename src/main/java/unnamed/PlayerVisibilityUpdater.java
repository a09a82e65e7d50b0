/*
 * Runnable that makes the player's indicator VISIBLE unless the player reports it hidden,
 * otherwise INVISIBLE so it keeps its layout space, then redraws it.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerVisibilityUpdater implements Runnable
{
	final ComicLivePlayerView player;
	
	public PlayerVisibilityUpdater(ComicLivePlayerView player) {
		super();
		this.player = player;
	}
	
	@Override
	public void run() {
		if (!ComicLivePlayerView.isIndicatorHidden(player)) {
			player.indicator.setVisibility(View.VISIBLE);
			player.indicator.postInvalidate();
		} else {
			player.indicator.setVisibility(View.INVISIBLE);
			player.indicator.postInvalidate();
		}
	}
}
