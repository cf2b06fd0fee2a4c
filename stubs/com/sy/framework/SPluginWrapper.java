/*
 * Stand-in for the channel SDK's lifecycle hooks: each call is only logged.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class SPluginWrapper {
	private static void log(String event) {
		Log.i("SPluginWrapper", event);
	}

	public static void onStart() { log("onStart"); }
	public static void onRestart() { log("onRestart"); }
	public static void onResume() { log("onResume"); }
	public static void onPause() { log("onPause"); }
	public static void onStop() { log("onStop"); }
	public static void onDestroy() { log("onDestroy"); }
	public static void onBackPressed() { log("onBackPressed"); }
	public static void onSaveInstanceState(Bundle outState) { log("onSaveInstanceState"); }
	public static void onNewIntent(Intent intent) { log("onNewIntent " + intent); }
	public static void onConfigurationChanged(Configuration newConfig) { log("onConfigurationChanged"); }
	public static void onWindowFocusChanged(boolean hasFocus) { log("onWindowFocusChanged " + hasFocus); }

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		log("onActivityResult " + requestCode + " " + resultCode);
	}
}
