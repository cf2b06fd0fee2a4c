/*
 * Schedules and cancels alarms that broadcast the "MSG_ALARM_RECEIVER" action, using the current
 * Unity activity as context. Each broadcast carries a title, content, id, package and
 * do-not-disturb flag. Each alarm's PendingIntent uses the caller's id as request code, so adding
 * again with the same id replaces the earlier extras, and cancelAlarm with that id removes the
 * alarm. setUseDND affects only alarms added after it is called.
 */
package com.dalviren.pusher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class MessageUtil {
	private static boolean IsUseDND = false;

	/**
	 * time is a delay in milliseconds from now; a zero or negative delay schedules nothing, though
	 * the PendingIntent is still created.
	 */
	public static void addOnceAlarm(int id, String title, String content, String packageName, long time){
		Context context = MessageUtil.getContext();
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, setIntent(id, title, content, packageName), PendingIntent.FLAG_UPDATE_CURRENT);
		if(time > 0){
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pi);
		}else{
			Logger.logW("Error time !!! time= " + time);
		}
		Logger.log("Add once alarm, id= " + id + "  title= " + title + " content= " + content + " packageName= " + packageName + " time= " + time);
	}
	
	// intet 反复的推送
	// title intent 的标题
	// content intent 的内容
	// packageName intent 的包名
	// wd 星期几(1-7周一-周日), 0表示不指定
	// hour 小时
	// min 分
	// inteval 间隔(小时)
	public static void addRepeatAlarm(int id, String title, String content, String packageName, int wd,int hour, int min, int inteval){
		Context context = MessageUtil.getContext();
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		PendingIntent pi = PendingIntent.getBroadcast(context, id, setIntent(id, title, content, packageName), PendingIntent.FLAG_UPDATE_CURRENT);
		
		// message service date to android date
		if(wd > 0 && wd < 8){
			// Converts 1-7 (Monday to Sunday) to Calendar's 1-7 (Sunday to Saturday): Monday 1
			// becomes 2, and Sunday 7 becomes 8, which wraps to 1.
			wd = wd + 1;
			if(wd > 7){
				wd = 1;
			}
		}
		
		// Only weekday, hour and minute are set within the current week; seconds and milliseconds
		// keep their current values.
		Calendar c = Calendar.getInstance();
		if(wd != 0){
			c.set(Calendar.DAY_OF_WEEK, wd);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		
		Logger.log("time  =" + c.getTime());
		
		boolean isNextDay = false;
		long time = c.getTimeInMillis();
		long curTime = System.currentTimeMillis();
		// A passed target gets a single interval added: at 09:00 with hour 8 and inteval 24, the
		// first alarm fires tomorrow at 08:00.
		if(curTime > time){
			// message service inteval to us 毫秒
			time = time + AlarmManager.INTERVAL_HOUR*inteval;
			isNextDay = true;
		}
		// message service inteval to us 毫秒
		long timeInteval = AlarmManager.INTERVAL_HOUR*inteval;
		if(time > 0 && timeInteval > 0){
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, timeInteval, pi);
		}else{
			Logger.logW("Error time or inteval !!! time= " + time + " timeInteval= " + timeInteval);
		}
		
		Logger.log("Add repeat alarm, id= " + id + "  title= " + title + " content= " 
		+ content + " packageName= " + packageName + " hour= " + hour + " min= " 
				+ min + " inteval= " + inteval + " curTime=" + curTime + " time=" + time + " nextDay=" + isNextDay);
	}
	
	public static void cancelAlarm(int id){
		Context context = MessageUtil.getContext();
		// PendingIntent matching ignores extras, so an intent with only the action and the same
		// request code finds the alarm set with that id.
		PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent("MSG_ALARM_RECEIVER"), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		Logger.log("Remove alaram, id : " + id);
	}
	
	public static Context getContext(){
		return UnityPlayer.currentActivity;
	}
	
	private static Intent setIntent(int id, String title, String content, String packageName){
		Intent intent = new Intent("MSG_ALARM_RECEIVER");
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("packageName", packageName);
		intent.putExtra("isUseDND", IsUseDND);
		return intent;
	}

	public static void setUseDND(boolean state){
		IsUseDND = state;
	}
}
