/*
 * Shows the static help layout over the full window, with no title bar.
 */
package com.mivolor.picturepassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.mivolor.picturelockscreen.R;

/**
 * How to set the picture password and how to unlock with it.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
	}
}
