/*
 * Reads Robolectric's captured log back as message text. of() builds a fresh list of one tag's
 * messages in logged order. awaitUnity polls the Unity tag for one callback, idling the main
 * looper between rounds so queued work can finish.
 */
package com.dalviren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** What the stand-ins logged: the game's messages (tag Unity) and the channel SDK's calls. */
public class HostLogs {
	public static List<String> of(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/** Waits up to 10 s, idling the main looper, for the game's `method` message; gives its JSON. */
	public static JSONObject awaitUnity(String method) throws Exception {
		String prefix = "AndroidCallBack." + method + " ";
		// 400 rounds of 25 ms make the 10 s.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String msg : of("Unity")) {
				// The earliest matching message wins, so tests clear the log before awaiting the
				// same method again.
				if (msg.startsWith(prefix)) {
					return new JSONObject(msg.substring(prefix.length()));
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + method + " reached the game");
	}
}
