/*
 * Stand-in for the WeChat pay SDK's PayReq (not served here): the payment request PayManager fills
 * from the server's unified order (app id, merchant, prepay id, package, nonce, time stamp, sign).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	/**
	 * The SDK's PayReq also carries extData, which this stub does not have.
	 */
	public String sign;
}
