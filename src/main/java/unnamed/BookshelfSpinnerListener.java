/*
 * Stores the selected spinner position on the activity and loads a page only when the position
 * differs from initialIndex. Spinner positions are zero-based, while loadPage receives a one-based
 * page number.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.index1386230635044.BookshelfActivity;

/**
 * BookshelfActivity分页Spinner选择监听器
 */
public final class BookshelfSpinnerListener implements AdapterView.OnItemSelectedListener {
    final BookshelfActivity activity;

    public BookshelfSpinnerListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.spinnerPosition = position;

        // Selecting the position equal to initialIndex only records it. Any other position loads
        // the next page number, so position 2 loads page 3.
        if (activity.spinnerPosition != activity.initialIndex) {
            int pageIndex = activity.spinnerPosition + 1;
            BookshelfActivity.loadPage(activity, pageIndex);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // 空实现
    }
}
