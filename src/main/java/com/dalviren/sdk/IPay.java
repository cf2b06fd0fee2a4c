/*
 * Receives the order id and extra string pairs in a java.util.Dictionary.
 */
package com.dalviren.sdk;

import java.util.Dictionary;

/**
 * 取得订单号后由渠道发起支付
 */
public interface IPay {
	void StartPay(String chyoOrder, Dictionary<String, String> extra);
}
