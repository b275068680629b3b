package com.fenvetix.hicard.activity.bean;

import java.util.ArrayList;

/**
 * Answer of the invited-users request (qyUsers). UserManager caches it and hands it on; explain
 * is the invitation description, one line per entry (InviteDescription lists them).
 */
public class ShareItemBean extends BaseBean {

	private ArrayList<String> explain;

	public ArrayList<String> getExplain() {
		return explain;
	}

}
