/*
 * A Robolectric test of the bookshelf's first screen against a served catalogue of eight books. It
 * expects a first page of six rows, a toast saying the books joined the download queue, and covers
 * in both the list and the featured pager shown from their tags.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.index1386230635044.BookshelfActivity;
import com.index1386230635044.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookshelfStartTest {
	@Test
	public void startListsFirstPageWithCovers() throws Exception {
		// Made before the activity, so AppConfig.serverUrl already points at the test server.
		new Catalogue(8);
		BookshelfActivity activity = Robolectric.setupActivity(BookshelfActivity.class);
		ListView list = activity.findViewById(R.id.book_list);
		// Waits, because rows appear only after a worker thread answers on the main looper.
		Catalogue.waitFor(() -> list.getCount() == 6 && list.getChildCount() > 0);
		assertEquals("Book1", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
		assertTrue(ShadowToast.showedToast("已添加到下载队列中。。。"));
		ImageView cover = list.getChildAt(0).findViewById(R.id.item_cover), featured = (ImageView) ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
		// An equal drawable and tag means the loaded image is on screen, not just tagged.
		Catalogue.waitFor(() -> cover.getDrawable() == cover.getTag() && featured.getDrawable() == featured.getTag());
		// The loading view hides once the cover's load callback has run.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_loading).getVisibility());
	}
}
