package com.fenvetix.hicard.activity;

import static com.fenvetix.hicard.activity.FavoriteActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.PayConfirmActivity;
import com.fenvetix.hicard.stub.server.ApiStore;

import java.time.Duration;

import org.junit.Test;

/** Bills (list, detail, delete), from Mine. */
public class BillListActivityTest extends AppTestCase {

	private static BillListActivity openBills() throws Exception {
		MineTabActivity mine = launch(MineTabActivity.class);
		mine.findViewById(R.id.my_bill_layout).performClick();
		BillListActivity bills = launch(waitForStarted(mine, BillListActivity.class));
		// The loading view goes away once the server's answer has been handled.
		waitFor("bills", () -> bills.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		return bills;
	}

	/** The laid-out row of the bill at position (0 = the newest). */
	private static View row(ListView list, int position) {
		// getChildAt indexes only laid-out children, counted from the first visible position, with
		// header views in front: with one header and the top row visible, bill 1 is child 2. A
		// bill scrolled off screen gives null.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private static BillDetailActivity openDetail(BillListActivity bills, int position) throws Exception {
		ListView list = bills.listView;
		// Item clicks take the flat adapter position, headers included.
		int flat = list.getHeaderViewsCount() + position;
		list.performItemClick(row(list, position), flat, flat);
		BillDetailActivity detail = launch(waitForStarted(bills, BillDetailActivity.class));
		waitFor("bill detail", () -> detail.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Holds a finger on the row until the long press fires. */
	private static void longPress(ListView list, int position) {
		View row = row(list, position);
		// Touches the middle of the row: halfway across the list, and halfway down the row in the
		// list's coordinates.
		float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		list.dispatchTouchEvent(down);
		// Moves the looper clock past the tap and long-press timeouts, with 100 ms to spare, so
		// the list's pending long-press check runs while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The up event keeps the down's downTime t so the list takes both as one gesture.
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		list.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	@Test
	public void billsAndABillsDetailShowTheServersBillAndALongPressDeletesOne() throws Exception {
		logIn("13800000001");
		BillListActivity bills = openBills();
		String list = rows(bills.listView);
		assertTrue(list, list.contains("悦颜美容(国贸店) ¥208.00 2024-06-05 11:02:00 评论"));
		assertTrue(list, list.contains("丝域造型(三里屯店) ¥196.00 2024-06-01 15:20:00 交易完成"));

		String detail = screenText(openDetail(bills, 0));
		for (String shown : new String[] { "悦颜美容(国贸店)", "298.00元", "90.00元", "208.00元", "账户余额", "2024-06-05 11:02:00",
				"20240605002", "补水护理", "去评论" }) {
			assertTrue(shown + " in\n" + detail, detail.contains(shown));
		}

		longPress(bills.listView, 0);
		// The long press on the newest bill, order 9002, marks it deleted on the server before the
		// row leaves the list; the other bill stays, so the no-data view stays hidden.
		waitFor("deleted on the server", () -> "1".equals(ApiStore.text(server.store().byId("orders", "9002"), "deleted")));
		waitFor("row gone", () -> !rows(bills.listView).contains("悦颜美容"));
		assertTrue(rows(bills.listView).contains("丝域造型"));
		assertNotEquals(View.VISIBLE, bills.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void anUnpaidBillGoesOnToPayAndAPaidOneToComment() throws Exception {
		// Order 9003 is handed to user 1 before login so it appears, as the newest and unpaid
		// bill, at the top of the list.
		server.store().byId("orders", "9003").addProperty("user_id", 1);
		logIn("13800000001");
		BillListActivity bills = openBills();
		ListView list = bills.listView;
		assertTrue(rows(list).startsWith("丝域造型(三里屯店) ¥108.80 2024-06-10 18:30:00 付款"));

		row(list, 0).findViewById(R.id.bills_btn).performClick();
		Intent pay = waitForStarted(bills, PayConfirmActivity.class);
		// The pay screen gets the unpaid bill's order number in the "result" extra, with
		// isFromBill set.
		assertEquals("20240610003", pay.getStringExtra("result"));
		assertTrue(pay.getBooleanExtra("isFromBill", false));
		row(list, 1).findViewById(R.id.bills_btn).performClick();
		// The paid bill's row button leads to commenting on order 9002.
		assertEquals("9002", waitForStarted(bills, CommentActivity.class).getStringExtra("order_id"));

		BillDetailActivity unpaid = openDetail(bills, 0);
		TextView button = (TextView) unpaid.findViewById(R.id.bill_state__btn);
		assertEquals("继续支付", button.getText().toString());
		assertTrue(screenText(unpaid).contains("未支付"));
		button.performClick();
		assertEquals("20240610003", waitForStarted(unpaid, PayConfirmActivity.class).getStringExtra("result"));

		BillDetailActivity paid = openDetail(bills, 1);
		assertEquals("去评论", ((TextView) paid.findViewById(R.id.bill_state__btn)).getText().toString());
		paid.findViewById(R.id.bill_state__btn).performClick();
		assertEquals("9002", waitForStarted(paid, CommentActivity.class).getStringExtra("order_id"));
	}

	@Test
	public void withoutBillsTheHintLeadsHome() throws Exception {
		logIn("13800000002");
		BillListActivity bills = openBills();
		assertEquals(View.VISIBLE, bills.findViewById(R.id.no_data).getVisibility());
		assertEquals("您现在还没有账单，先去看一看", ((TextView) bills.findViewById(R.id.no_data_hint)).getText().toString());
		bills.findViewById(R.id.nodata_reload_btn).performClick();
		waitForStarted(bills, HomeActivity.class);
		// The hint's button opens the home screen and finishes the bill list.
		assertTrue(bills.isFinishing());
	}
}
