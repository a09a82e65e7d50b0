/*
 * Click handler that opens its book item by passing the activity, as both arguments, and the item
 * to BookshelfActivity.openBook.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.BookshelfActivity;

public final class BookshelfItemClickListener implements View.OnClickListener
{
	final BookshelfActivity activity;
	final BookItem item;
	
	public BookshelfItemClickListener(BookshelfActivity activity, BookItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View view) {
		BookshelfActivity.openBook(activity, activity, item);
	}
}
