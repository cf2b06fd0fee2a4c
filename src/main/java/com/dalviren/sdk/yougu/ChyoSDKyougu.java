/*
 * Connects the SYSDK channel platform to the shared base class. Init reads the channel parameters,
 * then initializes the platform on the UI thread and registers one listener, so Init must run
 * before the other calls. Login, Logout and Exit only start platform actions; their results come
 * back as status codes to the listener, which forwards them to Unity, sending login success on to
 * the server check in CheckLogin. Pay first creates a server order through StartPay, then gives
 * the order id to doPay as extendInfo.
 */
package com.dalviren.sdk.yougu;

import android.os.Bundle;

import com.dalviren.sdk.CallBackData;
import com.dalviren.sdk.IPay;
import com.dalviren.sdk.SDKTool;
import com.dalviren.sdk.api.AndroidSDKBase;
import com.dalviren.sdk.api.IAndroidSDK;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChyoSDKyougu extends AndroidSDKBase implements IAndroidSDK {

	public ChyoSDKyougu(String channel) {
		super(channel);
	}
	
	/**
	 * Keys read from the channel parameters by InitSDKConfig.
	 */
	private final String GAME_NAME_SHORT_STRING = "game_short_name";
	private final String GAME_NAME_STRING = "game_name";
	private final String GAME_SCREEN_DIRECTION_STRING = "screen_direction";
	private final String DEBUG_FLAG = "debug_mode";
	
	/**
	 * Game id saved by Login and kept until the listener reports login success, when OnCheckLogin
	 * passes it to CheckLogin.
	 */
	private String loginGameId;
	private String game_name;
	private String game_short_name;
	private String direction;
	private boolean debug;
	

	/**
	 * The config is read at once on the calling thread; setDebug, init and listener registration
	 * all run in one UI-thread task, in that order. param is not read.
	 */
	@Override
	public void Init(Bundle param)
	{
		InitSDKConfig();
		final Map<String, String> map = new HashMap<String, String>();
		map.put("name", game_name);
		map.put("shortName", game_short_name);
		map.put("direction", direction);
		RunOnMainThread(new Runnable(){

			@Override
			public void run() {

			SYSDK.getInstance().setDebug(debug);
			SYSDK.getInstance().init(SDKTool.GetCurrentActivity(), map);
			RegisterCallbackListener();
			
			}});
	}

	@Override
	public void Login(String gameId)
	{
		// Stored before doLogin so the login-success callback can find it.
		loginGameId = gameId;
		RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				SYSDKPlatform.getInstance().doLogin();
				}});
	}
	
	@Override
	public void Logout() {
		RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				SYSDKPlatform.getInstance().doAccountSwitch();
			}});
	}

	@Override
	public void Exit() {
		RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				SYSDKPlatform.getInstance().doExit();
			}});
	}

	/**
	 * The IPay callback runs on StartPay's worker thread, so doPay is posted back to the UI
	 * thread. productCount is fixed at "1" and coinRate at "10", extendInfo carries the server
	 * order id, and productType receives the extra argument.
	 */
	@Override
	public void Pay(final String gameId,final String chyoAccount,final String uid,final String cpOrder,final String currencyType,
			final String price,final String productId,final String productName,final String productDes,final String productUnit,
			final String roleId,final String roleName,final String roleLv,final String logicId,final String logicName,final String extra)
	{
		StartPay(gameId, chyoAccount, uid, cpOrder, currencyType, price, productId, productName, productDes, productUnit, roleId, roleName, roleLv, logicId, logicName, extra, new IPay() {
			@Override
			public void StartPay(String chyoOrder, Dictionary<String, String> payExtra) {
		    	final Map<String, String> info = new HashMap<String, String>();
		    	info.put("productId", productId);
				info.put("productName", productName);
				info.put("productDesc", productDes);
				info.put("productPrice", price);
				info.put("productCount", "1");
				info.put("productType", extra);
				info.put("coinName", productUnit);
				info.put("coinRate", "10");
				info.put("extendInfo", chyoOrder);
				info.put("roleId", roleId);
				info.put("roleName", roleName);
				info.put("zoneId", logicId);
				info.put("zoneName", logicName);
				info.put("partyName", "");
				info.put("roleLevel", roleLv);
				info.put("roleVipLevel", "0");
				info.put("balance", "0");
				RunOnMainThread(new Runnable()
				{
						@Override
						 public void run()
						{
							SYSDKPlatform.getInstance().doPay(info);

						}
				});
				
			}
		});
		
	}

	/**
	 * Always calls setRoleInfo first; isNewRole is "1" only when sceneType is "createRole".
	 * "levelUp" also reports the level through Integer.parseInt, which throws
	 * NumberFormatException on the UI thread for a non-numeric level.
	 */
	@Override
	public void UpdateRoleData(final String sceneType,final String gameId,final String chyoAccount,final String roleId,final String roleName,
			final String level,final String roleVipLevel,final String zoneId,final String zoneName,final String partyName,final String extra)
	{
		final Map<String, String> info = new HashMap<String, String>();
		info.put("roleId",roleId);
		info.put("roleName",roleName);
		info.put("zoneId", zoneId);
		info.put("zoneName",zoneName);
		info.put("partyName",partyName);
		info.put("roleLevel",level);
		info.put("roleVipLevel",roleVipLevel);
		info.put("balance","0");
		info.put("isNewRole", sceneType.equals("createRole") ? "1" : "0");
			
		RunOnMainThread(new Runnable()
		{
				@Override
				public void run() 
				{
						
						SYSDKPlatform.getInstance().setRoleInfo(info);
						if(sceneType.equals("enterServer"))
						{
							SYSDKPlatform.getInstance().setRoleInfo(info);
							
						}
						else if(sceneType.equals("createRole"))
						{
							SYSDKPlatform.getInstance().setRoleInfo(info);	
						}
						else if(sceneType.equals("levelUp"))
						{
							SYSDKPlatform.getInstance().onRoleLevelUpgrade(Integer.parseInt(level));
						}

				}
		});
	}
	
	/**
	 * debug becomes true only when "debug_mode" is exactly "true". A missing "debug_mode" entry
	 * makes the equals call throw a NullPointerException.
	 */
	private void InitSDKConfig()
	{
		Dictionary<String,String> parameter=super.GetChannelParmeters();
		game_short_name = parameter.get(GAME_NAME_SHORT_STRING);
		game_name = parameter.get(GAME_NAME_STRING);
		direction = parameter.get(GAME_SCREEN_DIRECTION_STRING);
		debug = parameter.get(DEBUG_FLAG).equals("true");
		SDKTool.ShowLog(parameter);
	}

	private void DoCallUnity(AndroidSDKBase.CallBackType callBackType,AndroidSDKBase.StateType stateType)
	{
		CallUnity(callBackType,new CallBackData(stateType));
	}
	
	/**
	 * Codes 1, 2 and 6 only log. Code 3 starts the server login check, so Unity hears of login
	 * success only after CheckLogin. Codes 4, 5, 7, 8 and 9 report to Unity directly. Code 10
	 * shows the exit dialog, whose buttons send ExitCallBack.
	 */
	public void RegisterCallbackListener()
	{
		SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
			@Override
			public void onCallBack(int statusCode, Map<String, String> result) {
				String msg = null;
				// status codes reported by the SDK platform
				switch (statusCode) {
				case 1:
					SDKTool.ShowLog("SDK 初始化成功");
					break;
					
				case 2:
					SDKTool.ShowLog("SDK 初始化失败");
					break;
					
				case 3:
					SDKTool.ShowLog("SDK 登陆成功");
					OnCheckLogin(result);
					break;
					
				case 4:
					SDKTool.ShowLog("SDK 登录失败");
					DoCallUnity(AndroidSDKBase.CallBackType.LoginCallBack, AndroidSDKBase.StateType.Fail);
					break;
					
				case 5:
					SDKTool.ShowLog("SDK 帐号切换-注销成功");
					DoCallUnity(AndroidSDKBase.CallBackType.LogoutCallBack, AndroidSDKBase.StateType.Success);

					break;
					
				case 6:
					SDKTool.ShowLog("SDK 帐号切换失败");
					break;
				
				case 7:
					DoCallUnity(AndroidSDKBase.CallBackType.PayCallBack, AndroidSDKBase.StateType.Success);
					SDKTool.ShowLog("SDK \u2f40\u4ed8\u6210\u529f");
					break;
					
				case 8:
					DoCallUnity(AndroidSDKBase.CallBackType.PayCallBack, AndroidSDKBase.StateType.Fail);
					SDKTool.ShowLog("SDK \u2f40\u4ed8\u5931\u8d25");
					break;
				case 9:
					SDKTool.ShowLog("SDK 游戏退出");
					DoCallUnity(AndroidSDKBase.CallBackType.ExitCallBack, AndroidSDKBase.StateType.Success);
					break;
				case 10:
					SDKTool.ShowLog("SDK 游戏退出");
					OnExitGameSuccess();
					break;
				default:
					break;
				}

				// msg is never assigned in this listener, so this line shows the raw result map,
				// or "null" twice when result is null.
				SDKTool.ShowLog("msg:" + msg + "\t result:" + (result!=null?result.toString():msg));
			}
		});
	
	}
	
	/**
	 * showNormalDialog posts to the UI thread again, so the dialog is built in a later UI task.
	 */
	private void OnExitGameSuccess()
	{
		RunOnMainThread(new Runnable() {
            @Override 
            public void run() {
            	showNormalDialog();
			}
		});	
	}
	/**
	 * Sends {"uid":userId,"token":token} to the server check. org.json drops a key whose value is
	 * null, so a missing userId or token leaves that field out of the body.
	 */
	private void OnCheckLogin(Map<String, String> result)
	{
		String userID = result.get("userId");
		String sign = result.get("token");

		JSONObject iJsonData = new JSONObject();
		try {
			iJsonData.put("uid", userID);
			iJsonData.put("token", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CheckLogin(loginGameId, iJsonData.toString());
	}
	
	/**
	 * All platform calls go through this helper so they run on the current activity's UI thread.
	 */
	private void RunOnMainThread(Runnable runable)
	{
		SDKTool.GetCurrentActivity().runOnUiThread(runable);
	}
	
	public static void changeName(String name) {
		SYSDKPlatform.getInstance().onRoleNameUpdate(name);
		SDKTool.ShowLog("改名成功");
	}
}
