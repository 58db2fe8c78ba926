/*
 * Robolectric tests of the app list that is fetched from the server and shown on the exit screen.
 * Before each test, a local HTTP server starts on the port in the http.proxyPort system property
 * and serves files from stubs/appdata. The setup also clears MainActivity.list_app, a static list
 * that would otherwise carry apps over from an earlier test.
 */
package com.mivolor.picturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolor.picturelockscreen.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Path;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	HttpServer server;

	@Before
	public void startServer() throws Exception {
		// The app's URLs reach the stand-in through the proxy settings in pom.xml.
		server = AppServer.start(Integer.getInteger("http.proxyPort"), Path.of("stubs/appdata"));
		// Runs AsyncTask background work on the calling thread instead of a worker, so the request
		// completes during the launch.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity.list_app.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static ListView openExitScreen(MainActivity main) {
		// Back does not close MainActivity; it starts ExitActivity for a result, and the exit
		// screen is built from that same intent.
		main.onBackPressed();
		Intent exit = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ExitActivity.class, exit).setup().get().findViewById(R.id.ad_list);
	}

	static String rowText(ListView list, int row, int view) {
		return ((TextView) list.getChildAt(row).findViewById(view)).getText().toString();
	}

	@Test
	public void startLoadsTheAppsButThisOneAndTheExitScreenListsThem() {
		ListView list = openExitScreen(MainActivityTest.launch().get());
		// The list holds exactly two apps, and each of them gets a row.
		assertEquals(2, MainActivity.list_app.size());
		assertEquals(2, list.getChildCount());
		assertEquals("Bright Flashlight", rowText(list, 0, R.id.ad_app_name));
		assertEquals("Jot notes down in a tap.", rowText(list, 1, R.id.ad_app_desc));
		assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.ad_txt_empty_list).getVisibility());

		// The install button on the second row opens that app's store details page.
		list.getChildAt(1).findViewById(R.id.ad_app_install).performClick();
		Intent store = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.quicknotes", store.getDataString());
	}

	@Test
	public void aFailedAnswerKeepsTheListAndAnEmptyListShowsItsMessage() throws Exception {
		// With no server the fetch fails, the list stays empty and the empty-list message is
		// visible.
		server.stop(0);
		ListView list = openExitScreen(MainActivityTest.launch().get());
		assertEquals(0, list.getChildCount());
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.ad_txt_empty_list).getVisibility());

		server = AppServer.start(Integer.getInteger("http.proxyPort"), Path.of("stubs/appdata"));
		MainActivityTest.launch();
		server.stop(0);
		// A launch whose answer fails leaves the two apps loaded by the previous launch in place.
		server = AppServer.start(Integer.getInteger("http.proxyPort"), Path.of("stubs"));
		MainActivityTest.launch();
		assertEquals(2, MainActivity.list_app.size());
	}

	@Test
	public void okAnswersExitAndBackJustCloses() {
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.ad_okay_btn).performClick();
		// OK finishes with result code 3 and exit=true, the pair that MainActivity acts on.
		assertEquals(3, shadowOf(exit).getResultCode());
		assertTrue(shadowOf(exit).getResultIntent().getBooleanExtra("exit", false));
		assertTrue(exit.isFinishing());

		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.ad_back_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
		assertTrue(exit.isFinishing());
	}
}
