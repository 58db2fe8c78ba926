/*
 * Home screen for the lock-screen settings. Each settings button opens its screen, the lock icon
 * starts or stops the lock service, a rate prompt appears depending on the launch count, and an
 * app list is fetched from a server. Navigation buttons first store a target index in
 * selectActivity. They then either show an interstitial ad, whose close callback does the
 * navigating, or call openNextActivity straight away. The server reply arrives in onTaskComplete,
 * which fills the shared static list_app with every entry except this app's own package. Back
 * press goes through an exit screen, and its result decides whether this activity finishes.
 */
package com.mivolor.picturepassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolor.network.AsyncTaskCompleteListener;
import com.mivolor.network.GetDataFromServer;
import com.mivolor.network.JSONObjectApp;
import com.mivolor.network.JsonParser;
import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Logger;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener<String> {

	/**
	 * Obtained once in onCreate; every handler reads and writes persisted flags through this
	 * instance.
	 */
	Settings settings;
	ImageView btn_lock;
	Uri mImageCaptureUri;
	/**
	 * Static, so the filtered list outlives this activity and is reachable from other classes;
	 * checkForCurrentApp clears and refills it on each successful reply.
	 */
	public static ArrayList<JSONObjectApp> list_app = new ArrayList<JSONObjectApp>();
	/**
	 * Flag handed to GetDataFromServer; onTaskComplete switches on it to choose how the reply is
	 * parsed.
	 */
	public static final int APP_LIST = 0;
	int total_app;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	/**
	 * REQUEST_CODE tags the exit-screen launch; onActivityResult acts only when it returns paired
	 * with RESULT_CODE.
	 */
	public final int REQUEST_CODE = 2;
	public final int RESULT_CODE = 3;
	/**
	 * Index read by openNextActivity: 0 name, 1 time, 2 date, 3 background, 4 password, 5 help. It
	 * must be set before showInterstital, because the ad's close callback reads it later.
	 */
	int selectActivity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		settings = Settings.getInstance(this);

		checkRateDialog();
		findViewById(R.id.btn_bg_setting).setOnClickListener(this);
		findViewById(R.id.btn_name_setting).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		findViewById(R.id.btn_pwd_setting).setOnClickListener(this);
		findViewById(R.id.btn_time_setting).setOnClickListener(this);
		findViewById(R.id.btn_date_setting).setOnClickListener(this);

		TextView txt_privacy = (TextView) findViewById(R.id.txt_privacy);
		txt_privacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		txt_privacy.setOnClickListener(this);

		btn_lock = (ImageView) findViewById(R.id.btn_lock);
		btn_lock.setOnClickListener(this);

		// The icon mirrors the persisted lock flag, so the screen shows the current state each
		// time it is created.
		if (settings.getIsScreenLock()) {
			btn_lock.setImageResource(R.drawable.lock);
		} else {
			btn_lock.setImageResource(R.drawable.unlock);
		}

		// Starts the asynchronous fetch with false as isProgress; the reply comes back later
		// through onTaskComplete.
		callLoadMore(APP_LIST, false);

		loadAd();

	}

	/**
	 * Builds a fresh request each time; it runs once at setup and again after every close, so the
	 * next button press can find a loaded ad.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

	}

	/**
	 * When an ad is ready, navigation waits for onAdClosed; otherwise the user goes on
	 * immediately, so a slow or failed ad load never blocks a button.
	 */
	private void showInterstital() {

		if (mInterstitialAd.isLoaded() && comman.isStoreVersion(this)) {
			mInterstitialAd.show();

		} else {
			openNextActivity();
		}

	}

	/**
	 * A selectActivity value outside 0 to 5 opens nothing.
	 */
	private void openNextActivity() {

		if (selectActivity == 0) {

			Intent intent = new Intent(MainActivity.this, NameActivity.class);
			startActivity(intent);

		} else if (selectActivity == 1) {

			Intent intent = new Intent(MainActivity.this, TimeActivity.class);
			startActivity(intent);

		} else if (selectActivity == 2) {

			Intent intent = new Intent(MainActivity.this, DateActivity.class);
			startActivity(intent);
		} else if (selectActivity == 3) {

			Intent intent = new Intent(MainActivity.this,
					BackgroundActivity.class);
			startActivity(intent);

		} else if (selectActivity == 4) {

			Intent intent = new Intent(MainActivity.this,
					PasswordActivity.class);
			startActivity(intent);
		} else if (selectActivity == 5) {

			Intent intent = new Intent(MainActivity.this, HelpActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Only the store build loads the banner and creates the interstitial; other builds hide the
	 * banner and never assign mInterstitialAd, and each caller of showInterstital checks
	 * isStoreVersion first.
	 */
	public void loadAd() {

		if (comman.isStoreVersion(this)) {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			// create intrtial ad object
			mInterstitialAd = new InterstitialAd(this);

			// Set The Ad Unit ID for the Interstitial Ad
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

			// Set an Ad Listener to the Interstitial Ad
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {

					// Requests the next ad before navigating, so one is already loading when the
					// user comes back.
					requestNewInterstitial();
					openNextActivity();
				}
			});
			requestNewInterstitial();

		} else {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			// INVISIBLE rather than GONE keeps the banner's space in the layout.
			adView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Worked example: for stored counters 0, 1, 2, 3, 4, 5 the dialog shows at 0, 2 and 5, and
	 * after that at every multiple of 5. The counter only advances until No Thanks or Rate Now is
	 * tapped, and then it stays frozen.
	 */
	private void checkRateDialog() {

		if (!settings.getNoThanks()) {

			if (settings.getAppOpenCounter() % 5 == 0) {
				showRateDialog();
			} else if (settings.getAppOpenCounter() == 2) {
				showRateDialog();
			}
			settings.setAppOpenCounter(settings.getAppOpenCounter() + 1);
		}
	}

	public void showRateDialog() {

		AlertDialog.Builder builder;
		AlertDialog raterdialog;

		builder = new AlertDialog.Builder(MainActivity.this);
		raterdialog = builder.create();
		raterdialog.setTitle(getResources().getString(R.string.app_name));
		raterdialog.setIcon(R.drawable.ic_launcher);
		raterdialog
				.setMessage("If you enjoy using this App, please take a moment to rate the app. Thank you for your support!");

		// No Thanks and Rate Now both set the flag that stops checkRateDialog; Later only
		// dismisses, so the prompt returns on the next qualifying launch.
		raterdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No Thanks",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settings.setNoThanks(true);
						dialog.dismiss();
					}
				});
		raterdialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Later",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		raterdialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate Now",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						settings.setNoThanks(true);
						// Tries the market scheme first; if no installed activity handles it, the
						// web store page is opened instead.
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ getPackageName())));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ getPackageName())));
						}
					}
				});

		raterdialog.show();
	}

	/**
	 * loadMoreList goes to GetDataFromServer and comes back as the headerFlag that onTaskComplete
	 * switches on.
	 */
	private void callLoadMore(int loadMoreList, boolean isProgress) {

		GetDataFromServer getDataFromServer = new GetDataFromServer(this,
				loadMoreList);
		String request = "http://www.appserver.example/DroidAPI/app.html";
		getDataFromServer.getJsonFromServer(this, request, null, isProgress);

	}

	/**
	 * Only APP_LIST is handled. An empty reply is just logged, and any parsing exception is
	 * printed and swallowed, which leaves list_app as it was.
	 */
	@Override
	public void onTaskComplete(String result, int headerFlag) {

		switch (headerFlag) {
		case APP_LIST:

			try {
				if (!result.equals("")) {
					// The record count from the reply caps how many parsed entries
					// checkForCurrentApp examines.
					total_app = JsonParser.getTotalRecords(result);

					ArrayList<JSONObjectApp> list_app_tmp = JsonParser
							.getAppDetail(result);

					checkForCurrentApp(list_app_tmp);

				} else {
					Logger.logger("No data found");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Rebuilds list_app from scratch, stopping at the smaller of total_app and the parsed size and
	 * skipping this app's own package. Example: with total_app 4, six parsed entries and this app
	 * at index 1, entries 0, 2 and 3 are kept.
	 */
	private void checkForCurrentApp(ArrayList<JSONObjectApp> list_app_tmp) {

		list_app.clear();
		for (int i = 0; i < total_app && i < list_app_tmp.size(); i++) {

			if (!getPackageName().equals(list_app_tmp.get(i).getAppPackage())) {

				list_app.add(list_app_tmp.get(i));
			}

		}
	}

	/**
	 * Back does not close directly; ExitActivity is opened for a result and onActivityResult
	 * decides.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(MainActivity.this, ExitActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match and the exit extra must be true; any other return, such as simply
		// backing out of ExitActivity, keeps this screen open.
		if (resultCode == RESULT_CODE && requestCode == REQUEST_CODE) {

			boolean isExit = data.getBooleanExtra("exit", false);

			if (isExit) {
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_name_setting:
			selectActivity = 0;

			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;

		case R.id.btn_time_setting:

			selectActivity = 1;

			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;

		case R.id.btn_bg_setting:
			selectActivity = 3;

			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;

		// Toggling needs a password to be set first. The persisted flag, the running MyService and
		// the icon change together, so they stay in step.
		case R.id.btn_lock:

			if (settings.getIsPwdSet()) {
				if (settings.getIsScreenLock()) {

					settings.setIsScreenLock(false);
					stopService(new Intent(MainActivity.this, MyService.class));
					btn_lock.setImageResource(R.drawable.unlock);

				} else {

					settings.setIsScreenLock(true);
					startService(new Intent(MainActivity.this, MyService.class));
					btn_lock.setImageResource(R.drawable.lock);

				}
			} else {
				Toast.makeText(MainActivity.this,
						"Please, set password on picture first",
						Toast.LENGTH_LONG).show();

			}
			break;

		case R.id.btn_date_setting:
			selectActivity = 2;
			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;
		case R.id.btn_pwd_setting:

			selectActivity = 4;
			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;
		case R.id.btn_help:
			selectActivity = 5;
			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;

		// Opens the policy address from string resources in whichever app handles ACTION_VIEW.
		case R.id.txt_privacy:
			Intent i = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse(getResources().getString(
							R.string.url_policy)));
			startActivity(i);
			break;
			
		}

	}

}
