/*
 * Tests topping up the balance, from Mine's balance screen through the recharge screen, paid with
 * WeChat or Alipay. openBalance logs in and waits for Mine to load the user. It then builds
 * BalanceActivity through an ActivityController it keeps, so a test can pause and resume that
 * screen and read the balance it shows afterwards. PayTask's result status is static state shared
 * between tests: the paid test sets it, and the @After method sets it back to null so Alipay
 * answers unpaid again.
 */
package com.fenvetix.hicard.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.BalanceActivity;
import com.fenvetix.hicard.activity.MineTabActivity;
import com.fenvetix.hicard.activity.SettingPayPswVerifyActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.fenvetix.hicard.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge, from Mine's balance. */
public class RechargeActivityTest extends AppTestCase {
	@After
	public void alipayAnswersUnpaidAgain() {
		PayTask.setResultStatus(null);
	}

	private static void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering the package lets the WeChat method get past its installed-app check.
		shadowOf(app().getPackageManager()).installPackage(weChat);
	}

	private static String serverBalance(String phone) {
		return ApiStore.text(server.store().user(phone), "balance");
	}

	/** Mine (its user info loaded) -> balance; the balance screen's controller. */
	private static ActivityController<BalanceActivity> openBalance(String phone) throws Exception {
		logIn(phone);
		MineTabActivity mine = launch(MineTabActivity.class);
		// A non-null cached balance means Mine's user request has answered before the balance
		// screen is opened.
		waitFor("Mine's user info", () -> UserManager.getInstance(app()).getUser().getBalance() != null);
		mine.findViewById(R.id.my_balance_layout).performClick();
		// Built with Robolectric's controller rather than launch, so the caller keeps the
		// lifecycle handle it needs for pause and resume.
		return Robolectric.buildActivity(BalanceActivity.class, waitForStarted(mine, BalanceActivity.class)).setup();
	}

	private static RechargeActivity openRecharge(BalanceActivity balance) throws Exception {
		balance.findViewById(R.id.recharge_layout).performClick();
		return launch(waitForStarted(balance, RechargeActivity.class));
	}

	private static String shownBalance(BalanceActivity balance) {
		return ((TextView) balance.findViewById(R.id.recharge_hint)).getText().toString();
	}

	@Test
	public void aRechargeAnsweredUnpaidLeavesTheBalance() throws Exception {
		installWeChat();
		ActivityController<BalanceActivity> balanceScreen = openBalance("13800000001");
		RechargeActivity recharge = openRecharge(balanceScreen.get());
		recharge.findViewById(R.id.weixin_method_layout).performClick();
		recharge.findViewById(R.id.recharge_btn).performClick();

		launch(waitForStarted(recharge, WXPayEntryActivity.class));
		waitFor("WeChat's answer", () -> "取消充值".equals(ShadowToast.getTextOfLatestToast()));
		// With WeChat and the default amount, the request carries money "50" and pay_type "4". The
		// cancelled answer leaves the server balance at 500.00.
		assertEquals("50", server.lastRequest("recharge").get("money"));
		assertEquals("4", server.lastRequest("recharge").get("pay_type"));
		assertEquals("500.00", serverBalance("13800000001"));
		// Pausing and resuming makes the balance screen show the balance again. Here it is still
		// unchanged.
		balanceScreen.pause().resume();
		assertEquals("500.00", shownBalance(balanceScreen.get()));
	}

	@Test
	public void aRechargePaidThroughAlipayRaisesTheBalance() throws Exception {
		// Set before the tap so Alipay answers paid for this recharge. The @After method clears
		// it.
		PayTask.setResultStatus(PayTask.STATUS_PAID);
		ActivityController<BalanceActivity> balanceScreen = openBalance("13800000001");
		RechargeActivity recharge = openRecharge(balanceScreen.get());
		RadioGroup amounts = (RadioGroup) recharge.findViewById(R.id.recharge_money_radio);
		// The second amount button selects 100.00. 500.00 plus 100.00 gives the 600.00 checked
		// below.
		amounts.getChildAt(1).performClick();
		recharge.findViewById(R.id.recharge_btn).performClick();

		// Alipay's notice to the server comes before the app hears back: the main looper is not run
		// until the server holds the recharge and is told it was paid.
		List<JsonObject> recharges = server.store().objects("recharges");
		// Polls every 20 ms against the store's clock for at most 10000 ms. If no recharge arrives
		// by then, get(0) below throws.
		for (long end = ApiStore.nowMillis() + 10000; recharges.isEmpty() && ApiStore.nowMillis() < end;
				recharges = server.store().objects("recharges")) {
			Thread.sleep(20);
		}
		JsonObject order = recharges.get(0);
		assertEquals("100.00", ApiStore.text(order, "money"));
		assertEquals("2", ApiStore.text(order, "pay_type"));
		// confirmPayment marks the recharge paid, looked up by its r_num, and returns true when it
		// found the recharge.
		assertTrue(server.confirmPayment(ApiStore.text(order, "r_num")));
		assertEquals("1000", ApiStore.text(server.store().user("13800000001"), "save_prestore")); // a recharge saves nothing

		Intent success = waitForStarted(recharge, PaySuccessActivity.class);
		assertEquals("充值成功", success.getStringExtra("title"));
		waitFor("the user's new balance", () -> "600.00".equals(UserManager.getInstance(app()).getUser().getBalance()));
		balanceScreen.pause().resume();
		assertEquals("600.00", shownBalance(balanceScreen.get()));
	}

	@Test
	public void aRechargeIsRefusedWithoutPayPasswordOrWeChat() throws Exception {
		// User 13800000002 is first stopped at the pay-password check. The dialog's confirm button
		// leads to setting a password, with isFromWhere "1".
		RechargeActivity recharge = openRecharge(openBalance("13800000002").get());
		recharge.findViewById(R.id.recharge_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.toast_nickname_confirm).performClick();
		Intent setPassword = waitForStarted(recharge, SettingPayPswVerifyActivity.class);
		assertEquals("1", setPassword.getStringExtra("isFromWhere"));

		// Setting the cached user's pay_pass_status to "1" gets past the password check without
		// the server. The next tap then reaches the WeChat check, which refuses because this test
		// installs no WeChat package.
		UserManager.getInstance(app()).getUser().setPay_pass_status("1");
		recharge.findViewById(R.id.weixin_method_layout).performClick();
		recharge.findViewById(R.id.recharge_btn).performClick();
		assertEquals("您还没有安装微信,无法使用微信支付", ShadowToast.getTextOfLatestToast());
		// Pending work is let run first, so the null check shows no recharge request was ever
		// sent.
		settle();
		assertNull(server.lastRequest("recharge"));
	}
}
