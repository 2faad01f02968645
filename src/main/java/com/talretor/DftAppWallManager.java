/*
 * Fetches the reward-app list and later grants a reward when one of those apps is installed.
 * ShowDftAppWall requests a JSON array from the given URL plus the device id, stores the raw
 * response under "appsreward" in the default shared preferences, and opens DftAppWallAct with the
 * same text. onReceive runs as a broadcast receiver and reacts to package-added intents by
 * matching the new package against the stored list. If it finds a match and the "hasoffer" flag
 * from a row tap is set, it records the reward in preferences, broadcasts a reward-point action
 * and reports the install to a server.
 */
package com.talretor;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calsavan.AndroidNativeBridge;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;

import vn.com.DeviceIdentifier;
import vn.com.RewardApp;

public class DftAppWallManager extends BroadcastReceiver {
	/**
	 * This field is shared by the static fetch and the receiver, and each use replaces it with a
	 * new instance.
	 */
	private static AQuery _aq;
	
	
	 static void ShowDftAppWall(String appWallUrl){
		try {
			 _aq = new AQuery(AndroidNativeBridge.GetInstance());
			final ProgressDialog mProgressDialog;
			mProgressDialog = new ProgressDialog(AndroidNativeBridge.GetInstance());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setInverseBackgroundForced(false);
			mProgressDialog.setCanceledOnTouchOutside(true);
			mProgressDialog.setMessage("Đang tải...");
			
			// The request URL is the given base, a slash, then the device id. The progress dialog
			// is shown while the request runs.
			_aq.progress(mProgressDialog).ajax(appWallUrl+"/"+DeviceIdentifier.getDeviceId(AndroidNativeBridge.GetInstance(), true), JSONArray.class,new AjaxCallback<JSONArray>() {
				
				@Override
				public void callback(String url, final JSONArray object,
						AjaxStatus status) {
					// A null array ends the callback here, without storing anything or opening the
					// wall.
					if (object == null) {
						return;
					}
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AndroidNativeBridge.GetInstance());
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// onReceive later searches this stored copy, so a reward can only match apps
					// from the most recent fetch.
					editor.putString("appsreward",object.toString());
					editor.commit();
					
					
					// Starting the activity is posted to the UI thread of the bridge activity.
					AndroidNativeBridge.GetInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(AndroidNativeBridge.GetInstance(), DftAppWallAct.class);
							intent.putExtra("data",object.toString());
							
							AndroidNativeBridge.GetInstance().startActivity(intent);
							
						}
					});
					
				}
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		try {
			RewardApp theApp=null;
			 if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				 boolean hasoffer = sharedPrefs.getBoolean("hasoffer",false);
				 String strAppReward = sharedPrefs.getString("appsreward","");
				 // If nothing has been stored yet, for example before any wall fetch, no install
				 // can be rewarded.
				 if(!strAppReward.equals("")){
					
					 	ObjectMapper _mapper = new ObjectMapper();
						ArrayList<RewardApp> rewardApps = _mapper.readValue(strAppReward,new TypeReference<ArrayList<RewardApp>>() {});
						if(rewardApps!=null){
							// For a package-added intent, the scheme-specific part of the data URI
							// is the installed package name.
							String installedPackage = intent.getData().getEncodedSchemeSpecificPart();
							for(RewardApp app : rewardApps){
								// Names are compared case-insensitively, and if several entries
								// match, the last one wins.
								if(app.getPackage_name().toLowerCase().equals(installedPackage.toLowerCase())){
									theApp = app;
								}
							}
							 // Reward only if the installed app was opened from the app wall
							 if(theApp!=null && hasoffer){
								 // Clearing hasoffer means a later install is not rewarded until
								 // the user taps another row.
								 editor.putBoolean("hasoffer",false);
								 
								 // DftUnityActivity.checkHasPoint reads these keys to prompt the
								 // user and then pass the point to Unity.
								 editor.putBoolean("haspoint",true);
								 editor.putString("point",theApp.getPoint());
								 editor.putString("pointLabel",theApp.getPointLabel());
								 editor.putString("packagename",theApp.getPackage_name());
								 editor.putString("appname",theApp.getTitle());
								 editor.commit();
									 // This broadcast lets a running DftUnityActivity react at
									 // once instead of waiting for its next onResume.
									 Intent i = new Intent(); 
									 i.setAction("com.talretor.game.rewardpoint"); 
									 context.sendBroadcast(i); 
									 
								 // The URL reports the install with the host app's package, the
								 // rewarded package and the device id. The empty callback ignores
								 // the reply.
								 String url = "http://rewards.example/install-cpi-app/"+context.getPackageName()+"/"+theApp.getPackage_name()+"/"+DeviceIdentifier.getDeviceId(context, true);
								 _aq = new AQuery(context);
									_aq.ajax(url,String.class, new AjaxCallback<String>() {
								
										@Override
										public void callback(String url, String object,
												AjaxStatus status) {
											
										}
									});
								 
							 }
						}
				 }	
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	
}
