/*
 * Checks the share screen opened from the Mine tab by a logged-in user. The test covers the
 * invitation text and code, the invited friends list built from the stub server's profile, and
 * what the WEIXIN button passes to the Umeng share service. That service is fetched by the
 * "com.umeng.share" descriptor, and its opened shares are read with the newest last.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.util.List;

import org.junit.Test;

/** The share screen, from the Mine tab. */
public class ShareActivityTest extends AppTestCase {

	@Test
	public void shareListsTheServersItemsAndSendsThem() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		mine.findViewById(R.id.share_layout).performClick();
		ShareActivity share = launch(waitForStarted(mine, ShareActivity.class));

		TextView explain = (TextView) share.findViewById(R.id.share_explain);
		// The invitation text arrives from the server after launch, so the test waits until it is
		// filled in.
		waitFor("the invitation text", () -> explain.getText().length() > 0);
		String text = screenText(share);
		// the invitation from qyUsers, the code and the invited friend (13800000002) from the profile
		assertTrue(text, text.contains("分享给好友，好友首次消费你可得10元券") && text.contains("我的邀请码：HK0001"));
		ListView friends = (ListView) share.findViewById(R.id.share_listview);
		assertEquals(2, friends.getAdapter().getCount()); // the code's row, then the friend's
		// Builds row 1 straight from the adapter, without layout, to read the friend's name and
		// reward.
		View friend = friends.getAdapter().getView(1, null, friends);
		assertEquals("13800000002", ((TextView) friend.findViewById(R.id.share_name)).getText().toString());
		// The reward is shown with two decimals.
		assertEquals("10.00", ((TextView) friend.findViewById(R.id.share_state)).getText().toString());

		share.findViewById(R.id.share_weixin).performClick();
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		List<UMSocialService.OpenedShare> shares = service.getOpenedShares();
		UMSocialService.OpenedShare sent = shares.get(shares.size() - 1);
		// The share records the class name of the activity that opened it, which ties it to this
		// screen.
		assertEquals(ShareActivity.class.getName(), sent.activity);
		BaseShareContent weixin = sent.media.get(SHARE_MEDIA.WEIXIN);
		assertEquals("邀请你一起用嗨卡，享受商家会员折扣。", weixin.getShareContent());
		assertEquals("嗨卡，会员卡一卡通", weixin.getTitle());
	}
}
