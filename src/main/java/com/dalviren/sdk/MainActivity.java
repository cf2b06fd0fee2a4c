/*
 * Passes every activity lifecycle callback first to the Unity base activity and then to
 * AndroidSDKManager, so each channel SDK sees events in the same order as the activity. Calling
 * super first in onCreate means the Unity activity is set up before AndroidSDKManager reads the
 * channel file through SDKTool.
 */
package com.dalviren.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerNativeActivity;

public class MainActivity extends UnityPlayerNativeActivity {
	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);
		AndroidSDKManager.onActivityResult(pRequestCode, pResultCode,pData);
	}

	@Override
	public void onBackPressed() {
		// The base handling runs first and may finish the activity before the channel SDKs are
		// told about the back press.
		super.onBackPressed();
		AndroidSDKManager.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidSDKManager.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidSDKManager.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent pIntent) {
		super.onNewIntent(pIntent);
		AndroidSDKManager.onNewIntent(pIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndroidSDKManager.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AndroidSDKManager.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidSDKManager.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AndroidSDKManager.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AndroidSDKManager.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AndroidSDKManager.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AndroidSDKManager.onConfigurationChanged(newConfig);
	}
}
