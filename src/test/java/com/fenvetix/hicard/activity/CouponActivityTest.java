/*
 * Robolectric tests of user 1's coupon list and code exchange. openFromMine reaches the list
 * through Mine's entry. shown turns the adapter's coupon items into name-and-zt strings, so the
 * whole list can be compared as one string. One test exchanges a known code, checks the dialog and
 * cleared field, then reopens the list to find the new coupon first. The other checks that a blank
 * code never reaches the server and an unknown one leaves the user's three coupons unchanged.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.CouponsBean;
import com.fenvetix.hicard.stub.server.ApiStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My coupons, from the Mine tab; a code exchanged for a coupon. */
public class CouponActivityTest extends AppTestCase {
	private static CouponActivity openFromMine(MineTabActivity mine) throws Exception {
		mine.findViewById(R.id.my_coupon_layout).performClick();
		CouponActivity coupons = launch(waitForStarted(mine, CouponActivity.class));
		// An empty list counts as not yet loaded, so the wait lasts until at least one coupon item
		// is in the adapter.
		waitFor("the coupons", () -> !shown(coupons).isEmpty());
		return coupons;
	}

	/** "name zt" of each coupon the list holds, in order. */
	private static List<String> shown(CouponActivity coupons) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = coupons.listView.getAdapter();
		// A null adapter yields an empty list instead of failing; items of any other type are
		// skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CouponsBean.CouponsItem) {
				CouponsBean.CouponsItem c = (CouponsBean.CouponsItem) adapter.getItem(i);
				// One entry per coupon, e.g. "新人礼券 1".
				out.add(c.getName() + " " + c.getZt());
			}
		}
		return out;
	}

	private static String dialogText(Dialog dialog) {
		// The exchange answer appears in a dialog whose message view is toast_nickname_txt.
		return ((TextView) dialog.findViewById(R.id.toast_nickname_txt)).getText().toString();
	}

	@Test
	public void exchangedCodeIsListedAsAnUnusedCoupon() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		CouponActivity coupons = openFromMine(mine);
		// The three coupons before the exchange, in the order the list shows them.
		assertEquals("[丝域造型专享券 1, 新人礼券 1, 端午节礼券 2]", shown(coupons).toString());

		EditText code = (EditText) coupons.findViewById(R.id.exchange_edit);
		code.setText("HICARD2024");
		coupons.findViewById(R.id.exchange_btn).performClick();
		waitFor("the exchange answer", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("兑换成功，获得端午节礼券 10.00元", dialogText(ShadowDialog.getLatestDialog()));
		// A successful exchange clears the code field.
		assertEquals("", code.getText().toString());

		// Back closes this list; opening it again from Mine shows the new coupon, with zt 1, ahead
		// of the other three.
		coupons.findViewById(R.id.button_back).performClick();
		CouponActivity again = openFromMine(mine);
		assertEquals("[端午节礼券 1, 丝域造型专享券 1, 新人礼券 1, 端午节礼券 2]", shown(again).toString());
	}

	@Test
	public void emptyOrUnknownCodeIsRefused() throws Exception {
		logIn("13800000001");
		CouponActivity coupons = launch(CouponActivity.class);
		waitFor("the coupons", () -> !shown(coupons).isEmpty());
		EditText code = (EditText) coupons.findViewById(R.id.exchange_edit);

		code.setText("   ");
		coupons.findViewById(R.id.exchange_btn).performClick();
		assertEquals(app().getString(R.string.coupon_empty_hint), ShadowToast.getTextOfLatestToast());
		// No change request was sent, so the blank code is caught before the server.
		assertNull(server.lastRequest("change"));

		code.setText("NOSUCHCODE");
		coupons.findViewById(R.id.exchange_btn).performClick();
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("兑换码不存在", dialogText(ShadowDialog.getLatestDialog()));
		// User 1 still owns three coupons in the store, so the refused code added none.
		assertEquals(3, server.store().objects("coupons").stream()
				.filter(c -> ApiStore.text(c, "user_id").equals("1")).count());
	}
}
