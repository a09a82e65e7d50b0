/*
 * get wraps whatever JSON value is stored and returns null only for an absent name, so callers
 * must check before calling asString.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A server answer read by name.
 */
public class ResultNode {
	/** The network on which the operator bills without asking the VIP flag. */
	public static final int NETWORK_TYPE = NetworkType.NET_MOBILE;
	private final JSONObject json;

	public ResultNode(JSONObject json) {
		this.json = json;
	}

	public ResultValue get(String name) {
		return json.has(name) ? new ResultValue(json.opt(name)) : null;
	}
}
