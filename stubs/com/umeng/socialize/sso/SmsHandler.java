/*
 * Stand-in for the Umeng share SDK's SmsHandler (not served here): adding it offers SMS in the
 * share panel.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {

	/** Request code of the SMS screen. */
	public static final int REQUEST_CODE = 0x5A02;

	public SmsHandler() {
		super(SHARE_MEDIA.SMS, REQUEST_CODE);
	}
}
