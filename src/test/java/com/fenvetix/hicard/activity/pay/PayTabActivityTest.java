/*
 * Drives in-app order payment end to end: the order-code screen, the confirm screen with the best
 * coupon, the cashier, the pay-password dialog and the success screen. Each step taps a view with
 * performClick, then follows the started screen through waitForStarted and launch. Each test
 * checks both what the screens show and what server.store() holds: the user's balance, the order's
 * state and the coupon's zt field. A refused or cancelled payment must leave these at 500.00, "0"
 * and "1". openCashier repeats the first half of the pay-tab path for tests that only need the
 * cashier.
 */
package com.fenvetix.hicard.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.CommentActivity;
import com.fenvetix.hicard.activity.HomeActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.fenvetix.hicard.wxapi.WXPayEntryActivity;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying a merchant's order, from Home's pay tab: order code, confirm with the best coupon, method, success. */
public class PayTabActivityTest extends AppTestCase {

	/** The merchant's unpaid order 9003 (shop 101, member price 108.80); coupon 301 (20 off) is its best. */
	private static final String ORDER = "20240610003";
	/**
	 * Reads a view's current text by id. The cast fails with a ClassCastException if the id names
	 * a view that is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the order code and sends it with the keyboard's search key. */
	private static void enterCode(PayInputOrderActivity input, String code) {
		EditText field = (EditText) input.findViewById(R.id.input_order_code);
		field.setText(code);
		// The keyboard's search action is what submits the code. setText on its own starts no
		// screen.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** From the order-code screen to the cashier, with the best coupon applied. */
	private static PayMethodSelectActivity openCashier() throws Exception {
		PayInputOrderActivity input = launch(PayInputOrderActivity.class);
		enterCode(input, ORDER);
		PayConfirmActivity confirm = launch(waitForStarted(input, PayConfirmActivity.class));
		// The coupon arrives after the confirm screen opens. Tapping pay while coupon_num is still
		// empty would move on before the discount is applied.
		waitFor("the best coupon", () -> text(confirm, R.id.coupon_num).length() > 0);
		confirm.findViewById(R.id.pay_order_btn).performClick();
		return launch(waitForStarted(confirm, PayMethodSelectActivity.class));
	}

	/** Types the pay password into the dialog's grid, as the soft keyboard does. */
	public static void typePayPassword(String password) {
		// Reads the latest dialog, so this must run right after pay_btn opens the password dialog.
		GridPasswordView grid = (GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_input);
		// Commits the digits through the grid's own InputConnection, the way a soft keyboard sends
		// text, rather than setting them directly.
		grid.onCreateInputConnection(new EditorInfo()).commitText(password, 1);
	}

	private static String balance() {
		// Reads the balance from the server's store, not the app's cached user, so it shows what
		// was actually charged.
		return ApiStore.text(server.store().user("13800000001"), "balance");
	}

	private static String orderState() {
		// The order's state is "0" while unpaid and "1" after a paid order in these tests.
		return ApiStore.text(server.store().find("orders", "order_number", ORDER), "state");
	}

	private static String couponState() {
		// The coupon's zt field is "1" before payment and "2" once the order is paid.
		return ApiStore.text(server.store().byId("coupons", "301"), "zt");
	}

	@Test
	public void orderPaidByBalanceFromThePayTab() throws Exception {
		logIn("13800000001");
		HomeActivity home = launch(HomeActivity.class);
		home.findViewById(R.id.textView_Pay).performClick();
		PayTabActivity tab = launch(waitForStarted(home, PayTabActivity.class));
		tab.findViewById(R.id.input_order_btn).performClick();
		PayInputOrderActivity input = launch(waitForStarted(tab, PayInputOrderActivity.class));
		enterCode(input, ORDER);

		PayConfirmActivity confirm = launch(waitForStarted(input, PayConfirmActivity.class));
		waitFor("the best coupon", () -> text(confirm, R.id.coupon_num).length() > 0);
		assertEquals("丝域造型(三里屯店)", text(confirm, R.id.shop_name));
		assertEquals("-¥20.00", text(confirm, R.id.coupon_num));
		assertEquals("实付款:¥88.80", text(confirm, R.id.sum_actual));
		confirm.findViewById(R.id.pay_order_btn).performClick();

		PayMethodSelectActivity cashier = launch(waitForStarted(confirm, PayMethodSelectActivity.class));
		assertEquals("余额:500.00元", text(cashier, R.id.balance));
		cashier.findViewById(R.id.balance_method_layout).performClick();
		cashier.findViewById(R.id.pay_btn).performClick();
		// The password dialog shows the amount without its trailing zero, ¥88.8, while the confirm
		// screen shows 88.80.
		assertEquals("¥88.8", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_message)).getText().toString());
		typePayPassword("123456");

		PaySuccessActivity success = launch(waitForStarted(cashier, PaySuccessActivity.class));
		assertEquals("支付成功", text(success, R.id.pay_hint));
		waitFor("the paid bill", () -> text(success, R.id.pay_success_share).startsWith("分享给好友，"));
		// The app's cached user changes only after the success screen is up, so its balance is
		// polled rather than asserted at once.
		waitFor("the new balance", () -> "411.20".equals(UserManager.getInstance(app()).getUser().getBalance()));
		assertEquals("411.20", balance());
		assertEquals("1", orderState());
		assertEquals("2", couponState());
		success.findViewById(R.id.go_evaluation).performClick();
		// The comment screen is checked only through its intent, which carries shop 101 and order
		// 9003 from the paid order.
		Intent comment = waitForStarted(success, CommentActivity.class);
		assertEquals("101", comment.getStringExtra("shop_id"));
		assertEquals("9003", comment.getStringExtra("order_id"));
	}

	@Test
	public void wrongPayPasswordIsRefusedAndNothingIsCharged() throws Exception {
		logIn("13800000001");
		PayMethodSelectActivity cashier = openCashier();
		cashier.findViewById(R.id.balance_method_layout).performClick();
		cashier.findViewById(R.id.pay_btn).performClick();
		typePayPassword("000000");
		waitFor("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password closes the dialog and starts no screen, and the store shows nothing
		// charged or spent.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(cashier).getNextStartedActivity());
		assertEquals("500.00", balance());
		assertEquals("0", orderState());
		assertEquals("1", couponState());
	}

	@Test
	public void weChatAndAlipayAnswerUnpaid() throws Exception {
		logIn("13800000001");
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// The WeChat package is registered with the shadow package manager so the WeChat method
		// can open WXPayEntryActivity.
		shadowOf(app().getPackageManager()).installPackage(weChat);
		PayMethodSelectActivity cashier = openCashier();

		cashier.findViewById(R.id.weixin_method_layout).performClick();
		cashier.findViewById(R.id.pay_btn).performClick();
		launch(waitForStarted(cashier, WXPayEntryActivity.class));
		// Toast counts tell the two answers apart, because both show the same cancel text: the
		// first toast is WeChat's and the second is Alipay's.
		waitFor("WeChat's answer", () -> ShadowToast.shownToastCount() == 1);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

		cashier.findViewById(R.id.alipay_method_layout).performClick();
		cashier.findViewById(R.id.pay_btn).performClick();
		waitFor("Alipay's answer", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// getOrders lists the order strings passed to PayTask, so the last one belongs to this
		// payment.
		List<String> alipayOrders = PayTask.getOrders();
		// The trade number is "w", then the order code, then "_" and the coupon id:
		// w20240610003_301.
		assertTrue(alipayOrders.get(alipayOrders.size() - 1).contains("out_trade_no=\"w" + ORDER + "_301\""));

		// After both cancellations the cashier is still on screen with its pay button.
		assertTrue(cashier.findViewById(R.id.pay_btn).isShown());
		assertEquals("500.00", balance());
		assertEquals("0", orderState());
		assertEquals("1", couponState());
	}

	@Test
	public void emptyOrUnknownOrderCodeIsRefused() throws Exception {
		logIn("13800000001");
		PayInputOrderActivity input = launch(PayInputOrderActivity.class);
		// A code of only spaces counts as empty. It is refused with a toast before any screen
		// starts.
		enterCode(input, "  ");
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());

		enterCode(input, "20249999999");
		// An unknown code still opens the confirm screen, which then finishes itself and shows the
		// not-found toast.
		PayConfirmActivity confirm = launch(waitForStarted(input, PayConfirmActivity.class));
		waitFor("the refusal", confirm::isFinishing);
		assertEquals("订单不存在，请核对订单码", ShadowToast.getTextOfLatestToast());
	}
}
