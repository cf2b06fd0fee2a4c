/*
 * Runs one scripted session. It registers the app icon, launches YouguActivity and starts
 * GameServer at the address SDKTool reads from config. It then logs in, pays and logs out through
 * the yougu SDK, printing each callback's JSON as it reaches the game. Finally it schedules and
 * fires a one-off alarm and prints the notification it posts.
 */
package com.dalviren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dalviren.pusher.MessageUtil;
import com.dalviren.pusher.R;
import com.dalviren.sdk.api.IAndroidSDK;
import com.dalviren.sdk.yougu.YouguActivity;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The example: plays the game's (Unity's) part against the launched app, with the game server
 * stand-in listening, and prints what comes back. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void playAsTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registers the launcher drawable as the app icon for the notification at the end.
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.drawable.ic_launcher));
		Robolectric.buildActivity(YouguActivity.class).setup();
		// Listens where the plug-in posts login checks and orders, so it must be up before Login.
		HttpServer server = GameServer.start(SDKTool.getCheckUrl());
		try {
			System.out.println("channels: " + SDKTool.getChannelString());
			IAndroidSDK sdk = AndroidSDKManager.GetAndroidSDK("yougu");
			// Login returns nothing; awaitUnity waits for the LoginCallBack message.
			sdk.Login("g1");
			System.out.println("LoginCallBack: " + HostLogs.awaitUnity("LoginCallBack"));
			// Price "6" with product p6 gets an order id; the channel then answers unpaid, so the
			// printed PayCallBack reports failure (stateType 2).
			sdk.Pay("g1", "acc1", "sy1", "cp1", "CNY", "6", "p6", "Gems", "60 gems", "gem",
					"r1", "Rolf", "12", "z1", "Zone 1", "gift");
			System.out.println("PayCallBack: " + HostLogs.awaitUnity("PayCallBack"));
			sdk.Logout();
			System.out.println("LogoutCallBack: " + HostLogs.awaitUnity("LogoutCallBack"));

			// The 60000 ms delay doesn't matter, because the shadow fires the alarm at once below.
			MessageUtil.addOnceAlarm(1, "Energy", "Energy is full", app.getPackageName(), 60000);
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();
			// Alarm id 1 is also the notification id.
			Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
			System.out.println("notification 1: " + shown.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ shown.extras.getString(Notification.EXTRA_TEXT));
		} finally {
			// Frees the port so a later run can bind it again.
			server.stop(0);
		}
	}
}
