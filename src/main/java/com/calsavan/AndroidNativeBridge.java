/*
 * Holds the most recently created game activity in a static field, which static entry points read
 * through GetInstance.
 */
package com.calsavan;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base of the game activities: the running one is what the plug-in's static entry points use.
 */
public class AndroidNativeBridge extends UnityPlayerActivity {
	private static AndroidNativeBridge instance;

	public static AndroidNativeBridge GetInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here and never cleared, so GetInstance returns null until the first onCreate
		// has run, and the newest activity after that.
		instance = this;
	}
}
