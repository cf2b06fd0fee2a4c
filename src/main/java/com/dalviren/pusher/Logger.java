/*
 * Logs every message under one shared tag at the chosen Android log level; the static switch set
 * by setUseLoggerState silences all levels at once, and log is an alias for info.
 */
package com.dalviren.pusher;

import android.util.Log;

public class Logger {
	private static String TAG = "LocalMessage";
	private static boolean IsDebug = true;
	public static void log(String msg){
		logI(msg);
	}
	
	public static void logD(String msg){ 
		if(IsDebug){
			Log.d(TAG, msg);
		}
	}
	
	public static void logE(String msg){
		if(IsDebug){
			Log.e(TAG, msg);
		}
	}
	
	public static void logI(String msg){
		if(IsDebug){
			Log.i(TAG, msg);
		}
	}
	
	public static void logV(String msg){
		if(IsDebug){
			Log.v(TAG, msg);
		}
	}
	
	public static void logW(String msg){
		if(IsDebug){
			Log.w(TAG, msg);
		}
	}

	public static void setUseLoggerState(boolean state){
		IsDebug = state;
	}
	
}
