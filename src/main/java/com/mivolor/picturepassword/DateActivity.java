/*
 * Lets the user switch the lock-screen date on or off and pick its colour, storing both in
 * Settings, where LockScreen reads them in setTime. On create, the enable icon is set from the
 * stored flag, and each tap flips the flag and the icon together. The colour button opens a picker
 * through comman.showColorPicker, and the chosen colour comes back through onColorChanged;
 * cancelling leaves the stored colour unchanged. A banner ad is loaded only when
 * comman.isStoreVersion returns true; otherwise the banner is hidden.
 */
package com.mivolor.picturepassword;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.dmfs.android.colorpicker.ColorPickerDialogFragment;

/**
 * Implementing ColorDialogResultListener lets the picker dialog report its result back to this
 * activity.
 */
public class DateActivity extends FragmentActivity implements View.OnClickListener, ColorPickerDialogFragment.ColorDialogResultListener {
	
	Settings settings;
	ImageView date_enable;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_date);
		settings = Settings.getInstance(this);
		date_enable = (ImageView)findViewById(R.id.date_enable);
		date_enable.setOnClickListener(this);
		findViewById(R.id.date_color).setOnClickListener(this);
		// Makes the icon match the stored flag before the user interacts.
		if(settings.getIsDate()) {
			date_enable.setImageResource(R.drawable.date_enable);
		} else {
			date_enable.setImageResource(R.drawable.date_disable);
		}
		
		loadAd();
	}
	
    /**
     * Both branches look up adView in the current layout, so this must run after setContentView.
     * INVISIBLE hides the banner but keeps its space in the layout.
     */
    public void loadAd() {
    	
    	  if (comman.isStoreVersion(this)) {
    	        AdView adView = (AdView) this.findViewById(R.id.adView);
    	        AdRequest adRequest = new AdRequest.Builder().build();
    	        adView.loadAd(adRequest);
    	    } else {
    	        AdView adView =  (AdView) this.findViewById(R.id.adView);
    	        adView.setVisibility(View.INVISIBLE);
    	    }
    }

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_enable:
			
			// Reads the stored value, writes its opposite and updates the icon, so the icon always
			// mirrors what is saved.
			if(settings.getIsDate()) {
				settings.setIsDate(false);
				date_enable.setImageResource(R.drawable.date_disable);
			} else {
				settings.setIsDate(true);
				date_enable.setImageResource(R.drawable.date_enable);
			}
			break;
		case R.id.date_color:
			// Uses the support fragment manager because this is a FragmentActivity; the result
			// arrives later in onColorChanged.
			comman.showColorPicker(this, getSupportFragmentManager());
			break;
		default:
			break;
		}
	}

	@Override
	public void onColorChanged(int color, String paletteId, String colorName, String paletteName) {
		// Only the colour integer is kept; the palette and name arguments are not stored.
		settings.setDateColor(color);
	}

	@Override
	public void onColorDialogCancelled() {
	}
}
