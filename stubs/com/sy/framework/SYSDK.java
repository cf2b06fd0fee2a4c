/*
 * Stand-in for the channel's sign-in and billing SDK entry point: init only logs the game's
 * parameters and the debug flag it was given.
 */
package com.sy.framework;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class SYSDK {
	private static final SYSDK instance = new SYSDK();
	private boolean debug;

	public static SYSDK getInstance() {
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void init(Context context, Map<String, String> params) {
		Log.i("SYSDK", "init " + params + " debug=" + debug);
	}
}
