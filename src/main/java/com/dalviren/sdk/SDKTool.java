/*
 * Static helpers for the channel SDKs. They read two JSON assets: channel.json, whose top-level
 * keys are channel names mapped to parameter objects, and config.json, which holds debug, screen
 * and url strings. The helpers also wrap SharedPreferences, log when debug is enabled, send JSON
 * POST requests and find the resumed activity by reflection. Assets and preferences are reached
 * through UnityPlayer.currentActivity, so they need a Unity activity. Read failures are printed
 * and turned into empty results instead of being thrown.
 */
package com.dalviren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKTool {

	private final static String channelFileName = "channel.json";
	private final static String configFileName = "config.json";

	private final static String debugName = "debug";
	private final static String screenName = "screen";
	private final static String urlName = "url";
	private final static String debugTag = "CHYOLOG";
	/**
	 * Empty means not yet read. getConfig returns "" on any failure, so when the key is missing,
	 * config.json is read again on every ShowLog call.
	 */
	private static String debug = "";
	private static String islandscape = "";

	/**
	 * Returns a newly constructed Application, not the instance held by OpenAppliacation.
	 */
	public static Application GetApplication() {
		return new Application();
	}

	public static Activity GetCurrentActivity() {
		return UnityPlayer.currentActivity;
	}

	public static int GetPreferencesInt(String key) {
		// Uses preferences file "CHYOSDK" in private mode. A missing key reads as 0.
		return GetCurrentActivity().getSharedPreferences("CHYOSDK", Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static Boolean IsResultNull(String result){
		// The literal text "null" counts as empty too.
		return result == null || result.equals("") || result.equals("null");
	}

	public static Boolean Islandscape(){
		// Only the exact lowercase value "landscape" gives true. A missing value gives false and
		// is looked up again on the next call.
		islandscape = islandscape.isEmpty()?getConfig(configFileName,screenName):islandscape;
		return islandscape.equals("landscape");
	}


	/**
	 * commit() writes synchronously.
	 */
	public static void SetPreferencesInt(String key, int value){
		SharedPreferences preference = GetCurrentActivity().getSharedPreferences("CHYOSDK", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();//获取编辑器
		edit.putInt(key, value);
		edit.commit();
	}

	public static void ShowLog(Object obj){
		debug = debug.isEmpty()?getConfig(configFileName,debugName):debug;
		// Logs only when the config value is exactly "true". A null obj logs as "null".
		if (debug.equals("true"))
		Log.e(debugTag,String.valueOf(obj));
	}

	public static List<String> getChannelLsit(){
		List<String> channelList = new LinkedList<String>();
		StringBuilder sb = new StringBuilder();
		String line;
		AssetManager assetManager = GetCurrentActivity().getAssets();
		// Lines are joined with no separator, which is harmless for JSON because line breaks there
		// are only whitespace.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(channelFileName)))) {
			while ((line = reader.readLine()) != null){
				sb.append(line);
			}
			try{
				JSONObject jsonObject = new JSONObject(sb.toString());
				 channelList = getKeys(jsonObject);
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing file or bad JSON yields an empty list, so AndroidSDKManager then sees zero
		// channels.
		return channelList;
	}

	public static Dictionary<String,String> getChannelParameter(String channel){
		Dictionary<String,String> dicUUID = new Hashtable<String,String>();
		StringBuilder sb = new StringBuilder();
		String line;
		AssetManager assetManager = GetCurrentActivity().getAssets();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(channelFileName)))) {
			while ((line = reader.readLine()) != null){
				sb.append(line);
			}
			try{
				JSONObject jsonObject = new JSONObject(sb.toString());
				// If the channel key is missing or its value is not an object, this throws, is
				// caught, and the method returns an empty map. A single key that getString rejects
				// is skipped and the rest are kept.
				jsonObject = jsonObject.getJSONObject(channel);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()){
					String key = iterator.next();
					try {
						String value = jsonObject.getString(key);
						dicUUID.put(key,value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This logs every time under its own tag, whatever the debug setting.
		Log.e("chyosdk",dicUUID.toString());
		return dicUUID;
	}



	public static String getChannelString(){
		ShowLog("javastartgetchannel");
		List<String> channelList = getChannelLsit();

		String channelString = "";
		// With no channels the result is "", not an empty array. For channels a and b it is
		// {"channels":["a","b"]}.
		if (channelList.size() > 0)
		{
			try {
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0;i < channelList.size();i++)
				{
					jsonArray.put(channelList.get(i));
				}
				jsonObject.put("channels",jsonArray);
				channelString = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ShowLog("endgetchannel="+channelString);
		return channelString;
	}

	public static String getCheckUrl(){
		return getConfig(configFileName,urlName);
	}

	/**
	 * Parses the whole asset as a JSON object and returns the top-level string under name. A
	 * missing file, invalid JSON or missing key gives "".
	 */
	public static String getConfig(String fileName,String name) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		String line;
		AssetManager assetManager = GetCurrentActivity().getAssets();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
			while ((line = reader.readLine()) != null){
				sb.append(line);
			}
			try{
				JSONObject jsonObject = new JSONObject(sb.toString());
				result = jsonObject.getString(name);
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static List<String> getKeys(JSONObject json) {
		List<String> list = new LinkedList<>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext())
			list.add(iterator.next());
		return list;
	}

	/**
	 * Reads private ActivityThread fields by reflection and returns the activity of the first
	 * record whose paused flag is false, in the map's iteration order. It returns null when none
	 * qualifies or when a reflection step fails.
	 */
	public static Activity getNowActivity() {
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(activityThread);
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the top-level keys of a JSON object into a string map. Null, "", "null" or unparsable
	 * text gives an empty map.
	 */
	public static Dictionary<String,String> getStringByJosn(String string){
		Dictionary<String,String> result = new Hashtable<String,String>();
		if(!IsResultNull(string)){
			try {
				JSONObject jsonObject = new JSONObject(string);
				Iterator<String> keys = jsonObject.keys();
				String key;
				while(keys.hasNext()) {
					key = keys.next();
					try {
						String value = jsonObject.getString(key);
						result.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sends param as the request body with a JSON content type and returns the response body. If
	 * an exception occurs, the method returns whatever was read before it, which is "" when the
	 * failure comes before reading.
	 */
	public static String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		ShowLog("URL=" + url + "  POST param=" + param);
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// Times are in milliseconds: 15 s to connect and 30 s for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setRequestProperty("Content-Type", "application/json");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Line breaks are dropped, so a response of "a\nb" comes back as "ab".
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
				e.printStackTrace();
		}
		//使用finally块来关闭输出流、输入流
		finally{
			try{
				if(out!=null){
					out.close();
				}
				if(in!=null){
					in.close();
				}
			}
			catch(IOException ex){
				ex.printStackTrace();
			}
		}
		ShowLog("POST result=" + result);
		return result;
	}

	/**
	 * Returns 2 for a JSON array, 1 for a JSON object and 0 otherwise, trying the array first. For
	 * example "[1]" gives 2, "{}" fails as an array and gives 1, and "x" gives 0.
	 */
	private static int testIsArrayORObject(String pJsonStr){
		try {
			new JSONArray(pJsonStr);
			return 2;
		}catch (JSONException jsonE){
			try {
				new JSONObject(pJsonStr);
				return 1;
			}catch (JSONException jsonE1){
				System.out.println("非法的JSON字符串");
			}
		}
		return 0;
	}
}
