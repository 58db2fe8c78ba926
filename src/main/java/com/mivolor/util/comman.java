/*
 * Static helpers: a store check that decides whether ads show, and a call that opens the colour
 * picker.
 */
package com.mivolor.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.dmfs.android.colorpicker.ColorPickerDialogFragment;

/**
 * Helpers the screens share.
 */
public class comman {

	/** True when the app was installed by the store, the only build that shows ads. */
	public static boolean isStoreVersion(Context context) {
		// Calling equals on the literal means a null installer, as for a sideloaded app, yields
		// false instead of throwing.
		return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(
				context.getPackageName()));
	}

	/** Shows the colour picker; the choice goes back to the activity, its result listener. */
	public static void showColorPicker(FragmentActivity activity, FragmentManager manager) {
		new ColorPickerDialogFragment().show(manager, "color_picker");
	}
}
