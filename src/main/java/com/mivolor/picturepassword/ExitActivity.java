/*
 * Exit screen that lists the apps in MainActivity.list_app. Each row shows the app's name, its
 * description, an icon loaded over the network with Picasso, a randomly chosen star image and an
 * install button that opens the app's Play Store page. The activity itself is the click listener
 * for every row's install button and for the two bottom buttons. The okay button returns
 * RESULT_CODE with an "exit" extra set to true; the back button just finishes.
 */
package com.mivolor.picturepassword;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolor.network.JSONObjectApp;
import com.mivolor.picturelockscreen.R;
import com.mivolor.util.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class ExitActivity extends Activity implements View.OnClickListener {

	ArrayList<JSONObjectApp> list_app_tmp;
	ListView list_app;
	AdapterAppList adapter;
	Random r = new Random();
	/**
	 * Result code the okay button sends back along with the exit extra.
	 */
	public final int RESULT_CODE = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_exit);

		this.findViewById(R.id.ad_okay_btn).setOnClickListener(this);
		this.findViewById(R.id.ad_back_btn).setOnClickListener(this);

		list_app = (ListView) this.findViewById(R.id.ad_list);
		// Refers to the same list object as MainActivity.list_app rather than a copy, so the
		// adapter reads whatever that list holds.
		list_app_tmp = MainActivity.list_app;

		adapter = new AdapterAppList(this, this);

		list_app.setAdapter(adapter);
		// With no apps, the list stays empty and a message is shown in its place.
		if (list_app_tmp.isEmpty())
			this.findViewById(R.id.ad_txt_empty_list).setVisibility(
					View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.ad_app_install:
			// The tag is the row position set in getView and indexes list_app_tmp; tag 0, for
			// example, opens the store page for the first app's package.
			int index = Integer.parseInt(v.getTag().toString());
			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="+
							list_app_tmp.get(index).getAppPackage()));
			startActivity(browserIntent);
			break;

		case R.id.ad_okay_btn:
			Intent i = new Intent();
			i.putExtra("exit", true);
			// The result must be set before finish for the calling activity to receive it.
			this.setResult(RESULT_CODE, i);
			finish();
			break;
		
		case R.id.ad_back_btn:
			// Finishes without calling setResult, so no exit extra is returned.
			this.finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Holds one row's child views; a new holder is filled for each row built.
	 */
	static class ViewHolder {
		RelativeLayout ll_app_item;
		TextView txt_name;
		TextView txt_desc;
		ImageView img_icon;
		ImageView img_rate;
		ImageView img_install;
	}

	public class AdapterAppList extends BaseAdapter {

		LayoutInflater inflater;
		Activity context;
		View.OnClickListener listener;

		public AdapterAppList(Activity con,
				View.OnClickListener l) {
			try {
				context = con;
				listener = l;
				inflater = LayoutInflater.from(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public int getCount() {
			return list_app_tmp.size();
		}

		public Object getItem(int position) {
			return list_app_tmp.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores the recycled convertView.
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ad_list_items, null);

			holder.ll_app_item = (RelativeLayout) convertView
					.findViewById(R.id.ll_app_item);
			holder.txt_name = (TextView) convertView.findViewById(R.id.ad_app_name);
			holder.txt_desc = (TextView) convertView.findViewById(R.id.ad_app_desc);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.ad_app_icon);
			holder.img_rate = (ImageView) convertView
					.findViewById(R.id.ad_app_rate);
			holder.img_install = (ImageView) convertView
					.findViewById(R.id.ad_app_install);
			holder.txt_name.setText(list_app_tmp.get(position).getAppName());
			holder.txt_desc
					.setText(list_app_tmp.get(position).getAppDescription());

			// nextInt(length) picks an index from 0 to length-1. Because the star image is drawn
			// again every time a row is built, the rating shown for an app can change as rows are
			// rebuilt while scrolling.
			int random_num = r.nextInt(Constant.ad_app_star.length);
			holder.img_rate.setImageResource(Constant.ad_app_star[random_num]);
			
			String path = "http://apps.example/icons/"
					+ list_app_tmp.get(position).getAppIcon() + ".png";
			// Spaces in the icon name are encoded, so an icon named "My App" is requested as
			// My%20App.png.
			path = path.replaceAll(" ", "%20");
			
			if (!TextUtils.isEmpty(path)) {
				// Cancels any pending Picasso load on this ImageView before starting the new one.
				Picasso.with(context).cancelRequest(holder.img_icon);
				Picasso.with(context).load(path).into(holder.img_icon);
			}

			// The position tag lets ExitActivity.onClick find the app when the install button is
			// tapped.
			holder.img_install.setTag(position);
			holder.img_install.setOnClickListener(listener);

			return convertView;
		}
	}
}
