/*
 * Stand-in for the Umeng share SDK's UMWXHandler (not served here): the WeChat handler, made with
 * the WeChat app id and secret; setToCircle(true) makes it the Moments handler. Adding it offers
 * WEIXIN or WEIXIN_CIRCLE in the share panel.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	/** Request code of the WeChat screen. */
	public static final int REQUEST_CODE = 0x5A03;
	/** Request code of the Moments screen. */
	public static final int CIRCLE_REQUEST_CODE = 0x5A04;

	private final Context context;
	private final String appId;
	private final String appSecret;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN, REQUEST_CODE);
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public boolean isToCircle() {
		return toCircle;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}

	@Override
	public int getRequestCode() {
		return toCircle ? CIRCLE_REQUEST_CODE : REQUEST_CODE;
	}
}
