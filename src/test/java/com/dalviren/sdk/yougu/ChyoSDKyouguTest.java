/*
 * Exercises ChyoSDKyougu end to end: each call goes to SYSDKPlatform, whose answer comes back
 * through the registered listener, and the outcome reaches the game as an AndroidCallBack message
 * read through HostLogs. stateType 0 means success and 2 failure; 1 appears for a declined exit. A
 * GameServer on the configured address handles login checks and orders, and channelAnswers injects
 * channel results directly.
 */
package com.dalviren.sdk.yougu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalviren.sdk.AndroidSDKManager;
import com.dalviren.sdk.HostLogs;
import com.dalviren.sdk.SDKTool;
import com.dalviren.sdk.api.IAndroidSDK;
import com.sun.net.httpserver.HttpServer;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChyoSDKyouguTest {
	private static HttpServer server;
	private IAndroidSDK sdk;

	@Before
	public void launch() throws Exception {
		Robolectric.buildActivity(YouguActivity.class).setup();
		if (server == null) {
			server = GameServer.start(SDKTool.getCheckUrl());
		}
		sdk = AndroidSDKManager.GetAndroidSDK("yougu");
	}

	/** Answers as the channel SDK would, through the listener ChyoSDKyougu registered. */
	private static void channelAnswers(int statusCode, Map<String, String> result) throws Exception {
		// The listener field is private and has no getter, so it is read by reflection from the
		// singleton.
		Field listener = SYSDKPlatform.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((SYSDKListener) listener.get(SYSDKPlatform.getInstance())).onCallBack(statusCode, result);
	}

	/**
	 * Only the price varies between payments; every other argument is fixed.
	 */
	private void pay(String price) {
		sdk.Pay("g1", "acc1", "sy1", "cp1", "CNY", price, "p6", "Gems", "60 gems", "gem",
				"r1", "Rolf", "12", "z1", "Zone 1", "gift");
	}

	@Test
	public void loginIsCheckedByTheGameServer() throws Exception {
		// SYSDKPlatform answers status 3 with a fresh userId and token, which the plug-in posts to
		// the game server, uid first, for checking.
		sdk.Login("g1");
		JSONObject back = HostLogs.awaitUnity("LoginCallBack");
		assertEquals(0, back.getInt("stateType"));
		String uid = back.getString("uid");
		assertTrue(HostLogs.of("SYSDK").toString().contains("userId=" + uid));
		// The server builds the account as the channel, an underscore, then the uid.
		assertEquals("yougu_" + uid, back.getString("accountId"));
		assertFalse(back.getString("token").isEmpty());
		assertTrue(HostLogs.of("CHYOLOG").toString().contains("URL=https://localhost:18093/login/check/yougu/g1  POST param={\"uid\":\"" + uid));
	}

	@Test
	public void loginFailsWhenRefusedOrUnanswered() throws Exception {
		Map<String, String> noToken = new HashMap<>();
		noToken.put("userId", "sy1");
		// A login answer (status 3) that has no token ends in failure (2).
		channelAnswers(3, noToken);
		assertEquals(2, HostLogs.awaitUnity("LoginCallBack").getInt("stateType"));

		ShadowLog.clear();
		// Status 4 also ends in failure.
		channelAnswers(4, noToken);
		assertEquals(2, HostLogs.awaitUnity("LoginCallBack").getInt("stateType"));

		ShadowLog.clear();
		// With the server down the check cannot succeed, so login fails; nulling the field makes
		// the next test start a new server.
		server.stop(0);
		server = null;
		sdk.Login("g1");
		assertEquals(2, HostLogs.awaitUnity("LoginCallBack").getInt("stateType"));
	}

	@Test
	public void payTakesTheServersOrderToTheChannel() throws Exception {
		pay("6");
		// The channel answers 8 (unpaid) unless setPaid(true) was called, so this first payment
		// fails.
		assertEquals(2, HostLogs.awaitUnity("PayCallBack").getInt("stateType"));
		// The last SYSDK line is doPay, and its fields map from Pay's arguments. extendInfo holds
		// the server's order id (sdkname-gameId-counter, so yougu-g1-N). productType is the extra
		// argument, coinName is the unit and roleLevel is the role level.
		String doPay = HostLogs.of("SYSDK").get(HostLogs.of("SYSDK").size() - 1);
		for (String field : new String[] {"extendInfo=yougu-g1-", "productId=p6", "productPrice=6", "productType=gift",
				"coinName=gem", "roleId=r1", "roleName=Rolf", "zoneId=z1", "zoneName=Zone 1", "roleLevel=12"}) {
			assertTrue(doPay, doPay.contains(field));
		}

		ShadowLog.clear();
		// Paid answers 7, which gives success; finally resets the flag because the singleton
		// outlives the test.
		SYSDKPlatform.getInstance().setPaid(true);
		try {
			pay("6");
			assertEquals(0, HostLogs.awaitUnity("PayCallBack").getInt("stateType"));
		} finally {
			SYSDKPlatform.getInstance().setPaid(false);
		}
	}

	@Test
	public void payWithoutOrderFails() throws Exception {
		// Price "0" makes the server answer with an empty order, so the plug-in fails with that
		// error and never calls doPay.
		pay("0");
		JSONObject back = HostLogs.awaitUnity("PayCallBack");
		assertEquals(2, back.getInt("stateType"));
		assertEquals("get chyoorder faild", back.getString("error"));
		assertFalse(HostLogs.of("SYSDK").toString().contains("doPay"));
	}

	@Test
	public void logoutSwitchesAccount() throws Exception {
		// Logout goes through doAccountSwitch, which answers with status 5.
		sdk.Logout();
		assertEquals(0, HostLogs.awaitUnity("LogoutCallBack").getInt("stateType"));
	}

	@Test
	public void exitShowsTheGamesDialog() throws Exception {
		sdk.Exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title matches exitTitle in string.json.
		assertEquals("Exit", shadowOf(dialog).getTitle());
		assertEquals("Leave the game now?", shadowOf(dialog).getMessage());
		assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Quit gives stateType 0; Stay, below, gives 1.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, HostLogs.awaitUnity("ExitCallBack").getInt("stateType"));

		ShadowLog.clear();
		sdk.Exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, HostLogs.awaitUnity("ExitCallBack").getInt("stateType"));

		ShadowLog.clear();
		// Status 9 with a null result also reports exit success.
		channelAnswers(9, null);
		assertEquals(0, HostLogs.awaitUnity("ExitCallBack").getInt("stateType"));
	}

	@Test
	public void roleDataReachesTheChannel() {
		// enterServer sends setRoleInfo with isNewRole=0; createRole below sends isNewRole=1.
		sdk.UpdateRoleData("enterServer", "g1", "acc1", "r1", "Rolf", "12", "3", "z1", "Zone 1", "Guild", "");
		List<String> calls = HostLogs.of("SYSDK");
		String roleInfo = calls.get(calls.size() - 1);
		assertTrue(roleInfo, roleInfo.startsWith("setRoleInfo ") && roleInfo.contains("roleId=r1") && roleInfo.contains("roleLevel=12")
				&& roleInfo.contains("roleVipLevel=3") && roleInfo.contains("zoneName=Zone 1") && roleInfo.contains("partyName=Guild")
				&& roleInfo.contains("isNewRole=0"));

		sdk.UpdateRoleData("createRole", "g1", "acc1", "r1", "Rolf", "1", "0", "z1", "Zone 1", "", "");
		calls = HostLogs.of("SYSDK");
		assertTrue(calls.get(calls.size() - 1).contains("isNewRole=1"));

		// levelUp ends with onRoleLevelUpgrade, then the static changeName adds onRoleNameUpdate,
		// hence the last two lines.
		sdk.UpdateRoleData("levelUp", "g1", "acc1", "r1", "Rolf", "13", "3", "z1", "Zone 1", "Guild", "");
		ChyoSDKyougu.changeName("Rolfie");
		calls = HostLogs.of("SYSDK");
		assertEquals("onRoleLevelUpgrade 13", calls.get(calls.size() - 2));
		assertEquals("onRoleNameUpdate Rolfie", calls.get(calls.size() - 1));
	}
}
