/*
 * Stand-in for the Umeng share SDK's UMServiceFactory (not served here): one share controller per
 * descriptor (DynamicDetailActivity asks for "com.umeng.share"), kept for the app's lifetime.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new SocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}
}
