/*
 * Starts MessageService with index-aligned arrays of titles, texts and times plus a package name.
 * It checks that a single start posts one notification per entry, with id 1000 plus the entry's
 * index, and that each notification opens YouguActivity.
 */
package com.dalviren.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dalviren.sdk.yougu.YouguActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	@Test
	public void startPostsOneNotificationPerEntryOpeningTheLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, MessageService.class)
				.putExtra("title", new String[] {"Energy", "Arena"})
				.putExtra("context", new String[] {"Energy is full", "Arena opens"})
				.putExtra("time", new long[] {0, 3600000})
				.putExtra("package", "com.dalviren.pusher");
		// create() alone doesn't run onStartCommand, so the next line calls it with the same
		// intent.
		MessageService service = Robolectric.buildService(MessageService.class, start).create().get();
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 1));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notifications exist right after the call, so the second entry's time of 3600000
		// does not delay posting.
		assertEquals(2, shadowOf(notifications).size());
		// Id 1001 is the second entry: 1000 plus index 1.
		Notification arena = shadowOf(notifications).getNotification(1001);
		assertEquals("Arena", arena.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Arena opens", arena.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Energy", shadowOf(notifications).getNotification(1000).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The content PendingIntent's saved intent names YouguActivity as its component.
		assertEquals(YouguActivity.class.getName(), shadowOf(arena.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
