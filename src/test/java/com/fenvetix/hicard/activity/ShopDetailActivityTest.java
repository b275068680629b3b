/*
 * Covers a shop's detail screen, reached from a Home banner, and the screens it opens: all
 * comments, the share panel, the map and the log-in prompt. tapBanner and openBannerShop have
 * package access so TechnicianDetailActivityTest can reuse the same way in. The stub server's
 * store is shared state. Some tests edit it before launching, removing rights or blanking a score.
 * Others read it afterwards to check favourites. Broadcasts the app sends are read from the
 * application shadow, newest last.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.fenvetix.hicard.utils.AppUtils;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A shop's detail, from a Home banner: its data, goods, technicians, comments, favourite, share and map. */
public class ShopDetailActivityTest extends AppTestCase {
	/** Starts the app as a returning user and taps the Home banner that opens the target screen. */
	static Intent tapBanner(Class<? extends Activity> target) throws Exception {
		// Marks the guide as seen for the installed version, so the splash goes to Home and not
		// the guide; commit writes at once, before the splash launches.
		app().getSharedPreferences("jingxi", 0).edit().putBoolean("isFirstIn", false)
				.putInt("versionCode", AppUtils.getVersion(app())).commit();
		SplashActivity splash = launch(SplashActivity.class);
		HomeActivity home = launch(waitForStarted(splash, HomeActivity.class));
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		// A one-element array lets the lambda store the intent it finds, since a lambda cannot
		// assign a captured local.
		final Intent[] found = new Intent[1];
		waitFor("a banner to " + target.getSimpleName(), () -> {
			// Clicks each page that has a click listener until one starts the target. Intents that
			// lead elsewhere are taken off the queue by getNextStartedActivity and dropped. The
			// whole scan repeats inside waitFor, since the banners load from the server.
			for (int i = 0; i < pager.getChildCount() && found[0] == null; i++) {
				View banner = pager.getChildAt(i);
				if (banner.hasOnClickListeners()) {
					banner.performClick();
					Intent started = shadowOf(home).getNextStartedActivity();
					if (started != null && started.getComponent().getClassName().equals(target.getName())) {
						found[0] = started;
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The shop the first Beijing banner names (丝域造型 三里屯店, id 101), once its sections have loaded. */
	static ShopDetailActivity openBannerShop() throws Exception {
		ShopDetailActivity shop = launch(tapBanner(ShopDetailActivity.class));
		// Waits for every section (scroll view, goods, a technician, the comment heading) so later
		// text checks do not run before the data arrives.
		waitFor("the shop's sections", () -> shop.findViewById(R.id.sv).isShown()
				&& shop.findViewById(R.id.goods_list).isShown()
				&& screenText(shop).contains("Tony") && screenText(shop).contains("评价(3条)"));
		return shop;
	}

	private static boolean favourite(String userId, String shopId) {
		// A favourite matches only when both the user id and the shop id match as text.
		for (JsonObject f : server.store().objects("favorite_shops")) {
			if (ApiStore.text(f, "user_id").equals(userId) && ApiStore.text(f, "shop_id").equals(shopId)) {
				return true;
			}
		}
		return false;
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void bannerShopShowsTheServersShopGoodsTechniciansAndComments() throws Exception {
		ShopDetailActivity shop = openBannerShop();
		String text = screenText(shop);
		assertTrue(text, text.contains("丝域造型(三里屯店)"));
		assertTrue(text, text.contains("010-64001011"));
		assertTrue(text, text.contains("北京市朝阳区三里屯路19号"));
		assertTrue(text, text.contains("128人光顾"));
		// two goods of the brand's three, with the count of all
		assertTrue(text, text.contains("(共3个)") && text.contains("精剪造型") && text.contains("韩式烫发"));
		// The brand's third goods item is left out of the detail.
		assertFalse(text, text.contains("头皮护理"));
		assertTrue(text, text.contains("美发师") && text.contains("Kevin"));
		// the two latest comments of three, the average score halved, and the link to all
		assertTrue(text, text.contains("Tony老师剪得很好") && text.contains("烫发效果满意"));
		assertFalse(text, text.contains("服务热情"));
		assertTrue(text, text.contains("4.5分"));
		// The link to all comments leads to a list that includes the third comment, which the
		// detail left out.
		shop.findViewById(R.id.more_shop_comment_layout).performClick();
		AllCommentActivity all = launch(waitForStarted(shop, AllCommentActivity.class));
		waitFor("all comments", () -> screenText(all).contains("服务热情"));
	}

	@Test
	public void favouriteOnShowsInTheServersFavouritesAndOffRemovesIt() throws Exception {
		logIn("13800000001");
		ShopDetailActivity shop = openBannerShop();
		// User 1 is the logged-in user and 101 is the banner shop.
		assertFalse(favourite("1", "101"));
		View star = shop.findViewById(R.id.button_right);
		star.performClick();
		waitFor("收藏成功", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourite("1", "101"));
		// Favouriting also broadcasts an action, presumably for other screens that show
		// favourites.
		assertEquals("com.fenvetix.hicard.action.favoriteshop", lastBroadcast().getAction());
		star.performClick();
		waitFor("取消收藏", () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourite("1", "101"));
		assertEquals("com.fenvetix.hicard.action.unfavoriteshop", lastBroadcast().getAction());
		// The unfavourite broadcast names the shop in its "id" extra.
		assertEquals("101", lastBroadcast().getStringExtra("id"));
	}

	@Test
	public void loggedOutFavouriteAsksToLogInFirst() throws Exception {
		ShopDetailActivity shop = openBannerShop();
		shop.findViewById(R.id.button_right).performClick();
		// Logged out, the star opens the log-in screen with a toast and sends no favoriteShop
		// request.
		assertNotNull(waitForStarted(shop, OneClickLoginActivity.class));
		assertEquals("您还没有登录哦", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("favoriteShop"));
	}

	@Test
	public void shareSendsTheShopToTheSharePanel() throws Exception {
		ShopDetailActivity shop = openBannerShop();
		shop.findViewById(R.id.button_share).performClick();
		// The share button shows a popup panel, fetched as the application's latest popup window.
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		panel.getContentView().findViewById(R.id.share_weixin).performClick();
		List<UMSocialService.OpenedShare> shares = UMServiceFactory.getUMSocialService("com.umeng.share").getOpenedShares();
		UMSocialService.OpenedShare last = shares.get(shares.size() - 1);
		// The share goes to WEIXIN only, and its text begins with the shop's name.
		assertEquals(SHARE_MEDIA.WEIXIN, last.platforms.get(0));
		assertTrue(last.text, last.text.startsWith("丝域造型(三里屯店)"));
	}

	@Test
	public void addressOpensTheMapWithTheShopsNameAddressPhoneAndPlace() throws Exception {
		ShopDetailActivity shop = openBannerShop();
		shop.findViewById(R.id.shop_detail_location_layout).performClick();
		MapActivity map = launch(waitForStarted(shop, MapActivity.class));
		String text = screenText(map);
		assertTrue(text, text.contains("丝域造型(三里屯店)"));
		assertTrue(text, text.contains("北京市朝阳区三里屯路19号"));
		assertTrue(text, text.contains("010-64001011"));
		// The map screen shows the shop's place as latitude and longitude text.
		assertTrue(text, text.contains("39.9334, 116.4551"));
	}

	@Test
	public void withoutCommentsOrRightsTheShopHidesThoseSectionsAndTheListShowsItsEmptyState() throws Exception {
		// 中关村店 (102) has goods and a technician but no comments, and here no rights
		server.store().byId("shops", "102").remove("shop_right");
		// Launched directly with a shop_id extra, without going through a banner.
		ShopDetailActivity shop = launch(new Intent(app(), ShopDetailActivity.class).putExtra("shop_id", "102"));
		// Waits for the comment request and the loaded shop data, so the comment section's hiding
		// is checked after the comments have been fetched.
		waitFor("the shop's sections", () -> server.lastRequest("shopCom") != null && screenText(shop).contains("Amy")
				&& screenText(shop).contains("中关村店"));
		waitFor("the comment section hidden", () -> !shop.findViewById(R.id.comment_external_Layout).isShown());
		assertFalse(shop.findViewById(R.id.equity_layout).isShown());
		// Opened with the shop id and type "shop"; the test reads no_data and
		// pullToRefreshListView directly.
		AllCommentActivity all = launch(new Intent(app(), AllCommentActivity.class).putExtra("id", "102").putExtra("type", "shop"));
		waitFor("the empty state", () -> all.no_data.isShown());
		assertFalse(all.pullToRefreshListView.isShown());
	}

	@Test
	public void oneRightAndAnEmptyScoreStillOpenTheShopWithTheRightsHidden() throws Exception {
		JsonObject data = server.store().byId("shops", "102");
		// Keeps only one right and blanks the score. The shop must still open, and its rights
		// section stays hidden with a single right.
		data.getAsJsonArray("shop_right").remove(1);
		data.addProperty("score", "");
		ShopDetailActivity shop = launch(new Intent(app(), ShopDetailActivity.class).putExtra("shop_id", "102"));
		waitFor("the shop", () -> shop.findViewById(R.id.sv).isShown() && screenText(shop).contains("中关村店"));
		assertFalse(shop.findViewById(R.id.equity_layout).isShown());
	}
}
