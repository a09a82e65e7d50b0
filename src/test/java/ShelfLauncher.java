/*
 * Starts the server on port 0 so that a free port is picked, and sets AppConfig.serverUrl before
 * the activity exists so its first requests reach that server. The wait ends on either books in
 * the list or any toast, so a failed load also finishes. The latest toast text and the window's
 * visible text are then printed.
 */
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.index1386230635044.BookshelfActivity;
import com.index1386230635044.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;

/**
 * The app's start, with Robolectric as its host: serves the catalogue folder given as
 * -Dcatalogue=DIR with ContentServer, launches BookshelfActivity and prints what its screen
 * shows. Run: mvn test -Dtest=ShelfLauncher -Dcatalogue=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfLauncher {
	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer(new File(System.getProperty("catalogue")), 0);
		AppConfig.serverUrl = server.url();
		System.out.println("stand-in server: " + server.url());
		BookshelfActivity activity = Robolectric.setupActivity(BookshelfActivity.class);
		ListView list = activity.findViewById(R.id.book_list);
		Catalogue.waitFor(() -> list.getCount() > 0 || ShadowToast.getLatestToast() != null);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		// A hidden view ends the walk for its whole subtree, so text inside gone or invisible
		// containers is never printed; the rest prints depth first in child order.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("screen: " + ((TextView) view).getText());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
