/*
 * Built from a server JSON answer; each entry of the nested chapters array is parsed by this same
 * constructor, so every item there is itself a full ChapterInfo.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A chapter: its page images and, from the server, the chapter list of its book.
 */
public class ChapterInfo {
	public String id;
	public String bookId;
	public String name;
	public String ownerId;
	public String priceLabel;
	public String price;
	public ArrayList<String> pages = new ArrayList<String>();
	public ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

	public ChapterInfo() {
	}

	public ChapterInfo(JSONObject json) {
		// A null fallback keeps absent keys null instead of turning them into empty text.
		id = json.optString("id", null);
		bookId = json.optString("bookId", null);
		name = json.optString("name", null);
		ownerId = json.optString("ownerId", null);
		priceLabel = json.optString("priceLabel", null);
		price = json.optString("price", null);
		JSONArray array = json.optJSONArray("pages");
		// An absent pages array leaves the list empty instead of failing.
		for (int i = 0; array != null && i < array.length(); i++) pages.add(array.optString(i));
		array = json.optJSONArray("chapters");
		// Each element is parsed recursively; an absent array leaves the list empty, as with
		// pages.
		for (int i = 0; array != null && i < array.length(); i++) chapters.add(new ChapterInfo(array.optJSONObject(i)));
	}
}
