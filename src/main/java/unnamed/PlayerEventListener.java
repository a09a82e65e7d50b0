/*
 * Turns player events into state changes: a PageEvent start sets state 1, an ActionEvent with code
 * 15 clears the pending event and sets state 2, and a ResultNode's customerType is copied into
 * AppConfig.
 */
package unnamed;

import com.index1386230635044.view.ComicLivePlayerView;

public final class PlayerEventListener implements PlayerListener
{
	final ComicLivePlayerView player;
	
	public PlayerEventListener(ComicLivePlayerView viewer) {
		super();
		this.player = viewer;
	}
	
	@Override
	public void onProgress(Object event, int code) {
		if (event instanceof ActionEvent) {
			// Other codes and other event types are ignored.
			if (((ActionEvent) event).getCode() == 15) {
				player.pendingEvent = null;
				ComicLivePlayerView.updateState(player, 2);
			}	
		}
	}
	
	@Override
	public void onData(Object data) {
		if (data instanceof ResultNode) {
			ResultValue customerType = ((ResultNode)data).get("customerType");
			// 用户类型
			if (customerType != null)
				AppConfig.customerType = customerType.asString();
		}
	}
	
	@Override
	public void onStart(Object type) {
		if (type instanceof PageEvent) {
			ComicLivePlayerView.updateState(player, 1);
		}
	}
}
