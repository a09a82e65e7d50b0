/*
 * Shows or hides the activity's title bar while the bookshelf scrolls. On each move event it reads
 * the contents title view's y position in the window and compares it with the status bar height
 * plus a fixed title bar height. The bar is shown when the title is at or above that line and
 * hidden when it is at or below it. The activity's title-hidden flag records the current state, so
 * each branch acts only on a change. Positions are logged for debugging, and the event is never
 * consumed.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity滚动触摸监听器
 * 用于控制标题栏的显示/隐藏
 */
public final class ScrollTouchListener implements View.OnTouchListener {
    final BookshelfActivity activity;

    public ScrollTouchListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_MOVE is handled. Down, up and cancel events pass straight through.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int[] location = new int[2];
            BookshelfActivity.getContentsTitleView(activity).getLocationInWindow(location);

            int[] location1 = new int[2];
            BookshelfActivity.getContentsTitleView(activity).getLocationOnScreen(location1);

            Log.d("ShelfScroll", "--location--y:" + location[1]);
            Log.d("ShelfScroll", "--location2--y:" + location1[1]);
            Log.i("ShelfScroll", "ACTION_MOVE Y=" + BookshelfActivity.getScrollView(activity).getScrollY());

            if (BookshelfActivity.getTitleBar(activity) != null &&
                BookshelfActivity.getContentsTitleView(activity) != null) {

                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // The top of the window's visible display frame is taken as the status bar height.
                int statusBarHeight = frame.top;
                // The title bar height comes from DisplayUtils.dpToPx with 50 and a fixed factor
                // of 1.5, not from a value measured on the view.
                int titleBarHeight = DisplayUtils.dpToPx(50.0F, 1.5F);

                Log.i("ShelfScroll", "statusBarHeight+titleHeight=" + (statusBarHeight + titleBarHeight));

                if (BookshelfActivity.isTitleHidden(activity)) {
                    Log.i("ShelfScroll", "contentsTitleCntView.getTop Y=" + BookshelfActivity.getContentsTitleView(activity).getTop());

                    // y grows downward, so a smaller y means the title has scrolled up. For
                    // example, with a 113 px line, a title at y 100 brings back a hidden bar.
                    if (location[1] <= statusBarHeight + titleBarHeight) {
                        BookshelfActivity.getTitleBar(activity).setVisibility(View.VISIBLE);
                        BookshelfActivity.setTitleHidden(activity, false);
                    }
                }

                if (!BookshelfActivity.isTitleHidden(activity)) {
                    // With the same 113 px line, a title at y 150 hides a visible bar and sets the
                    // flag.
                    if (location[1] >= statusBarHeight + titleBarHeight) {
                        BookshelfActivity.getTitleBar(activity).setVisibility(View.GONE);
                        BookshelfActivity.setTitleHidden(activity, true);
                    }
                }
            }
        }
        // Returning false leaves the event to the scroll view's own scrolling.
        return false;
    }
}
