package com.fenvetix.hicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.discount.BrandDetailActivity;
import com.fenvetix.hicard.discount.BrandListActivity;
import com.fenvetix.hicard.discount.LocationListActivity;
import com.fenvetix.hicard.mine.BillActivity;
import com.fenvetix.hicard.mine.DynamicOpencardActivity;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.stub.server.ApiStore;


import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older home tab, from its manifest entry. */
public class HomeTabActivityTest extends AppTestCase {

	/**
	 * Clears the position set by the network test so no later test in the run sees a fixed
	 * location.
	 */
	@After
	public void backHome() {
		System.clearProperty("hicard.location.lat");
		System.clearProperty("hicard.location.lng");
	}

	private static String text(HomeTabActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static boolean shown(HomeTabActivity home, int id) {
		return home.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Home with its brands, clubs and open-card offer from the server. */
	private static HomeTabActivity loadedHome() {
		HomeTabActivity home = launch(HomeTabActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		LinearLayout clubs = (LinearLayout) home.findViewById(R.id.clubs_layout);
		// Three separate answers are awaited: the brand grid's adapter, both club rows, and the
		// offer's first ad text; asserting after only one of them would race the others.
		waitFor("home data", () -> grid.getAdapter() != null && clubs.getChildCount() == 2
				&& text(home, R.id.ad1).length() > 0);
		return home;
	}

	@Test
	public void homeShowsServerDataAndOpensItsEntries() throws Exception {
		HomeTabActivity home = loadedHome();
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		assertEquals(4, grid.getAdapter().getCount());
		String screen = screenText(home);
		assertTrue(screen, screen.contains("夏季护发小课堂") && screen.contains("美甲配色指南"));
		assertEquals("99", text(home, R.id.opencard_money));
		assertEquals("全城合作商家会员折扣", text(home, R.id.ad1));
		assertEquals("邀请好友得礼券", text(home, R.id.ad3));
		assertTrue(shown(home, R.id.unlogined_banner) && !shown(home, R.id.logined_banner));

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent brand = waitForStarted(home, BrandDetailActivity.class);
		// The brand's name extra is checked against the server's record for the id the intent
		// carries, so the test does not depend on which brand the grid puts first.
		assertEquals(server.store().byId("brands", brand.getStringExtra("brand_id")).get("name").getAsString(),
				brand.getStringExtra("brand_name"));
		((LinearLayout) home.findViewById(R.id.clubs_layout)).getChildAt(0).performClick();
		assertEquals("1", waitForStarted(home, ClubDetailActivity.class).getStringExtra("club_id"));
		home.findViewById(R.id.home_discount).performClick();
		// The default false makes a missing extra fail the check.
		assertTrue(waitForStarted(home, BrandListActivity.class).getBooleanExtra("isFromHomeTab", false));
		home.findViewById(R.id.home_location).performClick();
		waitForStarted(home, LocationListActivity.class);
		home.findViewById(R.id.clubs_more).performClick();
		waitForStarted(home, ClubsActivity.class);
		home.findViewById(R.id.active_card).performClick();
		// A visitor pressing the open-card button is sent to log in.
		waitForStarted(home, LoginActivity.class);
	}

	@Test
	public void memberSeesTheirStatsAndTheOrderRowOpensBills() throws Exception {
		// Set before logIn so the profile fetched during login carries it; the home tab shows 0.5
		// with two decimals, as "0.50".
		server.store().user("13800000001").addProperty("save_prestore", 0.5);
		logIn("13800000001");
		HomeTabActivity home = launch(HomeTabActivity.class);
		waitFor("the member's banner", () -> "小嗨".equals(text(home, R.id.userid)));
		assertEquals("0.50", text(home, R.id.save_prestore));
		assertTrue(shown(home, R.id.logined_banner) && !shown(home, R.id.unlogined_banner));
		assertEquals("13800000001", text(home, R.id.phone_num));
		assertEquals("500.00", text(home, R.id.balance));
		// A member gets no open-card button but does get the recent-order row, whose background
		// opens the bills.
		assertTrue(!shown(home, R.id.active_card) && shown(home, R.id.recent_order_layout));
		home.findViewById(R.id.recent_order_bg_layout).performClick();
		waitForStarted(home, BillActivity.class);
	}

	@Test
	public void loggedInUserWithoutACardIsOfferedToOpenOne() throws Exception {
		// This user is logged in but holds no card, so the visitor banner stays and the open-card
		// button leads to DynamicOpencardActivity instead of the login.
		logIn("13800000002");
		HomeTabActivity home = launch(HomeTabActivity.class);
		waitFor("the open-card amount", () -> "99".equals(text(home, R.id.opencard_money)));
		assertTrue(shown(home, R.id.unlogined_banner) && shown(home, R.id.active_card));
		home.findViewById(R.id.active_card).performClick();
		waitForStarted(home, DynamicOpencardActivity.class);
	}

	@Test
	public void whenTheNetworkComesBackHomeLocatesAndCountsTheShopsNearbyAndNew() throws Exception {
		// Set before loadedHome so the position is in place when the home tab locates itself.
		System.setProperty("hicard.location.lat", "39.9087");
		System.setProperty("hicard.location.lng", "116.4597");
		// Shop 103 gets a creation time of now, which is where the one new shop in "新增1家" is
		// expected to come from.
		server.store().byId("shops", "103").addProperty("create_time", ApiStore.now());
		HomeTabActivity home = loadedHome();
		// Before the network returns neither the count nor the red dot shows.
		assertTrue(!shown(home, R.id.count_near_shop) && !shown(home, R.id.red_point));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the near-shop count", () -> shown(home, R.id.count_near_shop));
		assertEquals("折扣商2家", text(home, R.id.count_near_shop));
		assertTrue(shown(home, R.id.red_point));
		assertEquals("新增1家", text(home, R.id.count_news_shop));
		// The position reached the server: the last nearShopCount request carries a lat parameter.
		assertTrue(server.lastRequest("nearShopCount").params().containsKey("lat"));
	}
}
