/*
 * Settings screen for a name display. It toggles whether the name is shown, picks its color and
 * edits its text in a dialog. Every change is written straight to Settings. The dialog's save and
 * cancel buttons go through the same onClick switch as the screen's own buttons.
 */
package com.mivolor.picturepassword;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.dmfs.android.colorpicker.ColorPickerDialogFragment;

public class NameActivity extends FragmentActivity implements View.OnClickListener,
		ColorPickerDialogFragment.ColorDialogResultListener {

	Settings settings;
	/**
	 * Shows the persisted name flag and is swapped on each toggle.
	 */
	ImageView name_enable;
	EditText etxt_name;
	/**
	 * Recreated on every showNameDialog call; etxt_name points into the newest dialog, which the
	 * save and cancel cases rely on.
	 */
	Dialog dialog_name;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_name);
		
		settings = Settings.getInstance(this);

		name_enable = (ImageView) findViewById(R.id.name_enable);
		name_enable.setOnClickListener(this);
		findViewById(R.id.name_color).setOnClickListener(this);
		findViewById(R.id.name_set).setOnClickListener(this);

		if (settings.getIsName()) {
			name_enable.setImageResource(R.drawable.name_enable);
		} else {
			name_enable.setImageResource(R.drawable.name_disable);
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

	/**
	 * Builds a fresh dialog each time, prefilled with the stored name. Touching outside does not
	 * close it, but back does, because it stays cancelable.
	 */
	public void showNameDialog() {

		dialog_name = new Dialog(this);
		dialog_name.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog_name.setCancelable(true);
		dialog_name.setContentView(R.layout.layout_name_dialog);
		dialog_name.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog_name.setCanceledOnTouchOutside(false);

		Window wi = dialog_name.getWindow();

		etxt_name = (EditText) wi.findViewById(R.id.etext_enter_name);

		if (settings.getName() != "") {
			etxt_name.setText(settings.getName());
		}
		// Save and cancel reuse this activity's onClick, so their ids appear as cases in the same
		// switch.
		wi.findViewById(R.id.name_save).setOnClickListener(this);
		wi.findViewById(R.id.name_cancel).setOnClickListener(this);

		dialog_name.show();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.name_enable:
			if (settings.getIsName()) {
				settings.setIsName(false);
				name_enable.setImageResource(R.drawable.name_disable);
			} else {
				settings.setIsName(true);
				name_enable.setImageResource(R.drawable.name_enable);

			}
			break;
		case R.id.name_color:
			comman.showColorPicker(this, getSupportFragmentManager());
			break;

		case R.id.name_set:
			showNameDialog();
			break;

		// Stores the typed text exactly as entered, including an empty string.
		case R.id.name_save:

			String namestring = etxt_name.getText().toString();
			settings.setName(namestring);
			dialog_name.dismiss();
			break;

		// Clears only the field; the stored name stays unchanged.
		case R.id.name_cancel:
			etxt_name.setText("");
			dialog_name.dismiss();
			break;

		}
	}

	/**
	 * The color chosen in the picker opened by name_color is saved as the name color at once.
	 */
	@Override
	public void onColorChanged(int color, String paletteId, String colorName, String paletteName) {
		settings.setNameColor(color);

	}

	/**
	 * Cancelling the picker leaves the stored color as it was.
	 */
	@Override
	public void onColorDialogCancelled() {

	}

}
