/*
 * Full-screen lock screen whose layout is inflated into an overlay window added through
 * WindowManager; it also disables the keyguard and calls HomeKeyLocker.lock. Name, time and date
 * are shown over the stored background according to Settings. A PicturePasswordView is set up from
 * the stored unlock number, its X and Y values and the grid size, and shows the image saved in the
 * app's "image" file. Two correct entries in a row unlock and finish, while a wrong entry resets
 * the count. A Handler reruns the clock task each second, and onDestroy removes the overlay, stops
 * the clock and calls unlock.
 */
package com.mivolor.picturepassword;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Settings;

import io.github.dorrenex.lib.HomeKeyLocker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockScreen extends Activity 
{
	PicturePasswordView pictureView = null;
	/**
	 * Count of consecutive correct entries. It is 0 or 1 between callbacks and goes back to 0 on
	 * reaching 2 or on any failed entry.
	 */
	private int mSucessCount = 0;
	/**
	 * Created on the main thread in field initialisation, so the clock runnable updates views on
	 * the UI thread.
	 */
	Handler mClockHandler =new Handler();	
	private HomeKeyLocker mHomeKeyLocker;
	Settings setting;
	RelativeLayout rl_lock_screen;
	TextView txt_name, txt_date, txt_time, ampm;
	Typeface tf;
	/**
	 * Root of the overlay; every widget is looked up through it because onCreate never calls
	 * setContentView.
	 */
	public View view;
	ImageView img_fill_circle;
    public WindowManager windowmanager;
    
    //Disables the system keyguard while this window is shown.
    @Override
    public void onAttachedToWindow() {    	
    	this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
    	KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    	KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("keyguard");
    	lock.disableKeyguard();
    	super.onAttachedToWindow();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		setting = Settings.getInstance(this);
		
		// Lets the activity window appear above the keyguard, hides the status bar and keeps the
		// screen on while locked.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);
		
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.activity_lockscreen, null,false );

        windowmanager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // The lock screen is shown as an overlay window on top of everything else
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams( 
                      WindowManager.LayoutParams.MATCH_PARENT,
                      WindowManager.LayoutParams.MATCH_PARENT,
                      WindowManager.LayoutParams.TYPE_PHONE,
                      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                      PixelFormat.TRANSLUCENT);
        // From here until removeView in onDestroy, the overlay belongs to the window manager.
        // FLAG_NOT_FOCUSABLE keeps key input away from the overlay.
        windowmanager.addView(view, localLayoutParams);
		
        mHomeKeyLocker = new HomeKeyLocker();
        
		txt_date = (TextView) view.findViewById(R.id.Date);
		txt_time = (TextView) view.findViewById(R.id.Time);
		ampm = (TextView) view.findViewById(R.id.ampm);
		txt_name = (TextView)view.findViewById(R.id.txt_name_lockscreen);
		rl_lock_screen =(RelativeLayout) view.findViewById(R.id.rl_lock_screen);
		tf = Typeface.createFromAsset(getAssets(), "RobotoThin.ttf");
		
		pictureView = (PicturePasswordView) view.findViewById(R.id.pictureview_lockscreen);
		img_fill_circle = (ImageView)view.findViewById(R.id.img_fill_pwd_circle);
		
		// Uses the background resource id that BackgroundActivity stores.
		rl_lock_screen.setBackgroundResource(setting.getBgResourceId());
		
		if(setting.getIsName()) {
			txt_name.setTypeface(tf);
			txt_name.setText(setting.getName());
			txt_name.setTextColor(setting.getNameColor());
		} else {
			txt_name.setVisibility(View.INVISIBLE);
		}
		
		// Running the task once directly shows the time immediately; each run then schedules the
		// next.
		mUpdateClockTask.run();
		// Must come after pictureView and img_fill_circle are found, since it uses both.
		setvalues();
		
		mHomeKeyLocker.lock(LockScreen.this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay leaves the screen with the activity.
        windowmanager.removeView(view);
        // Removing the callbacks stops the self-rescheduling loop; otherwise setTime would keep
        // running after the activity is gone.
        mClockHandler.removeCallbacks(mUpdateClockTask);
        mHomeKeyLocker.unlock();
        mHomeKeyLocker = null;
    }
	
	//Configures the picture password view and loads the saved image.
	private void setvalues()
	{	   		
		// Passes the stored unlock number together with its stored X and Y values.
		pictureView.setUnlockNumber(setting.getUnlockNumber(), setting.getUnlockNumberX(), setting.getUnlockNumberY());
		pictureView.setGridSize(setting.getGridSize());
		pictureView.enforceNumber(setting.getUnlockNumber());
		pictureView.setUnlockCircles(2);
		
		// A missing file is only logged, and decoding is still attempted with a null stream.
		File bitmapFile = new File(getFilesDir(),"image");
		FileInputStream bitmapStream = null;
		try { bitmapStream = new FileInputStream(bitmapFile); } 
		catch (FileNotFoundException e) { e.printStackTrace(); }
		final Bitmap bit = BitmapFactory.decodeStream(bitmapStream);
		// Closed after decoding because the bitmap is already in memory.
		if (bitmapStream != null)
			try { bitmapStream.close(); } catch (IOException e) { e.printStackTrace(); }
		pictureView.setImageBitmap(bit);
	
		pictureView.setOnFingerUpListener(new PicturePasswordView.OnFingerUpListener() 
		{
			@Override
			public void onFingerUp(PicturePasswordView picturePassword, boolean shouldUnlock)
			{				
				// Two successful entries in a row are needed to unlock
				if (shouldUnlock)
				{
					// Trace: the first correct entry sets the count to 1, resets the view and
					// fills one circle. The second sets it to 2, so the count returns to 0, unlock
					// is called and the activity finishes.
					mSucessCount++;
					pictureView.reset();
					if(mSucessCount == 1)
						img_fill_circle.setImageResource(R.drawable.circle_one_fill);
				}
				if (mSucessCount == 2)
				{
					mSucessCount = 0;
					mHomeKeyLocker.unlock();
					finish();
				}
				else if(!shouldUnlock){
					// Any wrong entry empties the circle and restarts the sequence from zero.
					img_fill_circle.setImageResource(R.drawable.circle_empty);
					mSucessCount = 0;
					picturePassword.reset();				
				}
				// The progress shown equals the count, so it is 0 right after an unlock or a
				// failure.
				picturePassword.setUnlockProgress(mSucessCount);
			}
		});		
	}

	//Back navigation is disabled while the lock is shown.
    @Override
	public void onBackPressed() 
	{
	}
    
	//Refreshes the clock every second.
	private Runnable mUpdateClockTask = new Runnable(){
		// The first call comes from onCreate; later calls come from the handler.
		public void run(){
			setTime();
			// Each run schedules the next one a second later, until onDestroy removes it.
			mClockHandler.postDelayed(mUpdateClockTask, 1000);
		}
	};
	
	//Updates the time and date views.
	private void setTime() 
	{
		if(setting.getIsTime()) {
			txt_time.setTypeface(tf);
			txt_time.setTextColor(setting.getTimeColor());
			ampm.setTypeface(tf);
			Calendar cal = Calendar.getInstance();
			Date currentLocalTime = cal.getTime();
			// Both formats are built on every tick. hh is 12-hour and HH is 24-hour, so 14:05
			// shows as "02:05" with PM, or as "14:05".
			DateFormat date12 = new SimpleDateFormat("hh:mm");
			DateFormat date24 = new SimpleDateFormat("HH:mm");
			String fullTime = date24.format(currentLocalTime);
			String halfTime = date12.format(currentLocalTime);
			
			if(setting.getIsTime12Formate()) {
				txt_time.setText(halfTime);
				// AM_PM is read from a new Calendar rather than from cal.
				int AM_PM = Calendar.getInstance().get(Calendar.AM_PM);
				if (AM_PM == Calendar.AM) {
					ampm.setText("AM");
					ampm.setTextColor(setting.getTimeColor());
				} else {
					ampm.setText("PM");
					ampm.setTextColor(setting.getTimeColor());
				}
			} else {
				txt_time.setText(fullTime);
				ampm.setVisibility(View.INVISIBLE);
			}
		} else{
			// When the time is turned off, the time and AM/PM views are both hidden.
			txt_time.setVisibility(View.INVISIBLE);
			ampm.setVisibility(View.INVISIBLE);
		}
		
		if(setting.getIsDate()) {
			txt_date.setTypeface(tf);
			txt_date.setTextColor(setting.getDateColor());
			
			Calendar c = Calendar.getInstance();
			// Gives the abbreviated weekday, a two-digit day, the short month name and a
			// four-digit year in the default locale.
			SimpleDateFormat df = new SimpleDateFormat("E, dd MMM yyyy");
			String formattedDate = df.format(c.getTime());
			txt_date.setText(formattedDate);
		} else {
			txt_date.setVisibility(View.INVISIBLE);
		}
	}
	
}
