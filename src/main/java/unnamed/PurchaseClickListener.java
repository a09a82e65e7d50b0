/*
 * Purchase click handler that acts only when no user is logged in. It buys the item directly when
 * the VIP preference or the network type allows and a usable phone number is set; otherwise it
 * asks the download manager to show dialog 34.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.index1386230635044.BookshelfActivity;

public final class PurchaseClickListener implements View.OnClickListener
{
	final BookshelfActivity activity;
	final BookItem item;
	
	public PurchaseClickListener(BookshelfActivity activity, BookItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View view) {
		if (!SessionUtils.isLoggedIn()) {
			int networkType = NetworkUtils.getNetworkType(activity);
			PrefStore prefStore = new PrefStore(activity, Context.MODE_MULTI_PROCESS);
			String vipValue = prefStore.getString(PrefStore.KEY_VIP);
			
			// parseBoolean is true only for "true" in any case, so a missing VIP value counts as
			// false; the phone number must also be non-null and none of the four rejected
			// literals.
			if ((Boolean.parseBoolean(vipValue) || networkType == ResultNode.NETWORK_TYPE) && AppConfig.phoneNumber != null && !"".equals(AppConfig.phoneNumber) && !"null".equals(AppConfig.phoneNumber) && !"00000000000".equals(AppConfig.phoneNumber)) {
				BookshelfActivity.buyBook(activity, item);	// 购买章节
				return;
			}
			
			activity.downloadManager.showDialog(34);
		}
	}
}
