/*
 * Key handler for the player's dialog that consumes only the search key by returning true, leaving
 * every other key to the dialog's usual handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerKeyListener implements DialogInterface.OnKeyListener
{
	final ComicLivePlayerView player;
	
	public PlayerKeyListener(ComicLivePlayerView player) {
		super();
		this.player = player;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
