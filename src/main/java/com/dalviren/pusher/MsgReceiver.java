/*
 * Turns an alarm broadcast into a status-bar notification. onReceive stores the context and
 * package name in fields and reads the title, content, id and do-not-disturb flag.
 * showNotification then builds the notification with the app icon as its large image and plays the
 * default sound unless do-not-disturb is on outside daytime. Tapping the notification opens the
 * package's launcher activity.
 */
package com.dalviren.pusher;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

@SuppressLint("Wakelock")
public class MsgReceiver extends BroadcastReceiver  {
	private NotificationManager messageNotificatioManager = null;
	private Context context = null;
	private String packageName = null;
	private PendingIntent messagePendingIntent = null;
	
	// 获取启动Activity的类名
	private String GetClassName() {
		String mainAct = null;
		PackageInfo pInfo;
		try {
			// Looks up the package carried by the broadcast, not this receiver's own package; if
			// the lookup fails it logs a warning and returns null.
			pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			intent.setPackage(pInfo.packageName);

			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(intent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				mainAct = ri.activityInfo.name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logW("class not found...");
			e.printStackTrace();
		}
		return mainAct;
	}
	
	private boolean isDaylight(){
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Daytime means hours 8 through 22, so at 07:59 or 23:00 this returns false.
        return (hour > 7 && hour < 23);
	}
	
	private void showNotification(String title, String content, int id, boolean isUseDND) {
		Logger.log("showNotification, title : " + title);
	    Bitmap bmp = null;
		try {
		    PackageManager manager = context.getApplicationContext().getPackageManager();
		    // Uses the icon of the app this receiver runs in; if that lookup throws, the icon.png
		    // asset decoded as ARGB_8888 is the fallback.
		    bmp = ((BitmapDrawable)manager.getApplicationIcon(manager.getApplicationInfo(context.getPackageName(), 0))).getBitmap();
		} catch (PackageManager.NameNotFoundException e) {
		}

		if(bmp == null){
			try {
			    InputStream inputStream = context.getAssets().open("icon.png");
			    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			    bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			    bmp = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
			    inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentText(content)
		.setContentTitle(title)
		.setTicker(content)
		.setWhen(System.currentTimeMillis())
		.setLargeIcon(bmp);
		
		// 免打扰模式下只在白天播放提示音
		if(!isUseDND || isDaylight()){
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		messageNotificatioManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String clsName = GetClassName();
		if(clsName != null){
			Intent messageIntent = new Intent(Intent.ACTION_MAIN);
			messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			messageIntent.setComponent(new ComponentName(packageName, clsName));
			// Using the notification id as request code with FLAG_UPDATE_CURRENT gives each id its
			// own PendingIntent instead of one shared across notifications.
			messagePendingIntent = PendingIntent.getActivity(context, id, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// When no launcher activity was found, the field keeps whatever value it already held, so
		// the notification may have no tap action.
		builder.setContentIntent(messagePendingIntent);
		Logger.log("notify  id: " + id);
		// Posting under the alarm's id replaces any notification already showing with that id.
		messageNotificatioManager.notify(id, builder.build());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		packageName = intent.getStringExtra("packageName");
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		int id = intent.getIntExtra("id", 0);
		boolean isUseDND = intent.getBooleanExtra("isUseDND", false);
		Logger.log("Receive broadcast, id : " + id);
		// An id of 0, which is also the default when the extra is missing, shows nothing.
		if(id != 0){
			showNotification(title, content, id, isUseDND);
		}
		
	}
}
