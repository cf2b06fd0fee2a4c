/*
 * Stand-in for the channel SDK's listener type: the SDK reports each result through it.
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
	void onCallBack(int statusCode, Map<String, String> result);
}
