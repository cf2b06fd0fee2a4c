/*
 * Checks that launching YouguActivity creates the yougu channel SDK, initialises it, and forwards
 * activity lifecycle calls to SPluginWrapper. It also checks that AndroidSDKManager caches one
 * instance per channel name, returns null for a channel with no class, and keeps the other
 * channels working when a listed channel has none. Every result is read back from log tags.
 */
package com.dalviren.sdk;

import static org.junit.Assert.*;

import com.dalviren.sdk.yougu.ChyoSDKyougu;
import com.dalviren.sdk.yougu.YouguActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidSDKManagerTest {
	@Test
	public void launchCreatesInitsAndForwardsLifecycleToChannelSdk() {
		// setup() runs create, start and resume, so init and the first lifecycle calls have
		// already happened by the next line.
		ActivityController<YouguActivity> controller = Robolectric.buildActivity(YouguActivity.class).setup();
		assertTrue(AndroidSDKManager.GetAndroidSDK("yougu") instanceof ChyoSDKyougu);
		// The first SYSDK line is init, which carries the game parameters and the debug flag.
		String init = HostLogs.of("SYSDK").get(0);
		for (String param : new String[] {"name=Dalviren", "shortName=dlv", "direction=landscape", "debug=true"}) {
			assertTrue(init, init.contains(param));
		}
		// The listener is set only after init.
		assertEquals("setListener", HostLogs.of("SYSDK").get(1));
		controller.windowFocusChanged(true).pause().stop().destroy();
		// No onCreate appears, so forwarding begins at onStart.
		assertEquals(Arrays.asList("onStart", "onResume", "onWindowFocusChanged true", "onPause", "onStop", "onDestroy"), HostLogs.of("SPluginWrapper"));
	}

	@Test
	public void getAndroidSdkCachesKnownChannelsAndRefusesUnknownOnes() {
		Robolectric.buildActivity(YouguActivity.class).setup();
		assertSame(AndroidSDKManager.GetAndroidSDK("yougu"), AndroidSDKManager.GetAndroidSDK("yougu"));
		assertNull(AndroidSDKManager.GetAndroidSDK("nochannel"));
		// The class tried follows the pattern com.dalviren.sdk.<channel>.ChyoSDK<channel>.
		assertTrue(HostLogs.of("CHYOLOG").contains("Not Find SDK Class : com.dalviren.sdk.nochannel.ChyoSDKnochannel"));
	}

	@Test
	public void aListedChannelWithoutSdkLeavesTheOthersRunning() throws Exception {
		// channelList is a private static, so it is swapped by reflection before launch; the
		// unknown channel is listed first, so it is tried before yougu.
		Field channels = AndroidSDKManager.class.getDeclaredField("channelList");
		channels.setAccessible(true);
		channels.set(null, Arrays.asList("nochannel", "yougu"));
		try {
			Robolectric.buildActivity(YouguActivity.class).setup().pause().stop().destroy();
			assertTrue(HostLogs.of("SPluginWrapper").contains("onDestroy"));
		} finally {
			// Reset in finally so later tests don't inherit the forced list.
			channels.set(null, null);
		}
	}
}
