/*
 * Stand-in for the Umeng share SDK's SocializeConfig (not served here; UMSocialService.getConfig
 * returns it): the platforms the share panel offers and the SSO handlers by request code. One
 * configuration serves the whole app; the SDK's own platforms are offered until removed, a
 * handler's platform once the handler is added.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	private final Set<SHARE_MEDIA> platforms = new LinkedHashSet<SHARE_MEDIA>(Arrays.asList(
			SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT,
			SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN));
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	private SocializeConfig() {
	}

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	/** Offers the platforms in the share panel. */
	public synchronized void addPlatform(SHARE_MEDIA... media) {
		platforms.addAll(Arrays.asList(media));
	}

	/** Takes the platforms out of the share panel. */
	public synchronized void removePlatform(SHARE_MEDIA... media) {
		platforms.removeAll(Arrays.asList(media));
	}

	/** The platforms offered now, in the order they were added. */
	public synchronized List<SHARE_MEDIA> getPlatforms() {
		return new ArrayList<SHARE_MEDIA>(platforms);
	}

	/** Keeps the handler under its request code and offers its platform. */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
		platforms.add(handler.getPlatform());
	}

	/** The SSO handler whose request code this is, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
