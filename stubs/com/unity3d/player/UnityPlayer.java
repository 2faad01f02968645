package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: no engine runs here, so a message meant for a game
 * object is logged under the tag "Unity" as object, method and message.
 */
public final class UnityPlayer {
	private UnityPlayer() {}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
