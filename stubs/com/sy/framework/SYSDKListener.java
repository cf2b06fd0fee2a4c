package com.sy.framework;

import java.util.Map;

/**
 * Stand-in for the channel SDK's listener type: the SDK reports each result through it.
 */
public interface SYSDKListener {
	void onCallBack(int statusCode, Map<String, String> result);
}
