/*
 * Builds a temporary catalogue folder, starts ContentServer on it, and points AppConfig.serverUrl
 * at that server, so every app request reads test data. Chapter files use ChapterInfo's JSON
 * names, so the app parses them as real answers. waitFor is how tests let worker threads finish:
 * it alternates idling the Robolectric main looper with short sleeps.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import unnamed.AppConfig;

/**
 * A catalogue folder made for a test and served by ContentServer, with the app pointed at it:
 * books Book1.., each with chapter cN of two pages; cN has a second chapter cN-2 of one page.
 */
class Catalogue {
	/**
	 * The same bytes are written as cover.png, p1.png and p2.png, so every image loads the same
	 * way.
	 */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	final File dir;
	final ContentServer server;

	Catalogue(int books) throws Exception {
		dir = Files.createTempDirectory("catalogue").toFile();
		// Holds one JSON file per chapter, named by chapter id.
		new File(dir, "chapters").mkdir();
		JSONArray list = new JSONArray();
		for (int i = 1; i <= books; i++) {
			// Every book shares cover.png and lists two chapters.
			list.put(new JSONObject().put("categoryId", "c" + i).put("bookName", "Book" + i).put("bookCoverUrl", "cover.png")
					.put("bookPath", "http://example.com/book/" + i).put("totalChapters", 2));
			JSONArray chapters = new JSONArray().put(new JSONObject().put("id", "c" + i).put("name", "第1话").put("bookId", "b" + i))
					.put(new JSONObject().put("id", "c" + i + "-2").put("name", "第2话").put("bookId", "b" + i));
			// The first chapter has owner o1, a price label, a price and two pages, which
			// PlayerJobsTest relies on for orders and page turns.
			write("chapters/c" + i + ".json", new JSONObject().put("id", "c" + i).put("bookId", "b" + i).put("name", "第1话").put("ownerId", "o1")
					.put("priceLabel", "全本").put("price", "5").put("pages", new JSONArray().put("p1.png").put("p2.png")).put("chapters", chapters).toString());
			// The second chapter has no owner or price fields and one page, so its grid shows
			// neither buy row.
			write("chapters/c" + i + "-2.json", new JSONObject().put("id", "c" + i + "-2").put("bookId", "b" + i).put("name", "第2话")
					.put("pages", new JSONArray().put("p1.png")).put("chapters", chapters).toString());
		}
		write("books.json", list.toString());
		write("cover.png", PNG);
		write("p1.png", PNG);
		write("p2.png", PNG);
		// Started only once every file exists.
		server = new ContentServer(dir, 0);
		AppConfig.serverUrl = server.url();
	}

	void write(String name, Object data) throws Exception {
		// Byte arrays are written raw, and anything else as its UTF-8 text.
		Files.write(new File(dir, name).toPath(), data instanceof byte[] ? (byte[]) data : data.toString().getBytes("UTF-8"));
	}

	/** Runs the main looper until the condition holds, as the app's threads answer. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of about 10 ms, roughly five seconds, before the final assertion
		// fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more, so a timeout fails as a plain assertion error.
		assertTrue(condition.getAsBoolean());
	}
}
