/*
 * Stand-in for the Umeng share SDK's UMSocialService (not served here): a share controller. It
 * holds the share text and each platform's content; openShare would show the share panel and
 * directShare would post to one platform — there is no panel and no platform here, so each
 * records what would be shared (the text, the platforms, each platform's content) as an
 * OpenedShare, readable with getOpenedShares.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface UMSocialService {

	SocializeConfig getConfig();

	/** The text shared to platforms without content of their own. */
	void setShareContent(String content);

	/** The content for its platform, replacing that platform's earlier content. */
	void setShareMedia(BaseShareContent media);

	/** Opens the share panel: records what it would offer. */
	void openShare(Activity activity, boolean forceLogin);

	/**
	 * Shares straight to one platform: records it, then tells the listener (may be null) it
	 * started and completed with {@link #STATUS_RECORDED}.
	 */
	void directShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener);

	/** The code directShare completes with: the share was recorded. */
	int STATUS_RECORDED = 200;

	/** Hears a directShare. */
	interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status);
	}

	/** Every openShare and directShare so far, oldest first. */
	List<OpenedShare> getOpenedShares();

	/** What one openShare offered. */
	class OpenedShare {
		public final String text;
		public final List<SHARE_MEDIA> platforms;
		public final Map<SHARE_MEDIA, BaseShareContent> media;
		public final String activity;

		public OpenedShare(String text, List<SHARE_MEDIA> platforms, Map<SHARE_MEDIA, BaseShareContent> media, String activity) {
			this.text = text;
			this.platforms = Collections.unmodifiableList(platforms);
			this.media = Collections.unmodifiableMap(media);
			this.activity = activity;
		}
	}
}
