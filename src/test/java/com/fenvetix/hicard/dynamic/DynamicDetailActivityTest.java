/*
 * Tests a dynamic's detail screen, opened by tapping a row on the dynamics tab. The detail list
 * holds the dynamic at row 0, its praises at row 1 and its comments from row 2 on. The helpers
 * rebuild rows through the adapter, so checks see current data. Server effects are counted in the
 * store by kind, field and dynamic id for user 1: praising twice leaves one praise, commenting
 * adds one row and one stored comment, and a guest is sent to login with nothing stored. Sharing
 * is checked through the share service's record of opened shares.
 */
package com.fenvetix.hicard.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A dynamic's detail, from the dynamics tab. */
public class DynamicDetailActivityTest extends AppTestCase {

	/** Opens the dynamic at the tab's row (0: the newest) as a tap on the row does. */
	private static DynamicDetailActivity open(int index) throws Exception {
		DynamicTabActivity tab = launch(DynamicTabActivity.class);
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.dynamic_list)).getRefreshableView();
		waitFor("the dynamics", () -> list.getAdapter() != null);
		// Headers come first, so index 0 is the first dynamic after them.
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return launch(waitForStarted(tab, DynamicDetailActivity.class));
	}

	private static ListView list(DynamicDetailActivity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.comments_list)).getRefreshableView();
	}

	/** The row of the detail's list at index: 0 the dynamic, 1 its praises, then its comments. */
	private static View row(DynamicDetailActivity detail, int index) {
		ListView list = list(detail);
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static int rows(DynamicDetailActivity detail) {
		ListView list = list(detail);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int praisesShown(DynamicDetailActivity detail) {
		View praises = row(detail, 1);
		// The praise area is hidden when there are no praises, so a hidden area counts as 0
		// instead of reading its text.
		return praises.findViewById(R.id.zan_layout_left).getVisibility() == View.VISIBLE
				? Integer.parseInt(text(praises, R.id.zan_count)) : 0;
	}

	private static int stored(String kind, String field, String dynamId) {
		int n = 0;
		for (JsonObject o : server.store().objects(kind)) {
			// An object counts only when its field equals the dynamic id and its user_id is "1".
			n += ApiStore.text(o, field).equals(dynamId) && ApiStore.text(o, "user_id").equals("1") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aDynamicOpensWithItsPraisesAndComments() throws Exception {
		DynamicDetailActivity detail = open(0);
		// The newest dynamic has two praises and one comment, which with the content row and
		// praise row makes three rows.
		waitFor("praises and comments", () -> rows(detail) == 3 && praisesShown(detail) == 2);
		View content = row(detail, 0);
		assertEquals("丝域造型(三里屯店)", text(content, R.id.user_name));
		assertEquals("2024-06-01", text(content, R.id.create_time));
		assertEquals("三里屯", text(content, R.id.location));
		assertEquals("新店开业，全场会员8折，欢迎光临。", text(content, R.id.dynamic_content));
		assertEquals(2, ((ViewGroup) row(detail, 1).findViewById(R.id.zan_avatar_layout)).getChildCount());
		assertEquals("小嗨:环境很棒！", text(row(detail, 2), R.id.nickname) + text(row(detail, 2), R.id.comment_content));
		// Without a login the share button is invisible. The sharing test shows it visible once a
		// user is logged in.
		assertEquals(View.INVISIBLE, content.findViewById(R.id.share_btn).getVisibility());
	}

	@Test
	public void praisingAddsOnePraiseOnTheServer() throws Exception {
		logIn("13800000001");
		DynamicDetailActivity detail = open(1);
		// Waiting for the praises request as well means the praise count has loaded before it is
		// checked to be 0.
		waitFor("the detail", () -> rows(detail) == 2 && server.lastRequest("praises") != null);
		assertEquals(0, praisesShown(detail));
		row(detail, 0).findViewById(R.id.praise_btn).performClick();
		waitFor("the praise", () -> praisesShown(detail) == 1);
		assertEquals("赞！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored("praises", "obj_id", "2"));

		row(detail, 0).findViewById(R.id.praise_btn).performClick();
		// A second praise is refused with a toast, and both the store and the shown count stay at
		// 1.
		waitFor("the refusal", () -> "您已经赞过了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, stored("praises", "obj_id", "2"));
		assertEquals(1, praisesShown(detail));
	}

	@Test
	public void commentingAddsTheCommentOnTheServer() throws Exception {
		logIn("13800000001");
		DynamicDetailActivity detail = open(1);
		waitFor("the detail", () -> rows(detail) == 2);
		LinearLayout box = (LinearLayout) detail.findViewById(R.id.comment_edit_layout);
		row(detail, 0).findViewById(R.id.comment_btn).performClick();
		waitFor("the comment box", () -> box.getVisibility() == View.VISIBLE);
		// In the comment box, child 0 is the text field and child 1 the send button. Sending with
		// no text is refused with a toast.
		box.getChildAt(1).performClick();
		assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) box.getChildAt(0)).setText("颜色很正");
		box.getChildAt(1).performClick();
		waitFor("the new comment", () -> rows(detail) == 3);
		assertEquals("小嗨:颜色很正", text(row(detail, 2), R.id.nickname) + text(row(detail, 2), R.id.comment_content));
		assertEquals(1, stored("dynam_comments", "dynam_id", "2"));
		// After a successful send the box is hidden again.
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void sharingHandsTheDynamicToTheShareService() throws Exception {
		UserBean user = logIn("13800000001");
		DynamicDetailActivity detail = open(1);
		View share = row(detail, 0).findViewById(R.id.share_btn);
		assertEquals(View.VISIBLE, share.getVisibility());
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The count is taken before and after the tap because the service's list of opened shares
		// can already hold entries.
		int before = service.getOpenedShares().size();
		share.performClick();
		List<UMSocialService.OpenedShare> shares = service.getOpenedShares();
		assertEquals(before + 1, shares.size());
		UMSocialService.OpenedShare opened = shares.get(shares.size() - 1);
		// The share link ends with the logged-in user's invite code.
		String url = server.baseUrl() + "page/share.html?vcode=" + user.getYq_code();
		assertEquals("黑卡-国贸-补水护理限时优惠。 " + url, opened.text);
		// The share offers WeChat but not SHARE_MEDIA.SINA.
		assertTrue(!opened.platforms.contains(SHARE_MEDIA.SINA) && opened.platforms.contains(SHARE_MEDIA.WEIXIN));
		assertEquals("黑卡-国贸-动态", ((WeiXinShareContent) opened.media.get(SHARE_MEDIA.WEIXIN)).getTitle());
	}

	@Test
	public void aGuestIsSentToLogInToPraiseOrComment() throws Exception {
		DynamicDetailActivity detail = open(1);
		row(detail, 0).findViewById(R.id.praise_btn).performClick();
		waitForStarted(detail, LoginActivity.class);
		assertEquals("您还没有登录哦", ShadowToast.getTextOfLatestToast());
		row(detail, 0).findViewById(R.id.comment_btn).performClick();
		waitForStarted(detail, LoginActivity.class);
		// Both taps start login, and the comment box never opens.
		assertEquals(View.GONE, detail.findViewById(R.id.comment_edit_layout).getVisibility());
		assertEquals(0, stored("praises", "obj_id", "2"));
	}
}
