/*
 * Runnable that writes the CanvasView's percent with a trailing sign, so 42 shows as "42%", then
 * invalidates the text view.
 */
package unnamed;

import com.index1386230635044.view.CanvasView;

public final class CanvasPercentRefresher implements Runnable
{
	final CanvasView view;
	
	public CanvasPercentRefresher(CanvasView view) {
		super();
		this.view = view;
	}
	
	@Override
	public void run() {
		CanvasView.getPercentView(view).setText(CanvasView.getPercent(view) + "%");
		CanvasView.getPercentView(view).invalidate();
	}
}
