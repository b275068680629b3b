/*
 * Covers the ways a user opens a card: paying the open money through recharge, entering an
 * invitation or exchange code, sharing an invitation with friends, and activating an account with
 * a recharge. Each test logs a stub-server user in, launches the screen and waits for its
 * server-filled text. It then clicks through and checks the next started intent and the user's
 * status in the store. HiCardApplication.hasActiveMember is static and outlives each test, so the
 * @After method clears it before the next one.
 */
package com.fenvetix.hicard.mine;

import static com.fenvetix.hicard.mine.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.MainActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Opening a card (ActiveMemberActivity, VerifyInvitationCode, ShareFriendsActivity, ActiveUserActivity). */
public class ActiveMemberActivityTest extends AppTestCase {

	/**
	 * A user whose store status is expected to become 1 once the invitation code is accepted.
	 */
	private static final String NEW_PHONE = "13900000007";

	/** The screen marks itself shown until it is destroyed, which these tests do not do. */
	@After
	public void screenGone() {
		HiCardApplication.hasActiveMember = false;
	}

	private static ActiveMemberActivity offer() {
		ActiveMemberActivity active = launch(ActiveMemberActivity.class);
		TextView money = (TextView) active.findViewById(R.id.active_opencard_member_money);
		// The offer text comes from the server, so waiting on it makes sure the screen has loaded
		// before any button is used. It also pins the open money at 99.
		waitFor("the open card offer", () -> money.getText().toString().equals("99元即可成为黑卡会员."));
		return active;
	}

	@Test
	public void invitationCodeOpensTheCard() throws Exception {
		logIn(NEW_PHONE);
		ActiveMemberActivity active = offer();
		assertEquals("邀请3个好友0元开卡", ((TextView) active.findViewById(R.id.active_member_share_text)).getText().toString());

		active.findViewById(R.id.active_member_open).performClick();
		// Opening the card by payment passes the money as a string, plus the isActive flag, to the
		// recharge screen.
		Intent recharge = waitForStarted(active, RechargeActivity.class);
		assertEquals("99", recharge.getStringExtra("money"));
		assertTrue(recharge.getBooleanExtra("isActive", false));

		active.findViewById(R.id.active_member_active).performClick();
		// waitForStarted returns the started intent, which launch then builds into the next
		// activity.
		VerifyInvitationCode verify = launch(waitForStarted(active, VerifyInvitationCode.class));
		type(verify, R.id.invitation_code_edit, "hk0001");
		verify.findViewById(R.id.verify_invitation_code).performClick();
		// A valid code finishes the code screen and goes to the main screen's first tab
		// (currentIndex 0), and the store's status for the user becomes 1.
		Intent main = waitForStarted(verify, MainActivity.class);
		assertEquals(0, main.getIntExtra("currentIndex", -1));
		assertTrue(verify.isFinishing());
		assertEquals("开卡成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ApiStore.text(server.store().user(NEW_PHONE), "status"));
	}

	@Test
	public void emptyCodeIsRefusedAndAnExchangeCodeLeadsToRecharge() throws Exception {
		logIn("13800000002");
		// Launched directly with the extras the offer screen would pass.
		VerifyInvitationCode verify = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				VerifyInvitationCode.class).putExtra("isFromActiveMember", true).putExtra("money", "99"));
		// With the field empty, the click is refused at once with a toast, so no wait is needed.
		verify.findViewById(R.id.verify_invitation_code).performClick();
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

		// an exchange code gives a coupon and goes on to recharge
		type(verify, R.id.invitation_code_edit, "NEWUSER20");
		verify.findViewById(R.id.verify_invitation_code).performClick();
		Intent recharge = waitForStarted(verify, RechargeActivity.class);
		assertEquals("99", recharge.getStringExtra("money"));
		assertTrue(recharge.getBooleanExtra("isVerifyInvitationCode", false));
		assertEquals("兑换成功，获得新人礼券 20.00元", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendsAreInvitedThroughTheSharePanel() throws Exception {
		logIn("13800000001");
		ActiveMemberActivity active = offer();
		active.findViewById(R.id.active_member_share).performClick();
		ShareFriendsActivity share = launch(waitForStarted(active, ShareFriendsActivity.class));
		TextView content = (TextView) share.findViewById(R.id.share_content);
		waitFor("the invitation text", () -> content.getText().length() > 0);
		assertTrue(content.getText().toString().contains("HK0001"));
		share.findViewById(R.id.share_btn).performClick();
		// getOpenedShares lists the share panels opened so far. The newest one is this click's,
		// and it must name this activity and carry exactly the text on screen.
		List<UMSocialService.OpenedShare> shares = UMServiceFactory.getUMSocialService("com.umeng.share").getOpenedShares();
		UMSocialService.OpenedShare sent = shares.get(shares.size() - 1);
		assertEquals(ShareFriendsActivity.class.getName(), sent.activity);
		assertEquals(content.getText().toString(), sent.text);
	}

	@Test
	public void accountActivationGoesToRechargeOfTheOpenMoney() throws Exception {
		logIn("13800000002");
		ActiveUserActivity active = launch(ActiveUserActivity.class);
		TextView money = (TextView) active.findViewById(R.id.active_opencard_money);
		// The server's open money, 99, appears in the recharge button label.
		waitFor("the open money", () -> money.getText().toString().equals("账户充值(99元)"));
		assertEquals("邀请3个好友即可0元开卡", ((TextView) active.findViewById(R.id.active_opencard_prompt)).getText().toString());
		active.findViewById(R.id.active_btn).performClick();
		Intent recharge = waitForStarted(active, RechargeActivity.class);
		assertEquals("99", recharge.getStringExtra("money"));
		// The activation screen finishes itself as it hands off to recharge.
		assertTrue(active.isFinishing());

		// a paid recharge of at least the open money opens the card
		UserManager.getInstance(app()).getUser().setPay_pass_status("1");
		RechargeActivity pay = launch(recharge);
		((RadioGroup) pay.findViewById(R.id.recharge_money_radio)).getChildAt(1).performClick();
		pay.findViewById(R.id.recharge_btn).performClick();
		waitFor("the recharge order", () -> !server.store().objects("recharges").isEmpty());
		// The stub server confirms payment of the first recharge order by its r_num, and the
		// assertion needs that to return true before the status is checked.
		assertTrue(server.confirmPayment(ApiStore.text(server.store().objects("recharges").get(0), "r_num")));
		assertEquals("1", ApiStore.text(server.store().user("13800000002"), "status"));
	}
}
