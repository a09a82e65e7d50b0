/*
 * UpdateManager.check fills this; sizeText holds the answer's size field as text.
 */
package unnamed;

/**
 * The server's answer to an update check.
 */
public class UpdateInfo {
	public String code;
	public String version;
	public String sizeText;
	public long size;
	public String url;
}
