/*
 * Stand-in for the channel's sign-in and billing service. It answers at once through the
 * registered listener: login 3 with a user id and token of its own making, account switch 5,
 * exit 10 (it has no exit screen), pay 8 (unpaid) unless a test's own call to setPaid(true)
 * makes it 7. Role calls are only logged.
 */
package com.sy.framework.platform;

import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SYSDKPlatform {
	private static final SYSDKPlatform instance = new SYSDKPlatform();
	private SYSDKListener listener;
	private boolean paid;

	public static SYSDKPlatform getInstance() {
		return instance;
	}

	public void setListener(SYSDKListener listener) {
		Log.i("SYSDK", "setListener");
		this.listener = listener;
	}

	/** Only a test's own call sets this. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void doLogin() {
		Map<String, String> user = new HashMap<String, String>();
		String userId = "sy" + UUID.randomUUID().toString().substring(0, 8);
		user.put("userId", userId);
		user.put("token", UUID.nameUUIDFromBytes((userId + System.nanoTime()).getBytes()).toString());
		Log.i("SYSDK", "doLogin " + user);
		answer(3, user);
	}

	public void doAccountSwitch() {
		Log.i("SYSDK", "doAccountSwitch");
		answer(5, new HashMap<String, String>());
	}

	public void doExit() {
		Log.i("SYSDK", "doExit");
		answer(10, new HashMap<String, String>());
	}

	public void doPay(Map<String, String> info) {
		Log.i("SYSDK", "doPay " + info);
		Map<String, String> result = new HashMap<String, String>();
		result.put("extendInfo", info.get("extendInfo"));
		answer(paid ? 7 : 8, result);
	}

	public void setRoleInfo(Map<String, String> info) {
		Log.i("SYSDK", "setRoleInfo " + info);
	}

	public void onRoleLevelUpgrade(int level) {
		Log.i("SYSDK", "onRoleLevelUpgrade " + level);
	}

	public void onRoleNameUpdate(String name) {
		Log.i("SYSDK", "onRoleNameUpdate " + name);
	}

	private void answer(int statusCode, Map<String, String> result) {
		if (listener != null) {
			listener.onCallBack(statusCode, result);
		}
	}
}
