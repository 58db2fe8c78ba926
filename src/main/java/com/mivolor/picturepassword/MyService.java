/*
 * Started service that keeps a screen-off receiver registered from onCreate to onDestroy, so
 * LockScreen appears each time the display turns off. Returning START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package com.mivolor.picturepassword;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Lock service: while it runs, the screen turning off brings up LockScreen.
 */
public class MyService extends Service {

	BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lock = new Intent(context, LockScreen.class);
			// Starting an activity from a context that is not an activity requires a new task.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lock);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen-off is sent only to receivers registered at run time.
		registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; once the receiver is unregistered, screen-off
		// starts nothing.
		unregisterReceiver(mScreenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
