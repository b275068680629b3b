/*
 * Robolectric tests of commenting on a paid bill. commentOnPaidBill logs user 1 in, clicks each
 * shown comment button on a row of one shop, and launches the comment screen that starts with
 * order 9002. One test sends a technician, rating and text, then checks the stored comment and the
 * shop's comment list. The other checks that blank text is refused before any request.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.fenvetix.hicard.view.HorizontalListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A comment on a paid bill, from the bill list; the shop's comments list it. */
public class CommentActivityTest extends AppTestCase {

	/** Logs user 1 in, opens the bill list and taps 评论 on the paid, uncommented bill of 悦颜美容(国贸店). */
	private static CommentActivity commentOnPaidBill() throws Exception {
		// The bill list loads only this user's bills, so logging in comes first.
		logIn("13800000001");
		BillListActivity bills = launch(BillListActivity.class);
		ListView list = bills.listView;
		waitFor("the bills", () -> screenText(bills).contains("悦颜美容(国贸店)"));
		// Each laid-out row is checked; a row is clicked only if its button is shown and its brand
		// matches, so rows without a shown button are passed over.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView button = (TextView) row.findViewById(R.id.bills_btn);
			TextView brand = (TextView) row.findViewById(R.id.bills_brand);
			if (button != null && button.isShown() && brand.getText().toString().equals("悦颜美容(国贸店)")) {
				button.performClick();
			}
		}
		Intent started = waitForStarted(bills, CommentActivity.class);
		// The intent started by the click must carry the order id of the matching bill.
		assertEquals("9002", started.getStringExtra("order_id"));
		CommentActivity comment = launch(started);
		// The technician strip must be shown and filled before the test taps its first child.
		waitFor("the shop's technicians", () -> comment.findViewById(R.id.listview_layout).isShown()
				&& screenText(comment).contains("李琳"));
		return comment;
	}

	@Test
	public void aCommentOnAPaidBillIsListedWithTheShopsComments() throws Exception {
		CommentActivity comment = commentOnPaidBill();
		HorizontalListView technicians = (HorizontalListView) comment.findViewById(R.id.id_horizontalScrollView);
		// Picks the first technician in the strip; the stored comment should carry that
		// technician's id, 504.
		technicians.performItemClick(technicians.getChildAt(0), 0, 0);
		((RatingBar) comment.findViewById(R.id.feedback_rb)).setRating(4);
		((EditText) comment.findViewById(R.id.feedback_et)).setText("护理很细致，皮肤水润了。");
		comment.findViewById(R.id.button_next).performClick();
		waitFor("the comment to be sent", comment::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		JsonObject sent = server.store().find("comments", "order_id", "9002");
		assertEquals("504", ApiStore.text(sent, "js_id"));
		// The score sent is twice the stars: a rating of 4 is stored as 8.0.
		assertEquals("8.0", ApiStore.text(sent, "score"));

		ShopDetailActivity shop = launch(new Intent(app(), ShopDetailActivity.class).putExtra("shop_id", "103"));
		// The shop's comment count heading reads two once the new comment is among them.
		waitFor("the shop's comments", () -> screenText(shop).contains("评价(2条)"));
		assertTrue(screenText(shop).contains("护理很细致，皮肤水润了。"));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		CommentActivity comment = commentOnPaidBill();
		((EditText) comment.findViewById(R.id.feedback_et)).setText("   ");
		comment.findViewById(R.id.button_next).performClick();
		assertEquals("您还没说点什么", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());
		// No comment request reached the server, so the refusal happens before sending.
		assertNull(server.lastRequest("comment"));
	}
}
