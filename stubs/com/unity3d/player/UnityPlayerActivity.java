package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity: a plain Activity. A game ships the real one;
 * this one only lets the plug-in's activities run without Unity.
 */
public class UnityPlayerActivity extends Activity {
}
