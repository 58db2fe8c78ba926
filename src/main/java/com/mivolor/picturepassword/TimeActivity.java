/*
 * Settings screen for a time display. It toggles the display, picks its color and chooses the time
 * format. The format dialog preselects the current choice from Settings and writes a new choice
 * only when OK is pressed.
 */
package com.mivolor.picturepassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Constant;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.dmfs.android.colorpicker.ColorPickerDialogFragment;

public class TimeActivity extends FragmentActivity implements View.OnClickListener,
		ColorPickerDialogFragment.ColorDialogResultListener {

	Settings settings;
	ImageView time_enable;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	/**
	 * 0 when 12-hour format is stored, else 1; it is used as the dialog's preselected row, so the
	 * 12-hour label is expected first in Constant.TIME_FORMAT.
	 */
	int selectedformat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time);

		settings = Settings.getInstance(this);

		findViewById(R.id.time_color).setOnClickListener(this);
		findViewById(R.id.time_format).setOnClickListener(this);

		time_enable = (ImageView) findViewById(R.id.time_enable);
		time_enable.setOnClickListener(this);

		if (settings.getIsTime()) {
			time_enable.setImageResource(R.drawable.time_enable);
		} else {
			time_enable.setImageResource(R.drawable.time_disable);
		}
		
		loadAd();
	}
	
	/**
	 * Banner loads only in the store build; otherwise it is hidden while keeping its layout space.
	 */
	public void loadAd() {

		if (comman.isStoreVersion(this)) {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Flips the persisted flag and swaps the icon together, so the two always agree.
		case R.id.time_enable:
			if (settings.getIsTime()) {
				settings.setIsTime(false);
				time_enable.setImageResource(R.drawable.time_disable);
			} else {
				settings.setIsTime(true);
				time_enable.setImageResource(R.drawable.time_enable);
			}
			break;
		case R.id.time_color:
			comman.showColorPicker(this, getSupportFragmentManager());
			break;
		case R.id.time_format:

			openTimeFormatDialog();

			break;

		}
	}
	private void openTimeFormatDialog() {

		if (settings.getIsTime12Formate()) {
			selectedformat = 0;
		} else {
			selectedformat = 1;
		}

		// The wrapper styles the dialog with AlertDialogCustom. The item listener is empty because
		// the choice is read from the list's checked position only on OK, so Cancel or back
		// discards it.
		new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AlertDialogCustom)).setTitle("Select Time format")
				.setSingleChoiceItems(Constant.TIME_FORMAT, selectedformat,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						int selectedPosition = ((AlertDialog) dialog)
								.getListView().getCheckedItemPosition();

						// Matched by label text: a row reading exactly 12 hours sets the 12-hour
						// flag and any other row clears it. Example: with row 1 preselected,
						// tapping row 0 and then OK stores true only if row 0 has that label.
						if (Constant.TIME_FORMAT[selectedPosition]
								.equals("12 hours")) {

							settings.setIsTime12Formate(true);

						} else {

							settings.setIsTime12Formate(false);

						}

					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}).show();

	}


	/**
	 * The picked color is saved as the time color immediately.
	 */
	@Override
	public void onColorChanged(int color, String paletteId, String colorName, String paletteName) {
		settings.setTimeColor(color);

	}

	/**
	 * Cancelling the picker leaves the stored color unchanged.
	 */
	@Override
	public void onColorDialogCancelled() {
		
	}

}
