/*
 * A Dialog bound to an activity and a theme; setContent only forwards to setContentView.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class PopupDialog extends Dialog {
	public PopupDialog(Activity activity, int theme) {
		super(activity, theme);
	}

	public void setContent(View view) {
		setContentView(view);
	}
}
