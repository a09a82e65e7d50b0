/*
 * One instance per grid slot, holding that slot's loading view; it runs on the main thread, so it
 * hides the view directly but shows the cover through the dialog's handler.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Hides the slot's loading view and has FlipHandler show the cover.
 */
final class GridCoverLoadCallback implements CoverLoadCallback
{
	final BookGridDialog owner;
	final View loadingView;

	GridCoverLoadCallback(BookGridDialog owner, View loadingView) {
		this.owner = owner;
		this.loadingView = loadingView;
	}

	@Override
	public void onLoaded(Drawable drawable, ImageView imageView, String url, boolean reload, int position) {
		// A null drawable is tagged too, and showTag then keeps the placeholder.
		imageView.setTag(drawable);
		loadingView.setVisibility(View.GONE);
		owner.handler.obtainMessage(711, imageView).sendToTarget();
	}
}
