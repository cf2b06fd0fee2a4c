/*
 * Every call returns void; in the tests, the outcomes of login, payment, logout and exit reach the
 * game later as messages such as LoginCallBack.
 */
package com.dalviren.sdk.api;

import android.os.Bundle;

/**
 * 游戏调用的渠道SDK接口
 */
public interface IAndroidSDK {
	void Init(Bundle param);

	void Login(String gameId);

	void Logout();

	void Exit();

	/**
	 * Price travels as a String; in the tests a price of "0" gets no order, and the payment then
	 * fails.
	 */
	void Pay(String gameId,String chyoAccount,String uid,String cpOrder,String currencyType,
			String price,String productId,String productName,String productDes,String productUnit,
			String roleId,String roleName,String roleLv,String logicId,String logicName,String extra);

	void UpdateRoleData(String sceneType,String gameId,String chyoAccount,String roleId,String roleName,
			String level,String roleVipLevel,String zoneId,String zoneName,String partyName,String extra);
}
