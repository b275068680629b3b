/*
 * Opens Home through Splash after setting the preferences that mark the guide as seen. It then
 * checks what Home builds from the server's banners, categories and events and which screen each
 * entry starts. Some tests first trim the server store's shop_types list in place, so Home's load
 * sees the changed data. bannerPage pages the banner pager until the wanted page is laid out, and
 * pressBack sends a full back key press.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.PayTabActivity;
import com.fenvetix.hicard.utils.AppUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** Home, reached from the start, against the API stand-in. */
public class HomeActivityTest extends AppTestCase {
	/** A later start (guide seen) from the launcher to Home, which shows the data Splash loaded. */
	static HomeActivity openHome() throws Exception {
		// commit writes these before Splash starts, so Splash sees a later start for the current
		// version and goes on to Home, which the next lines wait for.
		app().getSharedPreferences("jingxi", 0).edit().putBoolean("isFirstIn", false)
				.putInt("versionCode", AppUtils.getVersion(app())).commit();
		SplashActivity splash = launch(SplashActivity.class);
		return launch(waitForStarted(splash, HomeActivity.class));
	}

	/** The page of the banner pager at position p, once it is laid out there. */
	private static View bannerPage(ViewPager vp, int p) {
		// A one-slot array lets the lambda hand the found page back, since a lambda cannot assign
		// a local variable.
		View[] page = new View[1];
		waitFor("banner page " + p, () -> {
			for (int i = 0; i < vp.getChildCount(); i++) {
				View c = vp.getChildAt(i);
				// A page at position p lies at p times the pager width: with a width of 480, page
				// 2 starts at 960. The width check skips pages not yet measured.
				if (c.getWidth() > 0 && c.getLeft() == p * vp.getWidth()) {
					page[0] = c;
					return true;
				}
			}
			// The page is not laid out yet, so the pager jumps there without animation and the
			// next poll looks again.
			vp.setCurrentItem(p, false);
			return false;
		});
		return page[0];
	}

	@Test
	public void showsTheServersBannersAndCategoriesAndATileOpensTheMerchantList() throws Exception {
		HomeActivity home = openHome();
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		// Four banners from the server, with one indicator dot for each.
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.dotLayout)).getChildCount());
		View tile = home.findViewById(R.id.three_CategoryTwo);
		assertTrue(tile.isShown());
		tile.performClick();
		Intent list = waitForStarted(home, MerchantListActivity.class);
		// The second tile carries the id and name of the category it opens.
		assertEquals("2", list.getStringExtra("id"));
		assertEquals("美容", list.getStringExtra("name"));
	}

	@Test
	public void bannersOpenWhatTheirTypeNamesAndHotOpensTheCitysPage() throws Exception {
		HomeActivity home = openHome();
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		// Each banner's type decides its target: a shop, a goods item, a web page or a technician.
		bannerPage(vp, 0).performClick();
		assertEquals("101", waitForStarted(home, ShopDetailActivity.class).getStringExtra("shop_id"));
		bannerPage(vp, 1).performClick();
		assertEquals("1001", waitForStarted(home, GoodsDetailActivity.class).getStringExtra("goods_id"));
		bannerPage(vp, 2).performClick();
		assertEquals(server.baseUrl() + "page/summer.html",
				waitForStarted(home, CordovaWebViewTestActivity.class).getStringExtra("param"));
		bannerPage(vp, 3).performClick();
		assertEquals("501", waitForStarted(home, TechnicianDetailActivity.class).getStringExtra("id"));
		home.findViewById(R.id.textView_Hot).performClick();
		assertEquals(server.baseUrl() + "page/hot.html",
				waitForStarted(home, CordovaWebViewTestActivity.class).getStringExtra("param"));
	}

	@Test
	public void cityWithoutShopTypesHidesTheCentreBannersAndGift() throws Exception {
		// The list is emptied in place so the server answers with no types.
		JsonArray types = server.store().list("shop_types");
		while (types.size() > 0) {
			types.remove(0);
		}
		HomeActivity home = openHome();
		assertEquals(View.GONE, home.findViewById(R.id.center_RelativeLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.banner_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.imageView_Gift).getVisibility());
	}

	@Test
	public void cityWithOneShopTypeShowsNoTiles() throws Exception {
		JsonArray types = server.store().list("shop_types");
		// Only the first type is kept.
		while (types.size() > 1) {
			types.remove(1);
		}
		HomeActivity home = openHome();
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.center_RelativeLayout)).getChildCount());
	}

	@Test
	public void loggedOutPayAsksForLoginAndMineOpens() throws Exception {
		HomeActivity home = openHome();
		home.findViewById(R.id.textView_Pay).performClick();
		waitForStarted(home, OneClickLoginActivity.class);
		// The login screen is started for a result with request code 10000.
		assertEquals(10000, shadowOf(home).getNextStartedActivityForResult().requestCode);
		home.findViewById(R.id.textView_My).performClick();
		waitForStarted(home, MineTabActivity.class);
	}

	@Test
	public void loggedInPayOpensThePayTab() throws Exception {
		logIn("13800000001");
		HomeActivity home = openHome();
		home.findViewById(R.id.textView_Pay).performClick();
		waitForStarted(home, PayTabActivity.class);
	}

	@Test
	public void newEventsOpenTheEventPageOnceAndTheGiftReopensIt() throws Exception {
		HomeActivity home = openHome();
		// The first Home start opens the event page by itself; a second Home must start nothing
		// until the gift is tapped.
		waitForStarted(home, EventActivity.class);
		HomeActivity again = launch(HomeActivity.class);
		assertNull(shadowOf(again).getNextStartedActivity());
		again.findViewById(R.id.imageView_Gift).performClick();
		waitForStarted(again, EventActivity.class);
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		HomeActivity home = openHome();
		pressBack(home);
		// The first back only shows the toast and leaves Home open.
		assertFalse(home.isFinishing());
		assertEquals(app().getString(R.string.backagain), ShadowToast.getTextOfLatestToast());
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	private static void pressBack(HomeActivity home) {
		// Both the down and the up event are sent, as a real key press does.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
