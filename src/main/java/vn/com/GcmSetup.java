/*
 * Starts push registration from an Activity: after the library's device and manifest checks it
 * registers DisplayMessageReceiver for GCMIntentService's display broadcast, then either asks GCM
 * for a registration id or, when one is cached but the server has not recorded it, registers it
 * with the server on a background task.
 */
package vn.com;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

public final class GcmSetup {
	static AsyncTask<Void, Void, Void> registerTask;
	private static final BroadcastReceiver displayReceiver = new DisplayMessageReceiver();	
	private static Activity activity;

	public static void registerDevice(Activity activity) {

		GCMRegistrar.checkDevice(activity);
		GCMRegistrar.checkManifest(activity);
		activity.registerReceiver(displayReceiver, new IntentFilter(
				"vn.com.lib.DISPLAY_MESSAGE"));

		final String regId = GCMRegistrar.getRegistrationId(activity);
		if (regId.equals("")) {
			GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
		} else {
			if (!GCMRegistrar.isRegisteredOnServer(activity)) {
				final Context context = activity;

				registerTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerRegistration.register(
								context, regId);
						// On server failure the GCM registration is undone too;
						// GCMIntentService.onUnregistered then skips the server call because the
						// id was never recorded there.
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						registerTask = null;
					}

				};

				registerTask.execute(null, null, null);
			}

		}

	}
}
