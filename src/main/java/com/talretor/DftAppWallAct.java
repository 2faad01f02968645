/*
 * Shows a list of reward apps passed in as a JSON array string under the intent extra "data",
 * leaving out any app whose package is already installed. onCreate parses the array, filters it
 * into rewardApps and hands that list to the inner adapter, which draws one row per app and loads
 * its icon asynchronously. Tapping a row sets the "hasoffer" flag in the default shared
 * preferences and opens the app's link. That flag is what the package-added receiver in
 * DftAppWallManager checks before it grants a reward. Layouts and view ids are looked up by name
 * at runtime instead of through generated R constants.
 */
package com.talretor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import vn.com.RewardApp;

public class DftAppWallAct extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * This filtered list is shared by the adapter and the click handler, and ListView positions
	 * index straight into it.
	 */
	ArrayList<RewardApp> rewardApps = new  ArrayList<RewardApp>();
	AppWallListAdapter _adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier returns 0 when no resource with this name exists in the app's package.
		int layoutID = this.getResources().getIdentifier("appwall_activity", "layout", getPackageName());
		View view = LayoutInflater.from(this).inflate(layoutID, null);
		setContentView(view);

		// The activity expects a "data" extra holding the JSON array; DftAppWallManager puts the
		// server response there.
		String _theApps = this.getIntent().getExtras().getString("data");

		ObjectMapper _mapper = new ObjectMapper();

		try {
			// A parse failure, or any later error while setting up the list, lands in the catch
			// below and leaves the screen with no adapter attached.
			ArrayList<RewardApp> apps = _mapper.readValue(_theApps,new TypeReference<ArrayList<RewardApp>>() { });
				// Only offer apps that are not installed yet
				for(RewardApp app : apps){
					if(!isAppInstalled(app.getPackage_name())){
						rewardApps.add(app);
					}
				}
				_adapter = new AppWallListAdapter(this);
				ListView listView = (ListView) findViewById(getResources().getIdentifier("listView", "id", getPackageName()));
				listView.setAdapter(_adapter);
				listView.setOnItemClickListener(this);

			} catch (Exception e) {
				e.printStackTrace();
			}
		

	}
	/**
	 * Reports whether a package is installed by asking PackageManager for its ApplicationInfo. A
	 * NameNotFoundException means the package is not installed, and result stays false.
	 */
	public boolean isAppInstalled(String app_id) {
		boolean result = false;
		// An empty id skips the lookup and counts as not installed. For example, "" returns false,
		// so that entry always stays in the wall.
		if(!app_id.equalsIgnoreCase("")){
			try {
				getPackageManager().getApplicationInfo(app_id, 0);
				result = true;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		return result;
	}
	public void cancelActivity(View view){
		finish();
	}
	class AppWallListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ImageLoader imageLoader = null;
		/**
		 * Each time this adapter is built, it initialises the shared ImageLoader singleton with
		 * these options: a 500 ms delay before each load, memory and disc caching, power-of-two
		 * down-sampling and eight loader threads.
		 */
		public AppWallListAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader  = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.delayBeforeLoading(500)
			.cacheInMemory()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisc()
			.build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
			.threadPoolSize(8)
			.threadPriority(Thread.NORM_PRIORITY)
			.memoryCache(new UsingFreqLimitedMemoryCache(5242880))
			.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.discCacheSize(9437184)
			.defaultDisplayImageOptions(options)
			.build();

			imageLoader.init(config);


		}

		@Override
		public int getCount() {
			// The row count follows rewardApps, which is filled only once in onCreate.
			return rewardApps.size();
		}

		@Override
		public Object getItem(int position) {
			return rewardApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// A recycled row is reused only if it carries a ViewHolder tag. Otherwise a fresh row
			// is inflated and its five views are looked up by name.
			if (v != null && v.getTag() != null) {
				holder = (ViewHolder) v.getTag();
			} else {
				v = inflater.inflate(DftAppWallAct.this.getResources().getIdentifier("appwall_list_item", "layout", DftAppWallAct.this.getPackageName()), parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) v.findViewById(DftAppWallAct.this.getResources().getIdentifier("icon", "id", DftAppWallAct.this.getPackageName()));
				holder.title = (TextView) v.findViewById(DftAppWallAct.this.getResources().getIdentifier("title", "id", DftAppWallAct.this.getPackageName()));
				holder.description = (TextView) v.findViewById(DftAppWallAct.this.getResources().getIdentifier("description", "id", DftAppWallAct.this.getPackageName()));
				holder.point = (TextView) v.findViewById(DftAppWallAct.this.getResources().getIdentifier("point", "id", DftAppWallAct.this.getPackageName()));
				holder.pointLabel = (TextView) v.findViewById(DftAppWallAct.this.getResources().getIdentifier("pointlabel", "id", DftAppWallAct.this.getPackageName()));
				
			}
			 // The icon loads asynchronously into the ImageView, while the four text fields are
			 // set right away from the same list entry.
			 imageLoader.displayImage(rewardApps.get(position).getIcon(), holder.icon);
			 holder.title.setText(rewardApps.get(position).getTitle());
			 holder.description.setText(rewardApps.get(position).getDescription());
			 holder.point.setText(rewardApps.get(position).getPoint());
			 holder.pointLabel.setText(rewardApps.get(position).getPointLabel());
			 return v;
		}
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		TextView point;
		TextView pointLabel;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the filtered list, which has the same order as the adapter rows.
		final RewardApp theApp = rewardApps.get(position);
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// The flag is committed before the link opens, so the package-added receiver sees it
			// once the install finishes. It is cleared only when a matching app is rewarded.
			editor.putBoolean("hasoffer",true);
			editor.commit();
			// If starting the link throws, for example because no activity can handle it, the
			// error is printed and the flag stays set.
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(theApp.getLink_cpi())));
			
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		
	}
}
