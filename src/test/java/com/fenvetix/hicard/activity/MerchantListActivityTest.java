package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The merchant list of a Home category, its filters, paging, a row and the search entry.
 * A phone-sized screen, so that the server's shops of a category all show at once.
 */
@Config(qualifiers = "w360dp-h640dp")
public class MerchantListActivityTest extends AppTestCase {
	/**
	 * Location properties are process-wide and would carry into later tests unless cleared.
	 */
	@After
	public void fixBack() {
		System.clearProperty("hicard.location.lat");
		System.clearProperty("hicard.location.lng");
	}

	/**
	 * Starts the app as a returning user does (the start saves the city 北京 and takes the location
	 * fix), taps Home's first category tile (美发) and waits for its shops.
	 */
	static MerchantListActivity openFirstCategory() throws Exception {
		app().getSharedPreferences("jingxi", 0).edit().putBoolean("isFirstIn", false)
				.putInt("versionCode", AppUtils.getVersion(app())).commit();
		SplashActivity splash = launch(SplashActivity.class);
		HomeActivity home = launch(waitForStarted(splash, HomeActivity.class));
		View tile = home.findViewById(R.id.three_CategoryOne);
		// The tiles get their listeners only once the categories load; a click before that starts
		// nothing.
		waitFor("category tiles", () -> tile.hasOnClickListeners());
		tile.performClick();
		MerchantListActivity list = launch(waitForStarted(home, MerchantListActivity.class));
		waitFor("the shops", () -> rows(list) > 0);
		return list;
	}

	/** Shop rows of a list screen (the list also holds the pull-to-refresh header and footer). */
	static int rows(BaseListActivity list) {
		// Header and footer are subtracted, and an unloaded list counts 0. An adapter holding only
		// header and footer also gives 0.
		return list.listView.getAdapter() == null ? 0 : list.listView.getAdapter().getCount() - 2;
	}

	/** A finger dragging the list up from its bottom and letting go. */
	private static void pullUp(MerchantListActivity list) {
		View v = list.pullToRefreshListView;
		float x = v.getWidth() / 2f;
		// The drag starts mid-width, 10 px above the bottom edge.
		float y = v.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves of 30 px, 10 ms apart, go 600 px up over 200 ms. The UP lands at the
			// same 600 px at 220 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	/** Picks a choice of a filter popup: the parent at the left (when the menu has two levels), then the choice. */
	private static void pick(MerchantListActivity list, int button, int parent, int child) {
		list.findViewById(button).performClick();
		// The latest popup is the one this button just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// A parent below 0 means a one-level menu, and only the child list is tapped.
		if (parent >= 0) {
			shadowOf((ListView) popup.getContentView().findViewById(R.id.merchant_parent_listview)).performItemClick(parent);
		}
		shadowOf((ListView) popup.getContentView().findViewById(R.id.merchant_child_listview)).performItemClick(child);
		// Picking a choice must close the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void aShopWithoutAScoreIsListedWithNoStars() throws Exception {
		// An empty score must still render the row; the test only waits for it to show.
		server.store().byId("shops", "101").addProperty("score", "");
		MerchantListActivity list = openFirstCategory();
		waitFor("the shop's row", () -> screenText(list).contains("三里屯店"));
	}

	@Test
	public void categoryListShowsItsShopsAndAFilterNarrowsIt() throws Exception {
		MerchantListActivity list = openFirstCategory();
		String text = screenText(list);
		// The title and the three filter labels come first, in this order.
		assertTrue(text.startsWith("美发\n全城\n智能排序\n全部品牌\n"));
		assertEquals(2, rows(list));
		assertTrue(text.contains("丝域造型(三里屯店)") && text.contains("丝域造型(中关村店)"));
		// area 朝阳区 -> 三里屯
		pick(list, R.id.merchant_near_layout, 2, 1);
		waitFor("the narrowed list", () -> rows(list) == 1);
		assertTrue(screenText(list).contains("三里屯\n智能排序"));
		assertTrue(screenText(list).contains("丝域造型(三里屯店)"));
		assertEquals("111", server.lastRequest("searchShop").get("areaid"));
		assertEquals("1", server.lastRequest("searchShop").get("typeid"));

		// Position 0 is the pull-to-refresh header, so 1 is the first shop.
		shadowOf(list.listView).performItemClick(1);
		Intent detail = waitForStarted(list, ShopDetailActivity.class);
		assertEquals("101", detail.getStringExtra("shop_id"));
		list.findViewById(R.id.button_right).performClick();
		Intent search = waitForStarted(list, MerchantSearchActivity.class);
		assertEquals("1", search.getStringExtra("id"));
	}

	@Test
	public void sortBrandAndAreaFiltersCombine() throws Exception {
		// the fix at 中关村店: 智能排序 puts 三里屯店 (better score) first, 离我最近 puts 中关村店 first
		System.setProperty("hicard.location.lat", "39.9830");
		System.setProperty("hicard.location.lng", "116.3160");
		MerchantListActivity list = openFirstCategory();
		// Order on screen is compared by where each name first appears in the text.
		assertTrue(screenText(list).indexOf("三里屯店") < screenText(list).indexOf("中关村店"));
		pick(list, R.id.merchant_sort_layout, -1, 1);
		waitFor("nearest first", () -> screenText(list).indexOf("中关村店") < screenText(list).indexOf("三里屯店"));
		assertTrue(screenText(list).contains("离我最近"));
		// area 海淀区 (all of it), then the brand 丝域造型: only 中关村店, still sorted by distance
		pick(list, R.id.merchant_near_layout, 3, 0);
		waitFor("海淀区", () -> rows(list) == 1 && screenText(list).contains("丝域造型(中关村店)"));
		pick(list, R.id.merchant_brand_layout, -1, 1);
		waitFor("brand", () -> "1".equals(server.lastRequest("searchShop").get("brandid")) && rows(list) == 1);
		// Picking a brand keeps the earlier area and sort in the request.
		assertEquals("12", server.lastRequest("searchShop").get("areaid"));
		assertEquals("2", server.lastRequest("searchShop").get("sortid"));
		// area 朝阳区 -> 国贸 has no 美发 shop: the empty view shows instead of the list
		pick(list, R.id.merchant_near_layout, 2, 2);
		waitFor("empty", () -> list.no_data.getVisibility() == View.VISIBLE);
		// The list is made invisible, not gone.
		assertEquals(View.INVISIBLE, list.pullToRefreshListView.getVisibility());
	}

	@Test
	public void pullingUpPastTheLastPageKeepsTheRowsAndSaysSo() throws Exception {
		MerchantListActivity list = openFirstCategory();
		pullUp(list);
		waitFor("page 2", () -> "2".equals(server.lastRequest("searchShop").get("p")));
		waitFor("the end", () -> app().getString(R.string.nothing).equals(ShadowToast.getTextOfLatestToast()));
		// A page past the end adds no rows and keeps the list shown.
		assertEquals(2, rows(list));
		assertEquals(View.VISIBLE, list.pullToRefreshListView.getVisibility());
	}

	@Test
	public void distanceIsShownFromTheLocationFix() throws Exception {
		MerchantListActivity list = openFirstCategory();
		assertEquals("当前:北京市东城区东长安街", ((TextView) list.findViewById(R.id.merchant_current_location)).getText().toString());
		assertTrue(screenText(list).contains("三里屯  洗剪吹 烫染\n4.8km"));
		// standing at 中关村店: a new fix reloads the list with the new distances
		System.setProperty("hicard.location.lat", "39.9830");
		System.setProperty("hicard.location.lng", "116.3160");
		list.findViewById(R.id.merchant_refresh_location).performClick();
		waitFor("new distances", () -> screenText(list).contains("中关村  洗剪吹\n0m"));
		// The latitude reaches the request as "39.983", without the trailing zero.
		assertEquals("39.983", server.lastRequest("searchShop").get("lat"));
	}
}
