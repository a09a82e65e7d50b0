import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.index1386230635044.BookshelfActivity;
import com.index1386230635044.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookshelfStartTest {
	@Test
	public void startListsFirstPageOfCatalogue() throws Exception {
		new Catalogue(8);
		BookshelfActivity activity = Robolectric.setupActivity(BookshelfActivity.class);
		ListView list = activity.findViewById(R.id.book_list);
		Catalogue.waitFor(() -> list.getCount() == 6 && list.getChildCount() > 0);
		assertEquals("Book1", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
		System.out.println("rows shown: " + list.getChildCount());
	}
}
