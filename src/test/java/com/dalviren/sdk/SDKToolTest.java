/*
 * Checks SDKTool's config reads from assets, its debug-gated logging, its int preference store and
 * its tracking of the current activity, with YouguActivity launched in @Before.
 */
package com.dalviren.sdk;

import static org.junit.Assert.*;

import com.dalviren.sdk.yougu.YouguActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKToolTest {
	private YouguActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(YouguActivity.class).setup().get();
	}

	@Test
	public void configComesFromAssets() {
		assertEquals("{\"channels\":[\"yougu\"]}", SDKTool.getChannelString());
		assertTrue(SDKTool.Islandscape());
		assertEquals("localhost:18093", SDKTool.getCheckUrl());
		assertEquals("Exit", SDKTool.getConfig("string.json", "exitTitle"));
		// A missing key and a missing file both read as an empty string, not null and not an
		// exception.
		assertEquals("", SDKTool.getConfig("string.json", "noSuchKey"));
		assertEquals("", SDKTool.getConfig("nofile.json", "url"));
	}

	@Test
	public void showLogWritesOnlyWhenDebugIsTrue() throws Exception {
		SDKTool.ShowLog("shown");
		assertTrue(HostLogs.of("CHYOLOG").contains("shown"));
		// null is logged as the text "null" rather than throwing.
		SDKTool.ShowLog(null);
		assertTrue(HostLogs.of("CHYOLOG").contains("null"));
		// debug is a private static String; "false" suppresses logging, and finally resets the
		// field whether or not the assertion passes.
		Field debug = SDKTool.class.getDeclaredField("debug");
		debug.setAccessible(true);
		debug.set(null, "false");
		try {
			SDKTool.ShowLog("hidden");
			assertFalse(HostLogs.of("CHYOLOG").contains("hidden"));
		} finally {
			debug.set(null, "");
		}
	}

	@Test
	public void preferencesKeepIntsAndMissingKeysReadZero() {
		SDKTool.SetPreferencesInt("level", 7);
		assertEquals(7, SDKTool.GetPreferencesInt("level"));
		assertEquals(0, SDKTool.GetPreferencesInt("neverSet"));
	}

	@Test
	public void nowActivityIsTheResumedOne() {
		// The activity set up in @Before is resumed, and getNowActivity returns that same
		// instance.
		assertSame(activity, SDKTool.getNowActivity());
	}
}
