/*
 * Stand-in for the WeChat SDK's BaseResp (not served here): WeChat's answer to a request —
 * errCode 0 done, -1 failed, -2 cancelled by the user — with the request's transaction.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	/**
	 * The SDK defines further error codes below -2; this stub has only these three.
	 */
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	public String errStr;
	public String transaction;
}
