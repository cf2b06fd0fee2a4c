/*
 * Builds one SDK object per channel by reflection, caches it in a static map keyed by channel, and
 * sends each activity lifecycle event to every channel named in the channel file. The channel list
 * is read once, on first use, and then kept. onCreate calls Init only on SDKs that were actually
 * built. The other events go through GetChannelAndroidSDK, which puts a do-nothing base in place
 * of any SDK that could not be built. All state is static and shared by every caller.
 */
package com.dalviren.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalviren.sdk.api.AndroidSDKBase;
import com.dalviren.sdk.api.IAndroidSDK;

import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * 管理类，用于与Android层通信
 */
@SuppressWarnings("unused")
public class AndroidSDKManager {
	/**
	 * Only built SDKs are stored, so a channel whose class fails to load is tried again, and
	 * logged again, on every later call. Hashtable rejects null keys, so a null channel throws
	 * here.
	 */
	private static Dictionary<String, IAndroidSDK> sdkDic = new Hashtable<String, IAndroidSDK>();
	/**
	 * Stays null until GetChannelList first fills it.
	 */
	private static List<String> channelList;

	//获取SDK对象
	public static IAndroidSDK GetAndroidSDK(String pChannel){
		IAndroidSDK sdk=null;
		if(sdkDic.get(pChannel)==null){
			// The class name is built from the channel, e.g. channel "abc" gives
			// com.dalviren.sdk.abc.ChyoSDKabc. That class needs a public constructor taking the
			// channel string.
			String SDKName = "com.dalviren.sdk."+pChannel+".ChyoSDK"+pChannel;
			try{
				// Exceptions other than those caught below still reach the caller, such as a
				// ClassCastException when the loaded class does not implement IAndroidSDK.
				sdk=(IAndroidSDK)Class.forName(SDKName).getConstructor(String.class).newInstance(pChannel);
				if (sdk != null){
					sdkDic.put(pChannel, sdk);
				}
			}catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e){
				// After a failed load this method returns null.
				SDKTool.ShowLog("Not Find SDK Class : "+SDKName);
			}
		}
		else{
			sdk = sdkDic.get(pChannel);
		}
		return sdk;
	}

	private static AndroidSDKBase GetChannelAndroidSDK(String pChannel){
		// The cast below requires every loaded SDK to extend AndroidSDKBase, not just implement
		// IAndroidSDK.
		IAndroidSDK sdk = AndroidSDKManager.GetAndroidSDK(pChannel);
		// A channel whose SDK could not be made gets a base that does nothing.
		return sdk == null ? new AndroidSDKBase(pChannel){} : (AndroidSDKBase) sdk;
	}

	private static List<String> GetChannelList(){
		if (channelList==null)
			channelList = SDKTool.getChannelLsit();
		return channelList;
	}

	public static void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		// The loop body reads the field channelList directly, which works only because
		// GetChannelList in the loop condition has already filled it.
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onActivityResult(pRequestCode, pResultCode,pData);
	}

	public static void onBackPressed() {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onBackPressed();
	}

	public static void onCreate(Bundle savedInstanceState) {
		for (int i=0;i<GetChannelList().size();i++){
			// Unlike the other events, this uses no fallback base, so a channel without an SDK is
			// skipped. It is also usually the first point where the channel SDKs get built.
			IAndroidSDK sdk = GetAndroidSDK(channelList.get(i));
			if (sdk != null)
				sdk.Init(savedInstanceState);
		}
	}

	public static void onDestroy() {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onNewIntent(intent);
	}

	public static void onPause() {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onPause();
	}

	public static void onRestart() {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onRestart();
	}

	public static void onResume() {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onResume();
	}

	public static void onStart() {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onStart();
	}

	public static void onStop() {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onStop();
	}

	public static void onWindowFocusChanged(boolean pHasFocus) {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onWindowFocusChanged(pHasFocus);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		for (int i=0;i<GetChannelList().size();i++)
			GetChannelAndroidSDK(channelList.get(i)).onConfigurationChanged(newConfig);
	}
}
