/*
 * Collects a picture password in three steps: a picture picked through the system content chooser,
 * a tapped spot kept as fractions of the picture view, and a digit from 0 to 9. Saving writes the
 * picture to private storage as PNG. It then stores the digit, the spot and the password-set flag
 * in Settings and closes the screen.
 */
package com.mivolor.picturepassword;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Sets the picture password: a picture, a spot on it and a number. LockScreen reads the picture
 * from the file "image" in getFilesDir().
 */
public class PasswordActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to the picker started by the choose button.
	 */
	public static final int PICK_IMAGE = 1;
	Settings settings;
	ImageView img_picture, img_spot;
	NumberPicker pwd_number;
	Bitmap picture;
	// The spot as fractions of the picture view; negative until the picture is tapped.
	float spotX = -1, spotY = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password);

		settings = Settings.getInstance(this);
		findViewById(R.id.pwd_choose).setOnClickListener(this);
		findViewById(R.id.pwd_save).setOnClickListener(this);
		img_spot = (ImageView) findViewById(R.id.pwd_spot);
		pwd_number = (NumberPicker) findViewById(R.id.pwd_number);
		pwd_number.setMinValue(0);
		// Same 0..9 range as the random digits PicturePasswordView draws, so any choice can appear
		// in the lock grid.
		pwd_number.setMaxValue(9);

		img_picture = (ImageView) findViewById(R.id.pwd_picture);
		img_picture.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dividing by the view size makes the spot independent of screen size: a tap at
				// (270, 480) in a 540×960 view stores (0.5, 0.5).
				spotX = event.getX() / v.getWidth();
				spotY = event.getY() / v.getHeight();
				img_spot.setX(event.getX() - img_spot.getWidth() / 2f);
				img_spot.setY(event.getY() - img_spot.getHeight() / 2f);
				img_spot.setVisibility(View.VISIBLE);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwd_choose:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.pwd_save:
			savePassword();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for data it cannot decode; picture is then null and
				// savePassword keeps asking for a picture.
				picture = BitmapFactory.decodeStream(in);
				in.close();
				img_picture.setImageBitmap(picture);
			} catch (Exception e) {
				Toast.makeText(this, "This picture can't be read", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void savePassword() {
		if (picture == null) {
			Toast.makeText(this, "Please, choose a picture first", Toast.LENGTH_LONG).show();
		} else if (spotX < 0) {
			Toast.makeText(this, "Please, tap a spot on the picture", Toast.LENGTH_LONG).show();
		} else {
			try {
				// The picture is written before any setting changes. If writing fails, the method
				// returns and the earlier password stays in force.
				FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "image"));
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				Toast.makeText(this, "The picture can't be saved", Toast.LENGTH_LONG).show();
				return;
			}
			settings.setUnlockNumber(pwd_number.getValue());
			settings.setUnlockNumberX(spotX);
			settings.setUnlockNumberY(spotY);
			// Set last, after the digit and spot are stored.
			settings.setIsPwdSet(true);
			Toast.makeText(this, "Picture password saved", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
