/*
 * Runs the whole app once in Robolectric against the local AppServer, then keeps a screenshot. The
 * launcher activity is looked up through the package manager and built as a MainActivity. The main
 * looper is idled while polling the static list_app. Only after the server is stopped is the list
 * checked and the decor view drawn to a PNG.
 */
package com.mivolor.picturepassword;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Path;

import appserver.AppServer;

/**
 * The start (README): launches the manifest's launcher activity in Robolectric with the app-server
 * stand-in running, waits for the app list, and saves target/home-screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives null when http.proxyPort is unset, and unboxing it for start
		// then throws NullPointerException, so the property must be given.
		HttpServer server = AppServer.start(Integer.getInteger("http.proxyPort"), Path.of("stubs/appdata"));
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch)
				.setup().get();
		// At most 100 rounds of 100 ms, about 10 seconds; each round idles the main looper so work
		// posted to it can run.
		for (int wait = 0; wait < 100 && MainActivity.list_app.isEmpty(); wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		System.out.println("App list loaded: " + MainActivity.list_app.size() + " apps");
		assertFalse(MainActivity.list_app.isEmpty());

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path: the run must start where a target folder exists, or FileOutputStream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen saved to target/home-screen.png");
	}
}
