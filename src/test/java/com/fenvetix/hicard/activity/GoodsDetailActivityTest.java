/*
 * Walks the goods screens through the UI and checks them against the server's data. The first test
 * goes from a shop's detail to its goods list, into one item's detail and then to the list of the
 * brand's shops. The second test logs in, toggles the favourite star and reads the server store's
 * favorite_goods records after each tap. tapRow finds a visible row by the text that textOf
 * gathers from it, and favourite scans the store for one user and goods pair.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A shop's goods and a goods item's detail, with its favourite, shops and comments. */
public class GoodsDetailActivityTest extends AppTestCase {

	/** Taps the row of the list (after the pull-to-refresh header) whose text holds name. */
	static void tapRow(ListView list, String name) {
		// Only the children laid out on screen are searched, so a row scrolled out of view fails
		// here.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Matching is by substring and the first match wins. Non-group children are skipped
			// even when their text matches.
			if (row instanceof android.view.ViewGroup && textOf(row).contains(name)) {
				// A child index counts from the first visible position, so child 2 with position 0
				// first is adapter position 2. That count includes the header.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Collects text depth-first, putting a newline after each TextView's text, so row texts can be
	 * matched by substring.
	 */
	private static String textOf(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				sb.append(textOf(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * True only when a single record matches both ids, so toggling off must remove that record for
	 * the later check to pass.
	 */
	private static boolean favourite(String userId, String goodsId) {
		for (JsonObject f : server.store().objects("favorite_goods")) {
			if (ApiStore.text(f, "user_id").equals(userId) && ApiStore.text(f, "goods_id").equals(goodsId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aShopsGoodsOpenTheItemsDetailWithItsShopsAndComments() throws Exception {
		ShopDetailActivity shop = ShopDetailActivityTest.openBannerShop();
		shop.findViewById(R.id.goods_layout).performClick();
		AllGoodsActivity all = launch(waitForStarted(shop, AllGoodsActivity.class));
		waitFor("all the brand's goods", () -> screenText(all).contains("头皮护理"));
		tapRow(all.listView, "韩式烫发");
		GoodsDetailActivity goods = launch(waitForStarted(all, GoodsDetailActivity.class));
		// Both conditions are needed: the scroll view being shown alone does not mean the comments
		// have arrived.
		waitFor("the item and its comments", () -> goods.findViewById(R.id.sv).isShown()
				&& screenText(goods).contains("评价(1条)"));
		String text = screenText(goods);
		assertTrue(text, text.contains("韩式烫发") && text.contains("¥460") && text.contains("¥580") && text.contains("24人做过"));
		assertTrue(text, text.contains("丝域造型(三里屯店)") && text.contains("查看全部2家分店")
				&& text.contains("离我最近4.8km"));
		assertTrue(text, text.contains("烫发效果满意"));
		// The page must show only this item's comments, so this comment text must be absent.
		assertFalse(text, text.contains("Tony老师剪得很好"));
		goods.findViewById(R.id.shop_goto_more_layout).performClick();
		MerchantSimpleListActivity shops = launch(waitForStarted(goods, MerchantSimpleListActivity.class));
		waitFor("the brand's shops", () -> screenText(shops).contains("丝域造型(中关村店)")
				&& screenText(shops).contains("丝域造型(三里屯店)"));
	}

	@Test
	public void favouriteOnShowsInTheServersFavouritesAndOffRemovesIt() throws Exception {
		logIn("13800000001");
		GoodsDetailActivity goods = launch(ShopDetailActivityTest.tapBanner(GoodsDetailActivity.class));
		waitFor("the item", () -> goods.findViewById(R.id.sv).isShown() && screenText(goods).contains("精剪造型"));
		View star = goods.findViewById(R.id.button_right);
		star.performClick();
		waitFor("收藏成功", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// User 1 and goods 1001 are the logged-in user and the item the banner opens.
		assertTrue(favourite("1", "1001"));
		star.performClick();
		waitFor("取消收藏", () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourite("1", "1001"));
	}
}
