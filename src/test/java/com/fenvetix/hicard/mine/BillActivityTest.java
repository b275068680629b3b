/*
 * Checks the bill list and the balance detail list against the stub server's fixture bills for a
 * logged-in user, and checks that a logged-out bill list asks for login. Assertions read the
 * screen's text with one line per view, so row order and formatting are part of what is tested.
 */
package com.fenvetix.hicard.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.activity.BillDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The older bill list (BillActivity, bill_item rows) and balance details (PaymentListActivity). */
public class BillActivityTest extends AppTestCase {

	@Test
	public void billsAreListedNewestFirstAndOpenTheirDetail() {
		logIn("13800000001");
		BillActivity bills = launch(BillActivity.class);
		waitFor("the bills", () -> screenText(bills).contains("丝域造型(三里屯店)"));
		String text = screenText(bills);
		int newest = text.indexOf("悦颜美容(国贸店)\n¥208.00");
		// Order is checked by text position: the 208.00 bill must appear before the 196.00 one.
		assertTrue(text, newest >= 0 && newest < text.indexOf("丝域造型(三里屯店)\n¥196.00"));

		ListView list = bills.listView;
		int first = list.getHeaderViewsCount();
		// Clicks a laid-out child, offset past any headers, so the list must already have laid out
		// its rows.
		list.performItemClick(list.getChildAt(first), first, first);
		Intent detail = waitForStarted(bills, BillDetailActivity.class);
		// The newest row's bill id is passed to the detail screen.
		assertEquals("9002", detail.getStringExtra("bill_id"));
	}

	@Test
	public void loggedOutBillsAskForLogin() {
		BillActivity bills = launch(BillActivity.class);
		// Login is started for a result, so it is read from the for-result queue, which also
		// carries its request code of 10000.
		waitFor("login asked for", () -> shadowOf(bills).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult login = shadowOf(bills).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(10000, login.requestCode);
		assertEquals(View.VISIBLE, bills.load_failed.getVisibility());
	}

	@Test
	public void paymentsAreListed() {
		logIn("13800000001");
		PaymentListActivity payments = launch(PaymentListActivity.class);
		waitFor("the payments", () -> screenText(payments).contains("+50.00元"));
		String text = screenText(payments);
		// Amounts carry a sign and the unit, and the two payments appear newest first.
		assertTrue(text, text.contains("交易支付\n-208.00元\n2024-06-05 11:10\n交易支付\n-196.00元\n2024-06-01 15:25\n"));
	}
}
