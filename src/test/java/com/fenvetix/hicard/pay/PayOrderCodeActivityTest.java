/*
 * Drives the order-code pay screen and checks where it sends the user: it types a code, fires the
 * search key, and asserts on the activity started next and on the latest toast. The outcome
 * depends on who logAs in beforehand. A last test only checks that the pay mode screen shows its
 * title.
 */
package com.fenvetix.hicard.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.PayConfirmActivity;
import com.fenvetix.hicard.activity.pay.PayTabActivity;
import com.fenvetix.hicard.mine.DynamicOpencardActivity;
import com.fenvetix.hicard.mine.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The older pay tab (PayOrderCodeActivity) and the pay mode screen (ChoosePayModeActivity). */
public class PayOrderCodeActivityTest extends AppTestCase {

	/**
	 * Submitting goes through the editor's search action rather than a button, so the code must be
	 * set before the action fires.
	 */
	private static void enterOrder(PayOrderCodeActivity pay, String code) {
		EditText input = (EditText) pay.findViewById(R.id.order_code);
		input.setText(code);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void orderCodeGoesToPayConfirmation() throws Exception {
		logIn("13800000001");
		PayOrderCodeActivity pay = launch(PayOrderCodeActivity.class);
		enterOrder(pay, "20240610003");
		Intent intent = waitForStarted(pay, PayConfirmActivity.class);
		// The typed code reaches the confirmation screen with a "w" put in front of it.
		assertEquals("w20240610003", intent.getStringExtra("result"));
		PayConfirmActivity confirm = launch(intent);
		TextView sum = (TextView) confirm.findViewById(R.id.sum);
		// Polls until the confirmation screen shows this order's subtotal.
		waitFor("the order", () -> sum.getText().toString().equals("小计:¥108.80"));

		pay.findViewById(R.id.scan_qr).performClick();
		waitForStarted(pay, PayTabActivity.class);
	}

	@Test
	public void emptyCodeLoggedOutAndUnopenedCardAreTurnedAway() throws Exception {
		PayOrderCodeActivity pay = launch(PayOrderCodeActivity.class);
		// A code of only a space is turned away as empty.
		enterOrder(pay, " ");
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		enterOrder(pay, "20240610003");
		waitForStarted(pay, LoginActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// With this second phone logged in, both the order code and the scan button lead to card
		// opening instead.
		logIn("13800000002");
		enterOrder(pay, "20240610003");
		waitForStarted(pay, DynamicOpencardActivity.class);
		pay.findViewById(R.id.scan_qr).performClick();
		waitForStarted(pay, DynamicOpencardActivity.class);
	}

	@Test
	public void payModeScreenShowsItsLayout() {
		ChoosePayModeActivity mode = launch(ChoosePayModeActivity.class);
		assertTrue(screenText(mode).contains("选择支付方式"));
	}
}
