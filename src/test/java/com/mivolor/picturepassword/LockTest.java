/*
 * Robolectric tests of locking: the service's screen-off trigger, what LockScreen shows from
 * Settings, and the unlock flow through PicturePasswordView. Each test writes Settings before it
 * builds LockScreen. Native graphics mode lets real drawing and bitmap code run.
 */
package com.mivolor.picturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Constant;
import com.mivolor.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets a new application, so getInstance returns a fresh Settings bound to it.
	 */
	Settings settings = Settings.getInstance(app);

	void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The receiver runs on the main looper, so idling delivers the broadcast before the
		// assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOffBringsUpTheLockScreenOnlyWhileTheServiceRuns() {
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		screenOff();
		// peek leaves the intent queued, so started() can still read its class afterwards.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).peekNextStartedActivity().getFlags());
		assertEquals(LockScreen.class.getName(), MainActivityTest.started(app));

		service.destroy();
		screenOff();
		// After destroy the receiver is unregistered, so screen-off starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void lockScreenShowsBackgroundNameTimeAndDateAsSet() {
		settings.setName("Alice");
		settings.setNameColor(Color.RED);
		settings.setBgResourceId(Constant.img_backgrounds[1]);
		settings.setIsTime12Formate(false);
		LockScreen lock = Robolectric.buildActivity(LockScreen.class).setup().get();
		Date now = new Date();
		assertEquals("Alice", lock.txt_name.getText().toString());
		assertEquals(Color.RED, lock.txt_name.getCurrentTextColor());
		assertEquals(Constant.img_backgrounds[1], shadowOf(lock.rl_lock_screen.getBackground()).getCreatedFromResId());
		// With the 12-hour format off, the time uses HH:mm and the AM/PM label is hidden.
		assertEquals(new SimpleDateFormat("HH:mm").format(now), lock.txt_time.getText().toString());
		assertEquals(View.INVISIBLE, lock.ampm.getVisibility());
		assertEquals(new SimpleDateFormat("E, dd MMM yyyy").format(now), lock.txt_date.getText().toString());

		settings.setIsTime12Formate(true);
		settings.setIsName(false);
		settings.setIsDate(false);
		lock = Robolectric.buildActivity(LockScreen.class).setup().get();
		now = new Date();
		assertEquals(new SimpleDateFormat("hh:mm").format(now), lock.txt_time.getText().toString());
		// The AM/PM label follows the current half of the day.
		assertEquals(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", lock.ampm.getText().toString());
		assertEquals(View.INVISIBLE, lock.txt_name.getVisibility());
		assertEquals(View.INVISIBLE, lock.txt_date.getVisibility());
	}

	void enter(LockScreen lock) {
		// A drag from (10, 10) to (30, 30) moves the grid 20 pixels each way before the finger
		// lifts.
		PicturePasswordTest.touch(lock.pictureView, MotionEvent.ACTION_DOWN, 10, 10);
		PicturePasswordTest.touch(lock.pictureView, MotionEvent.ACTION_UP, 30, 30);
	}

	@Test
	public void twoCorrectEntriesInARowUnlockAndTakeTheOverlayAway() {
		settings.setUnlockNumber(7);
		ActivityController<LockScreen> controller = Robolectric.buildActivity(LockScreen.class).setup();
		LockScreen lock = controller.get();
		ImageView progress = lock.img_fill_circle;
		// The dialog LockScreen shows when it opens; unlocking must dismiss it.
		Dialog homeKeyHold = ShadowDialog.getLatestDialog();
		assertTrue(homeKeyHold.isShowing());
		// Back must not close the lock screen.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());

		// With one cell, the grid holds only the unlock number: every entry is correct.
		lock.pictureView.setGridSize(1);
		enter(lock);
		assertEquals(R.drawable.circle_one_fill, MainActivityTest.iconOf(progress));
		// A wrong entry empties the progress and starts over.
		lock.pictureView.setUnlockNumber(-1, 0.5f, 0.5f);
		// -1 never equals a grid digit, because PicturePasswordView fills cells only with 0..9 or
		// a forced non-negative value, so this entry fails.
		enter(lock);
		assertEquals(R.drawable.circle_empty, MainActivityTest.iconOf(progress));
		lock.pictureView.setUnlockNumber(7, 0.5f, 0.5f);
		// One correct entry after the reset only starts the progress, so the screen and its
		// overlay stay up.
		enter(lock);
		assertFalse(lock.isFinishing());
		assertTrue(lock.view.isAttachedToWindow());

		// The second correct entry in a row unlocks.
		enter(lock);
		assertTrue(lock.isFinishing());
		assertFalse(homeKeyHold.isShowing());
		controller.pause().stop().destroy();
		// Idling lets the overlay's removal run before the test checks that it left the window.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lock.view.isAttachedToWindow());
		// The clock stops with the screen: a later change of the settings no longer reaches it.
		settings.setIsTime(false);
		// If the clock still ran, two seconds of ticks would pick up the change and hide the time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, lock.txt_time.getVisibility());
	}
}
