/*
 * Runnable that sets the CanvasView's percent view to its percent plus "%", so 7 reads "7%", then
 * invalidates it.
 */
package unnamed;

import com.index1386230635044.view.CanvasView;

public final class CanvasPercentUpdater implements Runnable
{
	final CanvasView view;
	
	public CanvasPercentUpdater(CanvasView view) {
		super();
		this.view = view;
	}
	
	@Override
	public void run() {
		CanvasView.getPercentView(view).setText(CanvasView.getPercent(view) + "%");
		CanvasView.getPercentView(view).invalidate();
	}
}
