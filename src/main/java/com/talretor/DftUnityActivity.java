/*
 * Extends the native bridge activity to finish the reward flow that the app wall starts. On every
 * resume, and whenever the reward broadcast arrives, checkHasPoint reads the "haspoint" data saved
 * by DftAppWallManager. The first time, it asks the user to launch the installed app; after that
 * launch, it sends the point to Unity and clears the flags. The reward broadcast receiver is
 * registered only between onResume and onPause. The class also exposes the app-wall and toast
 * calls to its caller.
 */
package com.talretor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.calsavan.AndroidNativeBridge;
import com.unity3d.player.UnityPlayer;

import vn.com.GcmSetup;

public class DftUnityActivity extends AndroidNativeBridge{
	private RewardPointListener rewardPointListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GcmSetup.registerDevice(this);
		 Log.d("TEST", "DftAd init");
		rewardPointListener = new RewardPointListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checking on resume picks up a reward that was granted while this activity was paused,
		// for example during the install.
		checkHasPoint();
		if(rewardPointListener!=null)
			registerReceiver(rewardPointListener,   new IntentFilter("com.talretor.game.rewardpoint"));
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(rewardPointListener!=null)
			unregisterReceiver(rewardPointListener);
	}
	protected void checkHasPoint() {
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = sharedPrefs.edit();
			Boolean hasPoint = sharedPrefs.getBoolean("haspoint",false);
			// launched separates the two stages: false means the user still has to open the
			// rewarded app, and true means they already chose to.
			Boolean launched = sharedPrefs.getBoolean("launched",false);
			String point = sharedPrefs.getString("point", "");
			final String pointLabel = sharedPrefs.getString("pointLabel", "");
			final String packagename = sharedPrefs.getString("packagename", "");
			String appname = sharedPrefs.getString("appname", "");
			// Case 1: El usuario va y toco instalar la App con Reward 
			 if (hasPoint && !point.equals("")) {
				 if(!launched){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle("Nhận Điểm Thưởng Ngay");
					alertDialogBuilder
					.setMessage("Bạn cần hoàn tất việc khởi động ứng dụng "+appname+" để được thưởng "+point+" "+pointLabel+"!")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// launched is committed before leaving, so the next checkHasPoint, on
							// return, takes the Unity branch.
							editor.putBoolean("launched",true);
							editor.commit();
							dialog.dismiss();
								try {
									// If the launch attempt throws, the catch opens the store page
									// for the same package instead.
									Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packagename);
									startActivity(launchIntent);
								} catch (Exception e) {
									startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packagename)));
								}
							}
						});

					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show(); 
				 }else{
					 
					 try {
						 	// Sends point and label joined by a pipe, for example "50|coins", to
						 	// onInstalled on the AppWallManager object. A link error when Unity is
						 	// not loaded is ignored.
						 	UnityPlayer.UnitySendMessage("AppWallManager", "onInstalled",point +"|" +pointLabel);
					} catch (UnsatisfiedLinkError e) {
					} catch (Exception e) {}
						// Both flags are cleared whether or not the Unity call succeeded, so each
						// reward is delivered at most once.
						editor.putBoolean("launched",false);	
						editor.putBoolean("haspoint",false);
						editor.commit();
				 }
			 }
			editor.commit();
		}
		catch (Exception e) {}
			 
	 }
	/**
	 * Entry point for the caller to open the app wall at the given base URL.
	 */
	public void ShowDftAppWall(String appWallUrl) {
		DftAppWallManager.ShowDftAppWall(appWallUrl);
	}
	
	public void ShowMessage(String message){
		Toast.makeText(AndroidNativeBridge.GetInstance(), message, Toast.LENGTH_LONG).show();
	}
	private class RewardPointListener extends BroadcastReceiver { 
		  
		    @Override  
		    public void onReceive(Context context, Intent intent) {  
		    	// The action is checked here even though the registration filter already limits
		    	// this receiver to that action.
		    	if(intent.getAction().equals("com.talretor.game.rewardpoint")) 
		            {  
		            	checkHasPoint();
		            } 
		        } 
		 
		  
}  
}
