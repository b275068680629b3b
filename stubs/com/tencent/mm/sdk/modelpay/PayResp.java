/*
 * Stand-in for the WeChat pay SDK's PayResp (not served here): WeChat's answer to a PayReq, with
 * the prepay id it was for.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;
}
