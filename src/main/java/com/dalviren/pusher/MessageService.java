/*
 * Posts a batch of notifications when started with parallel string and long arrays in its intent
 * extras. onStartCommand copies the extras into fields, then initNotification walks the titles and
 * posts one notification per entry. Each notification opens the package's launcher activity when
 * tapped. The inited flag is set after the first start and cleared on destroy, so later start
 * commands post nothing until then.
 */
package com.dalviren.pusher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends Service{
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private int messageNotificationID = 1000;
	private NotificationManager messageNotificatioManager = null;
	private List<Notification> messageNotificationList = new ArrayList<Notification>();
	private String[] titles = null;
	private String[] contents = null;
	private long[] times = null;
	private String packageName = null;
	private boolean inited = false;
	
	// 获取启动Activity的类名
	private String GetClassName() {
		// Stays null when the package named by the start intent is not installed, since that
		// lookup exception is caught here.
		String mainAct = null;
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			intent.setPackage(pInfo.packageName);

			List<ResolveInfo> apps = getPackageManager()
					.queryIntentActivities(intent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				mainAct = ri.activityInfo.name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mainAct;
	}
	
	private void initNotification(){
		if(inited){
			return;
		}
		// contents and times are indexed with the same i as titles, so both must be at least as
		// long as titles.
		for(int i=0; i<titles.length; i++){
			Notification notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.tickerText = contents[i];
			// Only sets the time shown on the notification, which is still posted immediately;
			// times[i]=60000 shows a time one minute ahead.
			notification.when = System.currentTimeMillis() + times[i];
			
			messageNotificatioManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			String clsName = GetClassName();
			if(clsName != null){
				messageIntent = new Intent(Intent.ACTION_MAIN);
				messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				messageIntent.setComponent(new ComponentName(packageName, clsName));
				// Request code 0 and no flags, so every notification here shares one PendingIntent
				// for the same launcher component.
				messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
			}
			messageNotificationList.add(notification);
			notification.setLatestEventInfo(this, titles[i], notification.tickerText, messagePendingIntent);
			// IDs start at 1000 and rise by one per entry, so each notification gets its own slot
			// instead of replacing the previous one.
			messageNotificatioManager.notify(messageNotificationID, notification);
			messageNotificationID ++;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		inited = false;
		System.exit(0);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The extra keys read here are "title", "context", "time" and "package", and
		// initNotification reads the arrays in parallel.
		titles = intent.getStringArrayExtra("title");
		contents = intent.getStringArrayExtra("context");
		times = intent.getLongArrayExtra("time");
		packageName = intent.getStringExtra("package");
		
		initNotification();
		inited = true;
		return START_NOT_STICKY;
	}
}
