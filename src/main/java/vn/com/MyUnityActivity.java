/*
 * Unity host activity that starts push registration on create and tracks a two-step install reward
 * kept in default SharedPreferences. checkPendingReward runs on every resume: the first resume
 * with a pending point asks the user to launch the advertised app and marks it launched, and the
 * next resume reports the point to Unity and clears the flags. RewardReceiver listens for
 * "vn.com.game.rewardpoint" only while the activity is resumed.
 */
package vn.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.calsavan.AndroidNativeBridge;
import com.unity3d.player.UnityPlayer;

public class MyUnityActivity extends AndroidNativeBridge {
	private RewardReceiver rewardReceiver;
	
	public void ShowAppWall(String api)
	{
		AppWallManager.fetchRewards(api);
	}
	
	public void ShowMessage(String message)
	{
		Toast.makeText(AndroidNativeBridge.GetInstance(), message, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * Acts only when haspoint is true and point is non-empty; any exception is swallowed so a bad
	 * preference value never breaks onResume.
	 */
	protected final void checkPendingReward() {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = prefs.edit();

			Boolean hasPoint = prefs.getBoolean("haspoint", false);
			Boolean launched = prefs.getBoolean("launched", false);

			final String point = prefs.getString("point", "");
			final String pointLabel = prefs.getString("pointLabel", "");
			final String packagename = prefs.getString("packagename", "");
			final String appname = prefs.getString("appname", "");

			if (hasPoint && !point.equals("")) {
				if (!launched) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Nhận Điểm Thưởng Ngay");
					builder.setMessage(
							"Bạn cần hoàn tất việc khởi động ứng dụng "
									+ appname + " để được thưởng " + point
									+ " " + pointLabel + "!")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public final void onClick(
												DialogInterface dialog,
												int id) {
											editor.putBoolean("launched",
													true);
											editor.commit();
											dialog.dismiss();

											Intent launchIntent;
											try {
												// getLaunchIntentForPackage returns null for an app
												// that is not installed, so startActivity throws and
												// the catch opens the app's store page instead.
												launchIntent = getPackageManager()
														.getLaunchIntentForPackage(
																packagename);
												startActivity(launchIntent);
											} catch (Exception e) {
												startActivity(new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("market://details?id="
																+ packagename)));
											}

										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					try {
						// The payload joins point and label with a pipe, e.g. "100|coins";
						// failures from the Unity bridge, including Error subclasses, are
						// swallowed so the flags below are still cleared.
						UnityPlayer.UnitySendMessage("AppWallManager",
								"onInstalled", point + "|" + pointLabel);
					} catch (Error e) {
					} catch (Exception e) {
					}

					editor.putBoolean("launched", false);
					editor.putBoolean("haspoint", false);
					editor.commit();
				}
			}
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GcmSetup.registerDevice(this);
		rewardReceiver = new RewardReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (rewardReceiver != null) {
			this.unregisterReceiver(rewardReceiver);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkPendingReward();
		// Registering here and unregistering in onPause keeps the two calls balanced, since
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		if (rewardReceiver != null) {
			IntentFilter filter = new IntentFilter("vn.com.game.rewardpoint");
			this.registerReceiver(rewardReceiver, filter);
		}
	}

	
}
