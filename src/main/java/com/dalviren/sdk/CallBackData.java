/*
 * One result for the game: a StateType plus strings that start empty rather than null, and a time
 * of 0; the constructors set only the state and, optionally, the error.
 */
package com.dalviren.sdk;

import com.dalviren.sdk.api.AndroidSDKBase.StateType;

/**
 * 回调给Unity的数据
 */
public class CallBackData {
	public StateType stateType;
	public String accountId="";
	public String token="";
	public String uid="";
	public String error="";
	public String errcode="";
	public long time=0;

	public CallBackData()
	{
	}

	public CallBackData(StateType stateType)
	{
		this.stateType=stateType;
	}

	public CallBackData(StateType stateType,String error)
	{
		this.stateType=stateType;
		this.error=error;
	}
}
