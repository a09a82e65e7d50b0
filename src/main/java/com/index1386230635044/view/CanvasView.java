/*
 * Draws a progress bar filled to the percent that setPercent gives, and keeps the percentView
 * label that the shelf attaches. setPercent can run on any thread because it only stores the value
 * and posts the redraw and the label update.
 */
package com.index1386230635044.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.CanvasPercentUpdater;

/**
 * A progress bar drawn on its canvas; its label, percentView, shows the percent.
 */
public class CanvasView extends View {
	private final Paint paint = new Paint();
	/**
	 * Starts at -1, so the first call with any percent from 0 to 100 passes the unchanged check.
	 */
	private int percent = -1;
	public TextView percentView;

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF2196F3);
	}

	public static TextView getPercentView(CanvasView view) {
		return view.percentView;
	}

	public static int getPercent(CanvasView view) {
		return view.percent;
	}

	/** May be called from any thread. */
	public void setPercent(int percent) {
		// An unchanged value posts no redraw and no label update.
		if (percent == this.percent) return;
		this.percent = percent;
		postInvalidate();
		post(new CanvasPercentUpdater(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A width of 300 at 40 percent fills 300 * 40 / 100 = 120 pixels from the left.
		canvas.drawRect(0, 0, getWidth() * percent / 100F, getHeight(), paint);
	}
}
