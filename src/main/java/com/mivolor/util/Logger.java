/*
 * Sends debug messages to logcat under one fixed tag, so they are easy to filter.
 */
package com.mivolor.util;

import android.util.Log;

public class Logger {

	public static void logger(String message) {
		Log.d("PictureLockScreen", message);
	}
}
