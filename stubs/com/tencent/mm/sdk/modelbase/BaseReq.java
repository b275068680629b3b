/*
 * Stand-in for the WeChat SDK's BaseReq (not served here): a request the app sends to WeChat,
 * with the transaction that WeChat's answer carries back.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
