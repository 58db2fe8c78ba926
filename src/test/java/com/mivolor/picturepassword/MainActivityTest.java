/*
 * Robolectric tests of the home screen: the rate-app dialog and its open counter, the buttons that
 * open each settings screen, the lock toggle, the privacy link and the exit flow. Static helpers
 * launch the screen the way the home screen would. Other helpers read back started activities and
 * drawable ids, and click dialog buttons; AppListTest and LockTest reuse them.
 */
package com.mivolor.picturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	Settings settings = Settings.getInstance(app);

	/** Launches the manifest's launcher activity, as the home screen starts. */
	static ActivityController<MainActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Using the launch intent also checks that the manifest makes MainActivity the launcher
		// activity.
		return Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
	}

	static String started(android.content.ContextWrapper context) {
		// Takes the next started activity off the queue, so each call reads a newer one.
		return shadowOf(context).getNextStartedActivity().getComponent().getClassName();
	}

	static int iconOf(ImageView view) {
		// Resource id of the drawable the view shows, used to compare icons.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Clicks a button of the rate dialog, whose listener runs on the main looper. */
	static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void rateDialogShowsAtOpenCounts0_2_5_10AndStopsAfterNoThanks() {
		StringBuilder shown = new StringBuilder();
		AlertDialog last = null;
		// A dialog is counted only when the latest one differs from the last seen, which marks a
		// new dialog for that launch.
		for (int open = 0; open <= 10; open++) {
			launch();
			if (ShadowAlertDialog.getLatestAlertDialog() != last) {
				last = ShadowAlertDialog.getLatestAlertDialog();
				shown.append(open).append(' ');
			}
		}
		assertEquals("0 2 5 10 ", shown.toString());
		// Every launch adds one to the counter whether or not the dialog shows: 11 launches give
		// 11.
		assertEquals(11, settings.getAppOpenCounter());

		// A count of 15 also brings up the dialog. No thanks then stops it for good, while the
		// counter keeps rising.
		settings.setAppOpenCounter(15);
		launch();
		last = click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(settings.getNoThanks());
		launch();
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(16, settings.getAppOpenCounter());
	}

	@Test
	public void rateNowOpensTheMarketPageElseTheWebPage() {
		MainActivity main = launch().get();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(settings.getNoThanks());
		// Rate now also sets no_thanks, and it first tries the store app's market link.
		assertEquals(Uri.parse("market://details?id=com.mivolor.picturelockscreen"),
				shadowOf(main).getNextStartedActivity().getData());

		// Without a store app only the web page can open.
		settings.setNoThanks(false);
		settings.setAppOpenCounter(0);
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.mivolor.picturelockscreen");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// Only intents with a registered resolver can start, and only the web URI has one, so the
		// market link cannot open.
		shadowOf(app).checkActivities(true);
		main = launch().get();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void eachButtonOpensItsScreenAtOnceOutsideAndInsideStoreBuilds() {
		int[] buttons = { R.id.btn_name_setting, R.id.btn_time_setting, R.id.btn_date_setting,
				R.id.btn_bg_setting, R.id.btn_pwd_setting, R.id.btn_help };
		Class<?>[] screens = { NameActivity.class, TimeActivity.class, DateActivity.class,
				BackgroundActivity.class, PasswordActivity.class, HelpActivity.class };
		// A null installer stands for a non-store build. The store's installer package name makes
		// isStoreVersion true and the ad view visible.
		for (String installer : new String[] { null, "com.android.vending" }) {
			app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
			MainActivity main = launch().get();
			assertEquals(installer == null ? View.INVISIBLE : View.VISIBLE,
					main.findViewById(R.id.adView).getVisibility());
			for (int i = 0; i < buttons.length; i++) {
				// Each click must start its screen at once, which is checked right after
				// performClick.
				main.findViewById(buttons[i]).performClick();
				assertEquals(screens[i].getName(), started(main));
			}
		}
	}

	@Test
	public void lockButtonNeedsAPasswordThenSwitchesFlagServiceAndIcon() {
		MainActivity main = launch().get();
		ImageView lock = main.findViewById(R.id.btn_lock);
		assertEquals(R.drawable.unlock, iconOf(lock));

		// Without a saved password the lock stays off, no service starts and a toast explains why.
		lock.performClick();
		assertEquals("Please, set password on picture first", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.getIsScreenLock());
		assertNull(shadowOf(main).getNextStartedService());

		settings.setIsPwdSet(true);
		lock.performClick();
		assertTrue(settings.getIsScreenLock());
		assertEquals(MyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.lock, iconOf(lock));
		// A fresh launch shows the lock icon too, so the icon follows the saved flag rather than
		// state held by the old activity.
		assertEquals(R.drawable.lock, iconOf((ImageView) launch().get().findViewById(R.id.btn_lock)));

		lock.performClick();
		assertFalse(settings.getIsScreenLock());
		// Turning the lock off stops MyService and restores the unlock icon.
		assertEquals(MyService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.unlock, iconOf(lock));
	}

	@Test
	public void privacyLinkOpensThePolicyPage() {
		MainActivity main = launch().get();
		main.findViewById(R.id.txt_privacy).performClick();
		assertEquals(main.getString(R.string.url_policy), shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void backOpensTheExitScreenWhoseOkAloneClosesTheHomeScreen() {
		MainActivity main = launch().get();
		main.onBackPressed();
		Intent exit = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

		// Result code 0 leaves the home screen open; only code 3 with exit=true finishes it.
		shadowOf(main).receiveResult(exit, 0, null);
		assertFalse(main.isFinishing());
		shadowOf(main).receiveResult(exit, 3, new Intent().putExtra("exit", true));
		assertTrue(main.isFinishing());
	}
}
