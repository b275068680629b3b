/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent (not served here). There is no feedback
 * server: the default conversation and the user info are kept in memory for the app's lifetime
 * (shared by every agent, as the SDK keeps them per app); updateUserInfo records the user info
 * as uploaded.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private static final Conversation defaultConversation = new Conversation("default");
	private static UserInfo userInfo;
	private static UserInfo uploadedUserInfo;

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return context;
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	/** The user info set before, or null. */
	public UserInfo getUserInfo() {
		synchronized (FeedbackAgent.class) {
			return userInfo;
		}
	}

	public void setUserInfo(UserInfo info) {
		synchronized (FeedbackAgent.class) {
			userInfo = info;
		}
	}

	/** Uploads the user info set before; false when none was set. */
	public boolean updateUserInfo() {
		synchronized (FeedbackAgent.class) {
			if (userInfo == null) {
				return false;
			}
			UserInfo copy = new UserInfo();
			copy.setContact(userInfo.getContact());
			uploadedUserInfo = copy;
			return true;
		}
	}

	/** The user info as last uploaded, or null. */
	public UserInfo getUploadedUserInfo() {
		synchronized (FeedbackAgent.class) {
			return uploadedUserInfo;
		}
	}
}
