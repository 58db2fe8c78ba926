/*
 * Shows a grid of thumbnails from Constant.img_background_small. A tap stores the matching entry
 * of Constant.img_backgrounds as the background resource through Settings, then closes the screen.
 * The grid position indexes both arrays, so they must stay in the same order, and the full-size
 * array must be at least as long as the thumbnail array. LockScreen reads the stored id back with
 * getBgResourceId.
 */
package com.mivolor.picturepassword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Constant;
import com.mivolor.util.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BackgroundActivity extends Activity {
	
	GridView bg_grid;
	Settings setting;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_background);
		
		// Shared settings object that the tap handler writes the chosen background into.
		setting = Settings.getInstance(this);
		bg_grid = (GridView)findViewById(R.id.bg_grid);
		BackgroundAdapter adapter = new BackgroundAdapter(this);
 		bg_grid.setAdapter(adapter);
	}

	
	
	/**
	 * Backed directly by the static thumbnail array; an item's id is simply its position.
	 */
	public class BackgroundAdapter extends BaseAdapter {
		
		Context context;
		
		public BackgroundAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return Constant.img_background_small.length;
		}

		@Override
		public Object getItem(int position) {
			return Constant.img_background_small[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid_view = inflater.inflate(R.layout.layout_bg_grid_items, null);
            ImageView imageview = (ImageView)grid_view.findViewById(R.id.img_bg);
            imageview.setImageResource(Constant.img_background_small[position]);
            // The position is kept as the tag so the click handler knows which image was tapped.
            // For example, the third thumbnail carries tag 2 and saves img_backgrounds[2].
            imageview.setTag(position);
            imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the grid position of the tapped thumbnail
					int pos = Integer.parseInt(v.getTag().toString());
					setting.setBgResourceId(Constant.img_backgrounds[pos]);
					// Returns to the previous screen as soon as the choice is saved.
					finish();
				}
			});
			return grid_view;
		}
		
	}
}
