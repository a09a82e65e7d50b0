/*
 * The URL is copied when the object is made, so a later change to AppConfig.serverUrl does not
 * affect it.
 */
package unnamed;

/**
 * Where a request goes: the server URL at the time it was made.
 */
public class RequestConfig {
	public String url = AppConfig.serverUrl;
}
