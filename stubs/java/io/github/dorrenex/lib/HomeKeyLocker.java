/*
 * Stand-in for the home-key locking library (a small replacement, not the library): lock()
 * puts a transparent window, themed OverlayDialog, over the activity that takes the home key
 * while it shows; unlock() takes it away and may be called again.
 */
package io.github.dorrenex.lib;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

public class HomeKeyLocker {

	private Dialog mOverlayDialog;

	public void lock(Activity activity) {
		if (mOverlayDialog == null) {
			mOverlayDialog = new Dialog(activity, R.style.OverlayDialog) {
				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					return event.getKeyCode() == KeyEvent.KEYCODE_HOME || super.dispatchKeyEvent(event);
				}
			};
			mOverlayDialog.setCancelable(false);
			mOverlayDialog.show();
		}
	}

	public void unlock() {
		if (mOverlayDialog != null) {
			mOverlayDialog.dismiss();
			mOverlayDialog = null;
		}
	}
}
