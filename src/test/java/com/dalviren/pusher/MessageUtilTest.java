/*
 * Drives MessageUtil's one-off and repeating alarms through Robolectric's alarm shadow. Each test
 * schedules an alarm, inspects what the shadow queued, then fires it and reads the posted
 * notification by the same id. Tests change two process-wide settings, the default time zone and
 * the do-not-disturb flag, and @After puts both back. The local hour is forced by switching the
 * default zone, not by moving the clock.
 */
package com.dalviren.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dalviren.sdk.yougu.YouguActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {
	private static final String PACKAGE = "com.dalviren.pusher";
	/**
	 * Captured when JUnit builds the test instance, before any test changes the zone, so restore()
	 * can reinstate it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void launch() {
		Robolectric.buildActivity(YouguActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		// Android knows the app's icon from the manifest; Robolectric's package manager is told it.
		shadowOf(app.getPackageManager()).setApplicationIcon(PACKAGE, app.getDrawable(R.drawable.ic_launcher));
		// The shadow lets tests inspect and fire scheduled alarms without real waiting.
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void restore() {
		// Both settings are static and would otherwise leak into the next test.
		TimeZone.setDefault(zone);
		MessageUtil.setUseDND(false);
	}

	/** Makes the local time of day `hour` o'clock, give or take the minutes. */
	private static void localHour(int hour) {
		// Example: at 20:xx UTC, hour 3 gives (3 - 20 + 24) % 24 = 7, so GMT+7; at 10:xx UTC it
		// gives 17, which is over 12 and becomes GMT-7. Offsets run from GMT-11 to GMT+12 in whole
		// hours only, so the minutes stay as they are.
		int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
	}

	private Notification fire(int id) {
		// Fires whichever alarm the shadow reports next, then idles the main looper so work the
		// alarm posted there runs before the lookup; the result is null when nothing was posted
		// under that id.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getNotification(id);
	}

	@Test
	public void onceAlarmPostsNotificationOpeningTheLauncher() {
		// now is taken before scheduling and the upper bound after it, so the trigger must be the
		// call time plus the 60000 delay.
		long now = System.currentTimeMillis();
		MessageUtil.addOnceAlarm(5, "Energy", "Energy is full", PACKAGE, 60000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);

		// The alarm id doubles as the notification id.
		Notification notification = fire(5);
		assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Energy is full", notification.tickerText);
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
		assertNotNull(notification.getLargeIcon());
		assertEquals(YouguActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void onceAlarmNeedsTimeAndId() {
		// A delay of 0 schedules nothing at all.
		MessageUtil.addOnceAlarm(6, "Energy", "Energy is full", PACKAGE, 0);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Id 0 does get scheduled, since fire() needs a queued alarm, but firing it posts no
		// notification.
		MessageUtil.addOnceAlarm(0, "Energy", "Energy is full", PACKAGE, 1000);
		fire(0);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void doNotDisturbSoundsOnlyByDay() {
		// With do-not-disturb on, 03:xx local time gives no DEFAULT_SOUND bit and 12:xx sets it;
		// each alarm is fired before the zone changes again.
		MessageUtil.setUseDND(true);
		localHour(3);
		MessageUtil.addOnceAlarm(7, "Night", "Quiet", PACKAGE, 1000);
		assertEquals(0, fire(7).defaults & Notification.DEFAULT_SOUND);
		localHour(12);
		MessageUtil.addOnceAlarm(8, "Day", "Loud", PACKAGE, 1000);
		assertEquals(Notification.DEFAULT_SOUND, fire(8).defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void repeatAlarmSetsWeekdayTimeAndIntervalUntilCancelled() {
		// A UTC default makes the Calendar read-back below use the same zone the schedule was
		// computed in.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		// Weekday 7 at 20:30 every 168 hours: the 7 comes back as Calendar.SUNDAY (Calendar's
		// value 1), and 168 h is 604800000 ms, one week.
		MessageUtil.addRepeatAlarm(9, "Weekly", "Sunday chest", PACKAGE, 7, 20, 30, 168);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(168L * 3600 * 1000, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The first trigger is the coming Sunday at 20:30: strictly in the future and at most one
		// interval away.
		assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 168L * 3600 * 1000);

		MessageUtil.cancelAlarm(9);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void repeatAlarmMovesPassedTimeOnByIntervalAndNeedsInterval() {
		// At 12:xx local time, 11:00 today has passed, so it moves on by one 24 h interval to
		// about 23 h ahead (between 22 and 24 h); 13:00 is still to come, under 2 h ahead. Weekday
		// 0 gives a daily trigger here.
		localHour(12);
		long now = System.currentTimeMillis();
		MessageUtil.addRepeatAlarm(10, "Daily", "Gift", PACKAGE, 0, 11, 0, 24);
		// getNextScheduledAlarm removes the alarm it returns, unlike peek, so after the two reads
		// the list is empty and the last check sees only what the interval-0 call scheduled.
		long wait = alarms.getNextScheduledAlarm().triggerAtTime - now;
		assertTrue(wait > 22 * 3600 * 1000L && wait < 24 * 3600 * 1000L);
		MessageUtil.addRepeatAlarm(11, "Daily", "Gift", PACKAGE, 0, 13, 0, 24);
		wait = alarms.getNextScheduledAlarm().triggerAtTime - now;
		assertTrue(wait > 0 && wait < 2 * 3600 * 1000L);

		// An interval of 0 schedules nothing.
		MessageUtil.addRepeatAlarm(12, "Never", "Gift", PACKAGE, 0, 13, 0, 0);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
