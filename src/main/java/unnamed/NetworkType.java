/*
 * Codes returned by NetworkUtils.getNetworkType; zero means no connected network.
 */
package unnamed;

public final class NetworkType {
	public static final int NET_NONE = 0;
	public static final int NET_MOBILE = 1;
	public static final int NET_WIFI = 2;
}
