/*
 * Robolectric tests that move the picture-password grid with synthetic touches and drive the
 * password-setting screen. View tests build a 400x400 view with lockScreenView, move it with drag,
 * collect each finger-up verdict in a list, and render it with draw so inkOnColumn can find
 * painted pixels. Activity tests get a picture in through withPicture, which answers the picker
 * request with an in-memory PNG. They then tap, save and read the outcome back through settings
 * and a newly built LockScreen.
 */
package com.mivolor.picturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturePasswordTest {

	Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * Hands one event, with down and event time 0 and no meta state, straight to
	 * dispatchTouchEvent, so the view's touch handling runs without a window.
	 */
	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Always starts at (50, 50), the middle of the top-left 100-pixel cell of a 4x4 grid on 400
	 * pixels. It passes the halfway point and lifts at the end, so drag(view, 100, 0) lifts at
	 * (150, 50).
	 */
	static void drag(View view, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_MOVE, 50 + dx / 2, 50 + dy / 2);
		touch(view, MotionEvent.ACTION_UP, 50 + dx, 50 + dy);
	}

	/** A 400x400 view set up as LockScreen does: number 7 at the middle of the top-left cell. */
	static PicturePasswordView lockScreenView(List<Boolean> results) {
		PicturePasswordView view = new PicturePasswordView(RuntimeEnvironment.getApplication(), null);
		view.setUnlockNumber(7, 0.125f, 0.125f);
		view.setGridSize(4);
		view.enforceNumber(7);
		view.setUnlockCircles(2);
		// One entry per finger-up, in order, so results index n is the verdict of drag n+1.
		view.setOnFingerUpListener((picturePassword, shouldUnlock) -> results.add(shouldUnlock));
		view.layout(0, 0, 400, 400);
		return view;
	}

	@Test
	public void onlyADragBringingTheNumberOntoTheSpotUnlocks() {
		List<Boolean> results = new ArrayList<>();
		PicturePasswordView view = lockScreenView(results);
		// Cell by cell, each of the 16 cells comes over the spot once; a whole turn comes back.
		for (int step = 1; step <= 16; step++) {
			// Steps 4, 8, 12 and 16 also go 100 down, so the 16 drags add up to 1600 right and 400
			// down: four view widths and one view height.
			drag(view, 100, step % 4 == 0 ? 100 : 0);
		}
		assertTrue(results.contains(true));
		assertTrue(results.contains(false));
		// One full width right and one full height up. The test expects this to change nothing, so
		// its verdict (index 16) must match that of the last loop drag (index 15).
		drag(view, 400, -400);
		assertEquals(results.get(15), results.get(16));
	}

	/**
	 * A new ARGB_8888 bitmap starts with every pixel 0, so any non-zero pixel afterwards is
	 * something the view painted.
	 */
	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static boolean inkOnColumn(Bitmap bitmap, int x) {
		for (int y = 0; y < 350; y++) {
			if (bitmap.getPixel(x, y) != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void resetDrawsNewDigitsAndPutsTheGridBack() {
		PicturePasswordView view = lockScreenView(new ArrayList<>());
		Bitmap before = draw(view);
		// Digits stand mid-cell: a cell's edge has ink only after a drag of half a cell.
		assertFalse(inkOnColumn(before, 100));
		// Half a cell, 50 pixels, which the test expects to move the mid-cell digits onto column
		// 100, the border between the first two columns.
		drag(view, 50, 0);
		assertTrue(inkOnColumn(draw(view), 100));
		view.reset();
		Bitmap after = draw(view);
		assertFalse(inkOnColumn(after, 100));
		// The grid is back in place, yet the image differs from before, which the test takes as
		// newly drawn digits.
		assertFalse(after.sameAs(before));
	}

	/** PasswordActivity with a 40x30 picture chosen through the system picker. */
	static PasswordActivity withPicture() {
		PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		screen.findViewById(R.id.pwd_choose).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("image/*", picker.getType());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/picture/1");
		shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Delivers RESULT_OK with the uri as data for the request recorded above, so the activity
		// opens the registered PNG as the picked image.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		return screen;
	}

	@Test
	public void savingStoresPictureNumberAndSpotForTheLockScreen() {
		PasswordActivity screen = withPicture();
		// A quarter across and half down the image view, so the spot saved below must be (0.25,
		// 0.5).
		touch(screen.img_picture, MotionEvent.ACTION_DOWN, screen.img_picture.getWidth() / 4f, screen.img_picture.getHeight() / 2f);
		screen.pwd_number.setValue(7);
		screen.findViewById(R.id.pwd_save).performClick();

		assertTrue(screen.isFinishing());
		assertTrue(settings.getIsPwdSet());
		assertEquals(7, settings.getUnlockNumber());
		assertEquals(0.25f, settings.getUnlockNumberX(), 0.001f);
		assertEquals(0.5f, settings.getUnlockNumberY(), 0.001f);
		LockScreen lock = Robolectric.buildActivity(LockScreen.class).setup().get();
		assertEquals(40, ((BitmapDrawable) lock.pictureView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void savingWithoutPictureOrSpotSaysSoAndSavesNothing() {
		PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		touch(screen.img_picture, MotionEvent.ACTION_DOWN, 10, 10);
		screen.findViewById(R.id.pwd_save).performClick();
		assertEquals("Please, choose a picture first", ShadowToast.getTextOfLatestToast());

		screen = withPicture();
		screen.findViewById(R.id.pwd_save).performClick();
		assertEquals("Please, tap a spot on the picture", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(settings.getIsPwdSet());
		// Nothing was written for the picture either: there is no file named image in the app's
		// files folder.
		assertFalse(new File(screen.getFilesDir(), "image").exists());
	}
}
