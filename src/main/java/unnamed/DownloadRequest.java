/*
 * A plain holder that the caller fills and then adds to RequestParams.requests; it has no logic.
 */
package unnamed;

/**
 * One chapter to download: categoryId names the chapter on the server.
 */
public class DownloadRequest {
	public String type;
	public String source;
	public String action;
	public String categoryId;
	public String title;
	public String extra;
	public int totalChapters;
	public String flag;
}
