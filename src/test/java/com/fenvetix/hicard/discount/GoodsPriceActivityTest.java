/*
 * Opens the price list directly with shop_id "101". It checks that the brandGoods request carries
 * that id, that the column header and three goods rows appear, and that tapping a row opens a
 * dialog with the item's name and description.
 */
package com.fenvetix.hicard.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A shop's price list, opened from its manifest entry with the shop its callers name. */
public class GoodsPriceActivityTest extends AppTestCase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void priceListShowsTheShopsGoodsAndOneInADialog() throws Exception {
		// The shop is known only from this extra, so it becomes the brandGoods request's id
		// parameter.
		GoodsPriceActivity prices = launch(new Intent(RuntimeEnvironment.getApplication(), GoodsPriceActivity.class)
				.putExtra("shop_id", "101"));
		ListView list = ((PullToRefreshListView) prices.findViewById(R.id.common_list)).getRefreshableView();
		View header = prices.findViewById(R.id.goods_item_layout);
		waitFor("the prices", () -> list.getAdapter() != null);
		// The column header shows once the prices are loaded.
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("项目名称 原价 折后价", text(header, R.id.good_name) + " " + text(header, R.id.good_price) + " "
				+ text(header, R.id.good_discount));
		int top = list.getHeaderViewsCount();
		// Removing header and footer views leaves three goods rows. The first shows its name,
		// original price and discounted price, 128 and 98.
		assertEquals(3, list.getAdapter().getCount() - top - list.getFooterViewsCount());
		View row = list.getAdapter().getView(top, null, list);
		assertEquals("精剪造型 128 98", text(row, R.id.good_name) + " " + text(row, R.id.good_price) + " "
				+ text(row, R.id.good_discount));
		assertEquals("101", server.lastRequest("brandGoods").params().get("id"));

		list.performItemClick(row, top, top);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The text is read through the dialog window's decor view, because the dialog's content is
		// not part of the activity.
		assertEquals("项目名: 精剪造型\n\n描述: 资深设计师一对一设计", text(dialog.getWindow().getDecorView(), R.id.goods_detail));
	}
}
