/*
 * Sends a push registration id, as the form field regId, to /register or /unregister under the URL
 * in the string resource server_url. The outcome is recorded in GCMRegistrar's
 * registered-on-server flag. post blocks on the network for the whole request.
 */
package vn.com;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the app's own server (string resource "server_url") about the push registration id.
 */
public final class ServerRegistration {
	private static final String TAG = "ServerRegistration";

	private ServerRegistration() {}

	/** Returns true and marks the device registered on server when the server takes the id. */
	public static boolean register(Context context, String regId) {
		boolean taken = post(context, "/register", regId);
		if (taken) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
		return taken;
	}

	public static void unregister(Context context, String regId) {
		// The result of post is not checked, so the flag is cleared even when the server could not
		// be reached.
		post(context, "/unregister", regId);
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	private static boolean post(Context context, String path, String regId) {
		int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(context.getString(id) + path).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
			}
			// Only status 200 counts; any other code, including other 2xx codes, returns false
			// without throwing.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.w(TAG, "Server did not take " + path, e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
