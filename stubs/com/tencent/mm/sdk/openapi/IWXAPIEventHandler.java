/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (not served here): the screen that receives
 * WeChat's requests and answers (the app's wxapi.WXPayEntryActivity).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
