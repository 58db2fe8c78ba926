/*
 * Robolectric tests for the name, time, date, background and help screens, each built fresh with
 * buildActivity and checked through the settings field. toggleAndPickRed is shared by the first
 * three: it checks that the toggle icon follows the saved flag, flips the flag, then opens the
 * colour dialog and picks an entry. Dialog work posted to the main looper is run with idle before
 * anything is read back.
 */
package com.mivolor.picturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Constant;
import com.mivolor.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());

	/** The toggle's icon follows the saved flag; then Red is picked in the colour picker. */
	static void toggleAndPickRed(Activity screen, int toggle, int color, int shown, int hidden) {
		ImageView icon = screen.findViewById(toggle);
		// The icon is the shown one before the click and the hidden one after it, so every caller
		// starts with its flag on and leaves it off, as their assertFalse calls check.
		assertEquals(shown, MainActivityTest.iconOf(icon));
		icon.performClick();
		assertEquals(hidden, MainActivityTest.iconOf(icon));

		screen.findViewById(color).performClick();
		// The colour dialog comes from a fragment transaction, which runs on the main looper;
		// idling the looper lets the dialog exist before getLatestAlertDialog looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		// Entry 3, which the callers then expect as Color.RED in settings.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
	}

	@Test
	public void nameScreenTogglesPicksColourAndSavesTheTypedNameButNotOnCancel() {
		toggleAndPickRed(Robolectric.buildActivity(NameActivity.class).setup().get(),
				R.id.name_enable, R.id.name_color, R.drawable.name_enable, R.drawable.name_disable);
		assertFalse(settings.getIsName());
		assertEquals(Color.RED, settings.getNameColor());
		NameActivity screen = Robolectric.buildActivity(NameActivity.class).setup().get();
		// A second, new screen shows the disabled icon, so the flag was stored and not just held
		// by the first screen.
		assertEquals(R.drawable.name_disable, MainActivityTest.iconOf((ImageView) screen.findViewById(R.id.name_enable)));

		screen.findViewById(R.id.name_set).performClick();
		screen.etxt_name.setText("Alice");
		screen.dialog_name.findViewById(R.id.name_save).performClick();
		assertEquals("Alice", settings.getName());
		assertFalse(screen.dialog_name.isShowing());

		screen.findViewById(R.id.name_set).performClick();
		// Reopening shows the saved name, and Cancel after typing Bob must leave Alice stored.
		assertEquals("Alice", screen.etxt_name.getText().toString());
		screen.etxt_name.setText("Bob");
		screen.dialog_name.findViewById(R.id.name_cancel).performClick();
		assertEquals("Alice", settings.getName());
	}

	@Test
	public void timeScreenTogglesPicksColourAndSavesTheFormatOnOkOnly() {
		TimeActivity screen = Robolectric.buildActivity(TimeActivity.class).setup().get();
		toggleAndPickRed(screen, R.id.time_enable, R.id.time_color, R.drawable.time_enable, R.drawable.time_disable);
		assertFalse(settings.getIsTime());
		assertEquals(Color.RED, settings.getTimeColor());

		// Each row is a list position and a button, and saved is the flag after each step. The
		// flag starts true; Cancel keeps it, and OK stores the checked row, with 0 being 12-hour.
		// So 1 then Cancel stays true, 1 then OK gives false, 0 then Cancel stays false, and 0
		// then OK gives true.
		int[][] choices = { { 1, AlertDialog.BUTTON_NEGATIVE }, { 1, AlertDialog.BUTTON_POSITIVE },
				{ 0, AlertDialog.BUTTON_NEGATIVE }, { 0, AlertDialog.BUTTON_POSITIVE } };
		boolean[] saved = { true, false, false, true };
		for (int i = 0; i < choices.length; i++) {
			screen.findViewById(R.id.time_format).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog checks the saved format first.
			assertEquals(settings.getIsTime12Formate() ? 0 : 1, dialog.getListView().getCheckedItemPosition());
			dialog.getListView().setItemChecked(choices[i][0], true);
			dialog.getButton(choices[i][1]).performClick();
			// AlertDialog hands button clicks to a handler on the main looper, so idle lets the
			// choice be saved before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(saved[i], settings.getIsTime12Formate());
		}
	}

	@Test
	public void dateScreenTogglesAndPicksColour() {
		toggleAndPickRed(Robolectric.buildActivity(DateActivity.class).setup().get(),
				R.id.date_enable, R.id.date_color, R.drawable.date_enable, R.drawable.date_disable);
		assertFalse(settings.getIsDate());
		assertEquals(Color.RED, settings.getDateColor());
	}

	@Test
	public void backgroundTapSavesTheFullSizeBackgroundOfThatThumbnail() {
		BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.bg_grid);
		assertEquals(Constant.img_background_small.length, grid.getChildCount());
		ImageView thumbnail = (ImageView) grid.getChildAt(2);
		assertEquals(Constant.img_background_small[2], MainActivityTest.iconOf(thumbnail));
		thumbnail.performClick();
		// Thumbnail 2 must save the full-size entry at the same index of img_backgrounds and close
		// the screen.
		assertEquals(Constant.img_backgrounds[2], settings.getBgResourceId());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void helpScreenTellsHowToSetAndUseThePicturePassword() {
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// The help text is the first child of the content view's first child, so the test depends
		// on that nesting.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		String help = ((TextView) scroll.getChildAt(0)).getText().toString();
		assertTrue(help.contains("Choose picture") && help.contains("Drag the grid"));
	}
}
