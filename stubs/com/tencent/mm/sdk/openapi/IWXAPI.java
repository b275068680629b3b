/*
 * Stand-in for the WeChat SDK's IWXAPI (not served here): registers the app with WeChat, sends it
 * requests and reads its answers out of the intent that opens the app's wxapi screen.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
