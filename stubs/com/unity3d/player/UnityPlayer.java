/*
 * Stand-in for the Unity engine's UnityPlayer, so the plug-in runs without the engine: it holds
 * the current activity and logs each message the plug-in sends to the game's scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * In Unity this calls the named method on the named GameObject's scripts; this stub only logs
	 * the three values.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
