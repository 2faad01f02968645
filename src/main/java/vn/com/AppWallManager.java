/*
 * Shares reward state through the default SharedPreferences. fetchRewards downloads a JSON array
 * of reward apps, stores it under "appsreward" and opens AppWallAct with it. onReceive reacts to a
 * package-added broadcast: it matches the new package against that stored list and, if the
 * "hasoffer" flag is set, records the points and app details, broadcasts "vn.com.game.rewardpoint"
 * and reports the install to a server. Points are therefore granted only after the list was
 * fetched and an offer was tapped.
 */
package vn.com;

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

public class AppWallManager extends BroadcastReceiver {

	/**
	 * Shared by both methods; each call replaces it with a new AQuery.
	 */
	private static AQuery query;

	@Override
	public void onReceive(final Context context, Intent intent) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        SharedPreferences.Editor editor = prefs.edit();
	        try
	        {
		        RewardApp app = null;
				if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
					boolean hasOffer = prefs.getBoolean("hasoffer",false);
					String appsJson = prefs.getString("appsreward","");
					if(!appsJson.equals("")){
						ObjectMapper mapper = new ObjectMapper();
						ArrayList<RewardApp> appsList = mapper.readValue(appsJson, new TypeReference<ArrayList<RewardApp>>(){});
						if(appsList!=null){
			            	// For package broadcasts the data URI has the form package:name, so
			            	// the scheme-specific part is the package name.
			            	String packageName = intent.getData().getEncodedSchemeSpecificPart();
							for(RewardApp o : appsList){
								// Matching ignores case, and if the list holds the same package
								// twice the last entry wins.
								if(o.packageName.toLowerCase().equals(packageName.toLowerCase()))
									app = o;
							}
				            // Clearing hasoffer limits a tapped offer to one reward, and installs
				            // of unlisted apps or installs with no tap are ignored.
				            if(app!=null && hasOffer){
				            	editor.putBoolean("hasoffer",false);
				            	editor.putBoolean("haspoint",true);
				            	editor.putString("point",app.point);
				            	editor.putString("pointLabel",app.pointLabel);
				            	editor.putString("packagename",app.packageName);
				            	editor.putString("appname",app.title);
				            	editor.commit();
				            	Intent in = new Intent();
				            	in.setAction("vn.com.game.rewardpoint");
				        		context.sendBroadcast(in);
				        		
				        		// The report URL is this prefix plus this app's package, the
				        		// installed package and the device ID, joined by slashes. If
				        		// getDeviceId throws, the points are already committed and
				        		// broadcast, but no report is sent.
				        		String prefix = CryptoUtil.decrypt("gelcingsef","E911B0A393B1651A5B70497F8A4DE7A9078CE4588A4F5C8125A7D757F2E6817A7CF623355D5F3A52C5618DC91496A7A9");
				        		String url = prefix+context.getPackageName()+"/"+app.packageName+"/"+DeviceIdentifier.getDeviceId(AndroidNativeBridge.GetInstance(),true);
				        		query = new AQuery(context);
				        		// The server's response is not used.
				        		query.ajax(url, String.class,new AjaxCallback<String>(){ 
				                    @Override 
				                    public void callback(String url, String json, AjaxStatus st) {}
				                });	
			            	}
						}	
					}
				}
	        }
	        catch(Exception ex){ex.printStackTrace();}
	}
	static void fetchRewards(String url){
		try{
			query = new AQuery(AndroidNativeBridge.GetInstance());
			ProgressDialog dialog = new ProgressDialog(AndroidNativeBridge.GetInstance());
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setInverseBackgroundForced(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setMessage("\u0110ang t\u1ea3i...");
			// The device ID is appended as the last path segment, and AQuery shows the dialog
			// while the request runs.
			query.progress(dialog).ajax(url+"/"+DeviceIdentifier.getDeviceId(AndroidNativeBridge.GetInstance(),true),JSONArray.class, new AjaxCallback<JSONArray>(){

				private void saveAndShow(final JSONArray json){
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AndroidNativeBridge.GetInstance());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("appsreward",json.toString());
					editor.commit();
					// startActivity runs on the UI thread, with the JSON passed in the same "data"
					// extra that AppWallAct reads.
					AndroidNativeBridge.GetInstance().runOnUiThread(new Runnable() {
					     public void run() {
					    	Intent intent = new Intent(AndroidNativeBridge.GetInstance(), AppWallAct.class);
					        intent.putExtra("data",json.toString());
					        AndroidNativeBridge.GetInstance().startActivity(intent);
					     }
					});
				}
				@Override
				public void callback(String url, JSONArray json, AjaxStatus status) {
					// On a failed request json is null, so nothing is stored, any earlier
					// "appsreward" list stays, and the wall does not open.
					if(json!=null)
						saveAndShow(json);
				}
			});
		}
		catch(Exception ex){}
	}
}
