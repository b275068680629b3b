/*
 * Part of the Umeng share SDK stand-in (not served here): the share controller that
 * UMServiceFactory hands out as a UMSocialService. It keeps the text and the per-platform
 * content, and openShare records them with the platforms the configuration offers.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each openShare and directShare as an OpenedShare and logs it, where the SDK shows its
 * share panel or posts to the platform; forceLogin is ignored, and directShare reports
 * STATUS_RECORDED even when no content was set for that platform.
 */
class SocialService implements UMSocialService {

	private static final String TAG = "UMSocialService";

	private final String descriptor;
	private String shareContent;
	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private final List<OpenedShare> opened = new ArrayList<OpenedShare>();

	SocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	@Override
	public synchronized void setShareContent(String content) {
		shareContent = content;
	}

	@Override
	public synchronized void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	@Override
	public synchronized void openShare(Activity activity, boolean forceLogin) {
		List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		Map<SHARE_MEDIA, BaseShareContent> offered = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();
		for (SHARE_MEDIA platform : platforms) {
			if (media.containsKey(platform)) {
				offered.put(platform, media.get(platform));
			}
		}
		opened.add(new OpenedShare(shareContent, platforms, offered, activity.getClass().getName()));
		Log.d(TAG, descriptor + " share panel: " + platforms + " text: " + shareContent);
	}

	@Override
	public void directShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		synchronized (this) {
			List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
			platforms.add(platform);
			Map<SHARE_MEDIA, BaseShareContent> offered = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();
			if (media.containsKey(platform)) {
				offered.put(platform, media.get(platform));
			}
			opened.add(new OpenedShare(shareContent, platforms, offered, activity.getClass().getName()));
			Log.d(TAG, descriptor + " share to " + platform + " text: " + shareContent);
		}
		if (listener != null) {
			listener.onComplete(platform, STATUS_RECORDED);
		}
	}

	@Override
	public synchronized List<OpenedShare> getOpenedShares() {
		return new ArrayList<OpenedShare>(opened);
	}
}
