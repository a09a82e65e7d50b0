/*
 * Any connected network that is not mobile counts as Wi-Fi, so other kinds also give NET_WIFI; no
 * active network, or one not connected, gives NET_NONE.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return NetworkType.NET_NONE;
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.NET_MOBILE : NetworkType.NET_WIFI;
	}
}
