/*
 * Copies every field of the server's JSON object into extras as text with optString, and also
 * parses totalChapters as an int, which is 0 when it is absent.
 */
package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A book of the catalogue; extras holds the server's fields as text.
 */
public class BookItem {
	public HashMap extras = new HashMap();
	public int totalChapters;

	public BookItem(JSONObject json) {
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			extras.put(key, json.optString(key));
		}
		totalChapters = json.optInt("totalChapters");
	}
}
