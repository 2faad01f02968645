/*
 * Handles the "vn.com.lib.DISPLAY_MESSAGE" broadcast that GCMIntentService sends, reading the
 * notification text from its "message" extra.
 */
package vn.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DisplayMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String newMessage = intent.getExtras().getString("message");
		
	}
}
