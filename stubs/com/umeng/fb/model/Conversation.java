/*
 * Stand-in for the Umeng feedback SDK's Conversation (not served here): one feedback thread.
 * There is no feedback server; the replies live in memory for the app's lifetime. sync marks the
 * unsent user replies "sent" and reports them to the listener on the main thread, as the SDK
 * does after its upload; no developer replies ever arrive, so that list is empty.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private final String id;
	private final List<Reply> replies = new ArrayList<Reply>();

	public Conversation(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Adds a user reply, not yet sent. */
	public synchronized void addUserReply(String content) {
		replies.add(new Reply(content, Reply.TYPE_USER_REPLY, Reply.STATUS_NOT_SENT));
	}

	/** All replies of the thread, oldest first (a copy). */
	public synchronized List<Reply> getReplyList() {
		return new ArrayList<Reply>(replies);
	}

	/** Sends the unsent user replies; the listener hears about them on the main thread. */
	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>();
		synchronized (this) {
			for (Reply reply : replies) {
				if (Reply.TYPE_USER_REPLY.equals(reply.type) && Reply.STATUS_NOT_SENT.equals(reply.status)) {
					reply.status = Reply.STATUS_SENT;
					sent.add(reply);
				}
			}
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSendUserReply(sent);
				listener.onReceiveDevReply(new ArrayList<Reply>());
			}
		});
	}
}
