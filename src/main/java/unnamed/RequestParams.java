/*
 * Holds one config and the request fields; count starts at 6 and key at empty text, and addRequest
 * appends without dropping duplicates.
 */
package unnamed;

import java.util.ArrayList;

public class RequestParams {
	public final RequestConfig config;
	public String categoryId;
	public String channel;
	public String key = "";
	public int count = 6;
	public ArrayList<DownloadRequest> requests = new ArrayList<DownloadRequest>();

	public RequestParams(RequestConfig config) {
		this.config = config;
	}

	public void addRequest(DownloadRequest request) {
		requests.add(request);
	}
}
