/*
 * Keeps the running Application in a static field so other code can fetch it without a context.
 */
package com.dalviren.sdk;

import android.app.Application;

/*程序的入口*/
public class OpenAppliacation extends Application {

	private static Application sInstance;

	public static Application getContext() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		sInstance = this;
	}
}
