/*
 * Stand-in for the Umeng share SDK's UMSsoHandler (not served here): a platform's handler. Adding
 * it to the SDK offers its platform in the share panel; an SSO login comes back to
 * authorizeCallBack with the request code it was started under, and the handler keeps whether
 * the user authorized.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final SHARE_MEDIA platform;
	private final int requestCode;
	private boolean authorized;

	protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
		this.platform = platform;
		this.requestCode = requestCode;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** Registers this handler with the share configuration, which then offers its platform. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** The result of the SSO screen: authorized when it is this handler's and came back OK. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == getRequestCode()) {
			authorized = resultCode == Activity.RESULT_OK;
		}
	}

	public boolean isAuthorized() {
		return authorized;
	}
}
