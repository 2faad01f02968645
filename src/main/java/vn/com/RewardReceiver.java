/*
 * Reacts only to broadcasts with the action vn.com.game.rewardpoint, asking the activity it was
 * built with to check for a stored reward.
 */
package vn.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Lets the running game activity offer a reward as soon as AppWallManager has credited an install.
 */
public class RewardReceiver extends BroadcastReceiver {
	private final MyUnityActivity activity;

	public RewardReceiver(MyUnityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first in the equals call, so an intent with no action is ignored
		// instead of throwing.
		if ("vn.com.game.rewardpoint".equals(intent.getAction())) {
			activity.checkPendingReward();
		}
	}
}
