/*
 * A ViewFlipper that passes horizontal swipes to the book grid dialog it is given and shows a page
 * on request, sliding it in from the right for mode 1.
 */
package com.index1386230635044.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.index1386230635044.R;

import unnamed.BookGridDialog;

/**
 * A ViewFlipper whose swipe turns the book grid's pages.
 */
public class MyViewFlipper extends ViewFlipper {
	private BookGridDialog gridDialog;
	private float downX;

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGridDialog(BookGridDialog gridDialog) {
		this.gridDialog = gridDialog;
	}

	/** Shows page; mode 1 slides it in. */
	public void scrollToPage(int page, int mode) {
		// Any other mode clears the in-animation, so the page switches at once.
		setInAnimation(mode == 1 ? AnimationUtils.loadAnimation(getContext(), R.anim.dialog_book_grid_tran_in_right) : null);
		setDisplayedChild(page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) downX = event.getX();
		// Needs a grid dialog, and a move of more than 50 pixels either way; a move to the left
		// flips forward.
		if (event.getAction() == MotionEvent.ACTION_UP && gridDialog != null && Math.abs(event.getX() - downX) > 50) {
			if (event.getX() < downX) gridDialog.flipNext();
			else gridDialog.flipPrevious();
		}
		// Claims every touch, so the children never get them.
		return true;
	}
}
