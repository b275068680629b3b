package com.fenvetix.hicard.activity.bean;

import java.util.ArrayList;

/**
 * Answer of the invited-users request (qyUsers). UserManager caches it and hands it on; explain
 * is the invitation description, one line per entry (InviteDescription lists them); the share
 * fields are what the share screen sends.
 */
public class ShareItemBean extends BaseBean {

	/**
	 * Each entry is one line; don't treat the field as a single text.
	 */
	private ArrayList<String> explain;
	/**
	 * shareUrl is camel case and the others use underscores; keep each name as the key.
	 */
	private String shareUrl;
	private String share_title;
	private String share_desc;
	private String share_img;

	public ArrayList<String> getExplain() {
		return explain;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public String getShare_img() {
		return share_img;
	}

}
