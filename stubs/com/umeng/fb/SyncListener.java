/*
 * Stand-in for the Umeng feedback SDK's SyncListener (not served here): the answer of
 * Conversation.sync — the user's replies just sent and the developer replies received.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

	void onReceiveDevReply(List<Reply> replyList);

	void onSendUserReply(List<Reply> replyList);
}
