/*
 * Robolectric test of choosing a coupon while paying. An order code submitted on the input screen
 * opens the pay confirmation, which applies the best-fitting coupon by itself. The test opens the
 * coupon list from there and picks the other coupon. It hands the picker's result back to the
 * confirmation and checks that the amount to pay and the cashier's extras follow the pick. text
 * and row read the labels the assertions compare.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.PayConfirmActivity;
import com.fenvetix.hicard.activity.pay.PayInputOrderActivity;
import com.fenvetix.hicard.activity.pay.PayMethodSelectActivity;

import org.junit.Test;

/** Picking a coupon when paying, from the pay confirmation. */
public class CouponSelectActivityTest extends AppTestCase {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(View row) {
		// Joins amount, name, expiry and tick state, e.g. "20 新人礼券 2029-12-31 false".
		return ((TextView) row.findViewById(R.id.coupon_money)).getText() + " "
				+ ((TextView) row.findViewById(R.id.coupon_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.coupon_time)).getText() + " "
				+ ((CheckBox) row.findViewById(R.id.coupon_choose)).isChecked();
	}

	@Test
	public void pickedCouponReplacesTheBestOne() throws Exception {
		logIn("13800000001");
		// order 9004 of shop 102 (丝域造型), member price 493.00: coupons 302 (50 off, the best) and 301 (20 off) fit it
		PayInputOrderActivity input = launch(PayInputOrderActivity.class);
		EditText code = (EditText) input.findViewById(R.id.input_order_code);
		code.setText("20240611004");
		// Sending the search editor action submits the code as the keyboard's search key would.
		code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PayConfirmActivity confirm = launch(waitForStarted(input, PayConfirmActivity.class));
		// The coupon label fills in once the best coupon has been applied.
		waitFor("the best coupon", () -> text(confirm, R.id.coupon_num).length() > 0);
		// 493.00 less the 50 off coupon leaves 443.00.
		assertEquals("实付款:¥443.00", text(confirm, R.id.sum_actual));

		confirm.findViewById(R.id.coupon_select_layout).performClick();
		Intent pick = waitForStarted(confirm, CouponSelectActivity.class);
		CouponSelectActivity select = launch(pick);
		ListView list = (ListView) select.findViewById(R.id.coupon_list);
		waitFor("the usable coupons", () -> list.getAdapter() != null && list.getChildCount() == 2);
		// the best coupon comes ticked
		assertEquals("50 丝域造型专享券 2029-12-31 true", row(list.getChildAt(0)));
		assertEquals("20 新人礼券 2029-12-31 false", row(list.getChildAt(1)));
		// Ticks the second row, the 20 off coupon.
		shadowOf(list).performItemClick(1);
		select.findViewById(R.id.coupon_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The picker's result is passed back to the confirmation, as onActivityResult would
		// receive it.
		shadowOf(confirm).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		assertEquals("-¥20.00", text(confirm, R.id.coupon_num));
		// 493.00 less 20 leaves 473.00.
		assertEquals("实付款:¥473.00", text(confirm, R.id.sum_actual));
		confirm.findViewById(R.id.pay_order_btn).performClick();
		Intent cashier = waitForStarted(confirm, PayMethodSelectActivity.class);
		// The cashier gets the picked coupon's id, and a price string of 473.0 rather than the two
		// decimals shown.
		assertEquals(301, cashier.getIntExtra("coupon_id", -1));
		assertEquals("473.0", cashier.getStringExtra("price"));
	}
}
