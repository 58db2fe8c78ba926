/*
 * Singleton wrapper over the private preferences file "settings", with one getter and one setter
 * per key. Getters fall back to fixed defaults when a key was never written. Setters use apply(),
 * which updates the in-memory values at once and writes the file in the background, so a following
 * get already sees the new value.
 */
package com.mivolor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Everything the screens save, kept in the app's SharedPreferences. The spot of the picture
 * password is kept as fractions (0..1) of the picture view's width and height.
 */
public class Settings {

	private static Settings instance;
	/**
	 * Used only by getInstance, to detect when the application context has changed.
	 */
	private final Context context;
	private final SharedPreferences pref;

	private Settings(Context context) {
		this.context = context;
		pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * Holding the application context rather than an activity keeps a finished activity from being
	 * retained. The identity check gives a fresh instance to a new Application, such as the one
	 * each Robolectric test creates.
	 */
	public static synchronized Settings getInstance(Context context) {
		// One instance for the application; a new application (process) gets a new one.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Settings(context.getApplicationContext());
		}
		return instance;
	}

	public int getAppOpenCounter() {
		return pref.getInt("app_open_counter", 0);
	}

	public void setAppOpenCounter(int counter) {
		pref.edit().putInt("app_open_counter", counter).apply();
	}

	public boolean getNoThanks() {
		return pref.getBoolean("no_thanks", false);
	}

	public void setNoThanks(boolean noThanks) {
		pref.edit().putBoolean("no_thanks", noThanks).apply();
	}

	public boolean getIsScreenLock() {
		return pref.getBoolean("is_screen_lock", false);
	}

	public void setIsScreenLock(boolean isScreenLock) {
		pref.edit().putBoolean("is_screen_lock", isScreenLock).apply();
	}

	public boolean getIsPwdSet() {
		return pref.getBoolean("is_pwd_set", false);
	}

	public void setIsPwdSet(boolean isPwdSet) {
		pref.edit().putBoolean("is_pwd_set", isPwdSet).apply();
	}

	public boolean getIsName() {
		// Name, time and date are all shown by default, each in opaque white.
		return pref.getBoolean("is_name", true);
	}

	public void setIsName(boolean isName) {
		pref.edit().putBoolean("is_name", isName).apply();
	}

	public String getName() {
		return pref.getString("name", "");
	}

	public void setName(String name) {
		pref.edit().putString("name", name).apply();
	}

	public int getNameColor() {
		return pref.getInt("name_color", 0xFFFFFFFF);
	}

	public void setNameColor(int color) {
		pref.edit().putInt("name_color", color).apply();
	}

	public boolean getIsTime() {
		return pref.getBoolean("is_time", true);
	}

	public void setIsTime(boolean isTime) {
		pref.edit().putBoolean("is_time", isTime).apply();
	}

	/**
	 * Defaults to 12-hour, matching the first entry of Constant.TIME_FORMAT.
	 */
	public boolean getIsTime12Formate() {
		return pref.getBoolean("is_time_12_format", true);
	}

	public void setIsTime12Formate(boolean isTime12) {
		pref.edit().putBoolean("is_time_12_format", isTime12).apply();
	}

	public int getTimeColor() {
		return pref.getInt("time_color", 0xFFFFFFFF);
	}

	public void setTimeColor(int color) {
		pref.edit().putInt("time_color", color).apply();
	}

	public boolean getIsDate() {
		return pref.getBoolean("is_date", true);
	}

	public void setIsDate(boolean isDate) {
		pref.edit().putBoolean("is_date", isDate).apply();
	}

	public int getDateColor() {
		return pref.getInt("date_color", 0xFFFFFFFF);
	}

	public void setDateColor(int color) {
		pref.edit().putInt("date_color", color).apply();
	}

	public int getBgResourceId() {
		// Defaults to the first full-size background.
		return pref.getInt("bg_resource_id", Constant.img_backgrounds[0]);
	}

	public void setBgResourceId(int resourceId) {
		pref.edit().putInt("bg_resource_id", resourceId).apply();
	}

	public int getUnlockNumber() {
		// Reads 0 even while no password exists; getIsPwdSet tells whether these values were ever
		// saved.
		return pref.getInt("unlock_number", 0);
	}

	public void setUnlockNumber(int number) {
		pref.edit().putInt("unlock_number", number).apply();
	}

	public float getUnlockNumberX() {
		// The default of 0.5 places the spot at the centre of the picture.
		return pref.getFloat("unlock_number_x", 0.5f);
	}

	public void setUnlockNumberX(float x) {
		pref.edit().putFloat("unlock_number_x", x).apply();
	}

	public float getUnlockNumberY() {
		return pref.getFloat("unlock_number_y", 0.5f);
	}

	public void setUnlockNumberY(float y) {
		pref.edit().putFloat("unlock_number_y", y).apply();
	}

	public int getGridSize() {
		// Defaults to 8, the same as PicturePasswordView's own default grid.
		return pref.getInt("grid_size", 8);
	}
}
