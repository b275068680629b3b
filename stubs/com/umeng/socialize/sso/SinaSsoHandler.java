/*
 * Stand-in for the Umeng share SDK's SinaSsoHandler (not served here): the Sina Weibo handler
 * that DynamicDetailActivity sets as the SSO handler and forwards onActivityResult to.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

	/** Request code of the Weibo SSO screen. */
	public static final int REQUEST_CODE = 0x5A01;

	public SinaSsoHandler() {
		super(SHARE_MEDIA.SINA, REQUEST_CODE);
	}
}
