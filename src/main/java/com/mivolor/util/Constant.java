/*
 * Shared constant arrays that the settings screens index into.
 */
package com.mivolor.util;

import com.mivolor.picturelockscreen.R;

/**
 * Fixed lists the screens share.
 */
public class Constant {

	// The 12-hour entry comes first; TimeActivity preselects by this order.
	public static final String[] TIME_FORMAT = { "12 hours", "24 hours" };

	// Thumbnails and full-size backgrounds, of equal length and in the same order.
	public static final int[] img_background_small = { R.drawable.bg_1_small, R.drawable.bg_2_small,
			R.drawable.bg_3_small, R.drawable.bg_4_small };
	/**
	 * Settings.getBgResourceId defaults to the first entry, so this array must stay non-empty.
	 */
	public static final int[] img_backgrounds = { R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
			R.drawable.bg_4 };

	public static final int[] ad_app_star = { R.drawable.star_3, R.drawable.star_4, R.drawable.star_5 };
}
