/*
 * Base class for per-channel SDK adapters. It holds the session state (channel, gameId, uid, time,
 * login extra) and builds server URLs from SDKTool.getCheckUrl(). It runs the login check and
 * order creation on background threads through SDKTool.sendPost and reports every outcome to Unity
 * through CallUnity. A subclass calls CheckLogin after its platform login succeeds, which fills
 * uid, time and extra. StartPay gets a server order id and passes it to an IPay callback that
 * starts the channel payment. The lifecycle hooks are empty defaults that a subclass may override.
 */
package com.dalviren.sdk.api;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dalviren.sdk.CallBackData;
import com.dalviren.sdk.IPay;
import com.dalviren.sdk.SDKTool;
import com.unity3d.player.UnityPlayer;

import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract but has no abstract methods; a subclass adds the channel-specific login and
 * pay calls and reuses these helpers.
 */
@SuppressLint("NewApi")
public abstract class AndroidSDKBase {
	/**
	 * Only the ordinal reaches Unity through CallUnity, so Success=0, Cancel=1, Fail=2, and
	 * reordering these constants changes the numbers the Unity side receives.
	 */
	public enum StateType {
		Success,
		Cancel, 
		Fail,
	}

	/**
	 * Each constant's name is used as the method name in UnitySendMessage, so renaming one changes
	 * which Unity method is invoked.
	 */
	public enum CallBackType{
		LoginCallBack,
		PayCallBack,
		LogoutCallBack,
		ExitCallBack,
	}
	/**
	 * Key for the channel parameters and point.json lookup, and a path segment in the login-check
	 * and back URLs.
	 */
	protected String channel="";
	/**
	 * Set from the login response "time" field; stays 0 until a login check succeeds.
	 */
	protected Long time=0L;
	/**
	 * Raw "extra" string from the last successful login response, or null when the response had
	 * none; GetExtra and getLoginCallbackJson parse it on demand.
	 */
	private String extra;
	protected String uid="";
	/**
	 * Written by CheckLogin and StartPay and read by GetBackUrl and the CallUnity log line.
	 */
	protected String gameId="";
	
	/**
	 * These three URLs are built on first use and then reused; an empty value means not built yet.
	 */
	private String checkLoginUrl;
	private String getOrderUrl;
	private String backUrl;
	/**
	 * Maps product id to point value; loaded from point.json whenever it is null or empty at
	 * lookup time.
	 */
	public Dictionary<String,String> pointDic;
	private Dictionary<String, String> channelParameters;
	
	public AndroidSDKBase(String channel)
	{
		this.channel=channel;
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {}
	public void onConfigurationChanged(Configuration newConfig) {}
	public void onStart() {}
	public void onStop() {}
	public void onPause() {}
	public void onResume() {}
	public void onRestart() {}
	public void onDestroy() {}
	public void onNewIntent(Intent newIntent) {}
	public void onBackPressed() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	/**
	 * Loads the channel parameters on the first call and returns the same cached dictionary
	 * afterwards.
	 */
	protected Dictionary<String, String> GetChannelParmeters() {
		if(channelParameters==null)
		{
			channelParameters=SDKTool.getChannelParameter(channel);
		}
		return channelParameters;
	}
	
	/**
	 * Parses the stored extra on each call; returns null before any successful login or when the
	 * login response had no extra.
	 */
	protected Dictionary<String, String> GetExtra()
	{
		if(!SDKTool.IsResultNull(extra))
		{
			return SDKTool.getStringByJosn(extra);
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * The URL is built once from the channel and the gameKey of the first call, e.g.
	 * host/login/check/<channel>/<gameKey>. Later calls return that cached string whatever gameKey
	 * they pass.
	 */
	private String GetCheckLoginUrl(String gameKey)
	{
		if(SDKTool.IsResultNull(checkLoginUrl))
		{
			checkLoginUrl="https://"+SDKTool.getCheckUrl()+"/login/check/"+channel+"/"+gameKey;
		}
		return checkLoginUrl;
	}
	
	/**
	 * gameName is not part of this URL; the game id travels in the posted JSON body instead.
	 */
	private String GetOrderUrl(String gameName)
	{
		if(SDKTool.IsResultNull(getOrderUrl))
		{
			getOrderUrl="https://"+SDKTool.getCheckUrl()+"/order/add";
		}
		return getOrderUrl;
	}
	
	/**
	 * Includes the current gameId when first built, so call this only after CheckLogin or StartPay
	 * has set gameId. After that, changes to gameId do not reach the cached URL.
	 */
	protected String GetBackUrl()
	{
		if(SDKTool.IsResultNull(backUrl))
		{
			backUrl="https://"+SDKTool.getCheckUrl()+"/sdks/order/"+channel+"/"+gameId;
		}
		return backUrl;
	}
	
	/**
	 * Sets gameId on the caller's thread, then posts dataJson from a new thread. Every path ends
	 * in exactly one LoginCallBack. For example, {"errcode":"0","sdkuuid":"u1","time":123} sets
	 * uid="u1" and time=123 and reports Success, while any other errcode, or none, reports Fail.
	 */
	protected void CheckLogin(String gameId,final String dataJson)
	{
		this.gameId=gameId;
		new Thread(
            new Runnable() {
                @Override
                public void run() {
                	// The blocking network call runs on this worker thread rather than the
                	// caller's thread.
                	String result=SDKTool.sendPost(GetCheckLoginUrl(gameId), dataJson);
                	if(!SDKTool.IsResultNull(result))
                	{
						Log.e("chyosdk","result="+result);
                		JSONObject jsonData;
                		try {
                			jsonData = new JSONObject(result);
                			if(jsonData!=null)
                			{
	                			CallBackData callBackData=new CallBackData();
	                			callBackData.errcode=jsonData.has("errcode")?jsonData.getString("errcode"):"";
	                			// A missing errcode becomes "" and so takes the Fail branch.
	                			if(callBackData.errcode.equals("0"))
	                			{
	                				callBackData.stateType = StateType.Success;
	                    			callBackData.accountId=jsonData.has("account")?jsonData.getString("account"):"";
	                    			callBackData.token=jsonData.has("token")?jsonData.getString("token"):"";
	                    			callBackData.uid=jsonData.has("sdkuuid")?jsonData.getString("sdkuuid"):"";
	                    			callBackData.error=jsonData.has("errinfo")?jsonData.getString("errinfo"):"";
	                    			callBackData.errcode=jsonData.has("errcode")?jsonData.getString("errcode"):"";
	                    			callBackData.time=jsonData.has("time")?jsonData.getLong("time"):0;
	                    			// Session fields are written before the Unity callback, so
	                    			// they already hold the new values when Unity hears of
	                    			// success.
	                    			time=callBackData.time;
	                    			uid=callBackData.uid;
	                    			
	                    			// Kept as the raw string; null when the response has no
	                    			// "extra" key.
	                    			extra=jsonData.has("extra")?jsonData.getString("extra"):null;
	                    			CallUnity(CallBackType.LoginCallBack, callBackData);
	                			}
	                			else {
									CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail));
								}
                			}
                			else 
                			{
								CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail));
							}

						} catch (JSONException e) {
                			// Malformed response JSON is reported to Unity as Fail, with the
                			// exception text as the error.
                			e.printStackTrace();
                			CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail,e.toString()));
						}
                	}
                	else 
                	{
                		// A null or empty server response is reported as Fail with a fixed
                		// message.
                		CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail,"锟斤拷陆锟斤拷证失锟斤拷"));
					}
                }
            }).start();
	}
	
	/**
	 * Never returns null: it gives the parsed extra, or an empty object when extra is missing or
	 * is not valid JSON.
	 */
	protected JSONObject getLoginCallbackJson() {
		SDKTool.ShowLog(extra);
		if(!SDKTool.IsResultNull(extra)) {
			try {
				return new JSONObject(extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}
	
	/**
	 * Returns the point string for productId, or null when the id is absent or maps to "null" or
	 * "". With {"p1":"60"}, "p1" gives "60" and "p2" gives null plus a log line.
	 */
	protected String GetPointByProductId(String productId)
	{
		if(pointDic==null||pointDic.size()==0)
		{
			pointDic=SDKTool.getStringByJosn(SDKTool.getConfig("point.json",channel));
		}
		String coins=null;
		if(pointDic.get(productId)==null||pointDic.get(productId).equals("null")||pointDic.get(productId).equals(""))
		{
			SDKTool.ShowLog("cant find the point of productId="+productId);
		}
		else
		{
			coins=pointDic.get(productId);	
		}
		return coins;
	}
	
	/**
	 * Packs the order fields into JSON and posts them to /order/add on a worker thread. When the
	 * response holds a non-empty "order", it calls pay.StartPay on that same worker thread with
	 * the order id and the parsed extra. Any failure sends PayCallBack Fail. Pay success is never
	 * reported here; it must come from the IPay implementation or the channel's listener.
	 */
	protected void StartPay(final String gameName,final String chyoAccount,final String uid,final String cpOrder,final String currencyType,final String price,final String productId,final String productName,final String productDes,final String productUnit,final String roleId,final String roleName,final String roleLv,final String logicId,final String logicName,final String extra,final IPay pay)
	{
		// Set before the thread starts so that GetBackUrl, when called from the payment flow, sees
		// this game.
		gameId=gameName;
		new Thread(
            new Runnable() {
                @Override
                public void run() {
                	JSONObject iJsonData = new JSONObject();
                	try {
                		iJsonData.put("sdkname", channel);
                		iJsonData.put("gameId", gameName);
                		iJsonData.put("chyoAccount", chyoAccount);
                		iJsonData.put("sdkuuid", uid);
                		iJsonData.put("cpOrder", cpOrder);
                		iJsonData.put("currencyType", currencyType);
                		iJsonData.put("price", price);
                		iJsonData.put("productId", productId);
                		iJsonData.put("productName", productName);
                		iJsonData.put("productDes", productDes);
                		iJsonData.put("productUnit", productUnit);
                		iJsonData.put("roleId", roleId);
                		iJsonData.put("roleName", roleName);
                		iJsonData.put("roleLv", roleLv);
                		iJsonData.put("logicId", logicId);
                		iJsonData.put("logicName", logicName);
                		iJsonData.put("extra", extra);
                		String result=SDKTool.sendPost(GetOrderUrl(gameName), iJsonData.toString());
                		if(!SDKTool.IsResultNull(result))
                    	{
                    		JSONObject jsonObject=new JSONObject(result);
                    		// getString throws if "order" or "extra" is missing; the catch below
                    		// turns that into PayCallBack Fail.
                    		String chyoOrder=jsonObject.getString("order");
                    		Dictionary<String, String> extra=new Hashtable<String, String>();
                    		// A JSON null reads as the string "null", which leaves extra as an
                    		// empty Hashtable instead of parsing it.
                    		if(!jsonObject.getString("extra").equals("null"))
                    		{
                    			extra=SDKTool.getStringByJosn(jsonObject.getString("extra"));	
                    		}
                    		if(!SDKTool.IsResultNull(chyoOrder))
                    		{
                    			// Still on the worker thread; an implementation that touches UI or
                    			// the channel SDK must switch threads itself.
                    			pay.StartPay(chyoOrder,extra);
                    		}
                    		else
                    		{
                    			CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail,"get chyoorder faild"));
                    		}
                    	}
                		else
                		{
                			CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail,"get chyoorder faild"));
                		}
                    	
					} catch (JSONException e) {
						e.printStackTrace();
						CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail,"get chyoorder faild:"+e));
					}	
                }
            }).start();
	}
	
	/**
	 * Sends JSON with stateType (an ordinal), accountId, token, uid and error to the Unity
	 * GameObject "AndroidCallBack", calling the method named after callbackType. A null calldata
	 * becomes Fail (2) with empty strings. time and errcode are never sent.
	 */
	public void CallUnity(final CallBackType callbackType,CallBackData calldata)
	{
		JSONObject data=new JSONObject();
		try {
			data.put("stateType", calldata==null?StateType.Fail.ordinal():calldata.stateType.ordinal());
			data.put("accountId", calldata==null?"":calldata.accountId);
			data.put("token", calldata==null?"":calldata.token);
			data.put("uid", calldata==null?"":calldata.uid);
			data.put("error", calldata==null?"":calldata.error);
			SDKTool.ShowLog("chyosdkcallback:channel="+channel+" gameId="+gameId+" data="+data);
			UnityPlayer.UnitySendMessage("AndroidCallBack", callbackType.toString(), data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to the UI thread a dialog whose title, message and button labels come from
	 * string.json. The positive button sends ExitCallBack Success and the negative button sends
	 * ExitCallBack Cancel.
	 */
	protected void showNormalDialog(){	
			SDKTool.GetCurrentActivity().runOnUiThread(new Runnable()
		    {
				@Override
				public void run() 
				{
					AlertDialog.Builder normalDialog = new AlertDialog.Builder(SDKTool.GetCurrentActivity());
					normalDialog.setTitle(SDKTool.getConfig("string.json","exitTitle"));
					normalDialog.setMessage(SDKTool.getConfig("string.json","exitDes"));
					normalDialog.setPositiveButton(SDKTool.getConfig("string.json","exitSure"),new DialogInterface.OnClickListener() 
					{	
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								CallUnity(CallBackType.ExitCallBack,new CallBackData(StateType.Success,"确锟斤拷"));
							}
					});
					normalDialog.setNegativeButton(SDKTool.getConfig("string.json","exitCancel"),
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							CallUnity(CallBackType.ExitCallBack,new CallBackData(StateType.Cancel,"取锟斤拷"));
						}
					});
					normalDialog.show();
				}
		    	});	
	}
}
