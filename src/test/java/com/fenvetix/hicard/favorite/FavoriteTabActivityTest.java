/*
 * Drives the favourites tab under Robolectric against the stub server. A logged-in user sees one
 * favourite shop and can remove it by swiping it away or by unfavouring it from the shop detail. A
 * user who is not logged in is sent to log in. The helpers read the pull-to-refresh list and the
 * server's favorite_shops store. open() waits until exactly one row shows, so it only suits users
 * whose fixtures hold one favourite. Each test logs in, or not, before building the activity,
 * since the tab starts loading as it is set up.
 */
package com.fenvetix.hicard.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.activity.FavoriteActivityTest;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.ShopDetailActivity;
import com.fenvetix.hicard.discount.BrandListActivity;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The favourites tab, from its manifest entry. */
public class FavoriteTabActivityTest extends AppTestCase {

	/**
	 * The layout's common_list is a pull-to-refresh wrapper, and the rows live in the ListView it
	 * returns from getRefreshableView.
	 */
	private static ListView list(FavoriteTabActivity favourites) {
		return ((PullToRefreshListView) favourites.findViewById(R.id.common_list)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts data rows only. Header and footer views, such as the pull-to-refresh header, are
		// subtracted from the adapter count, and a list with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static boolean favourite(String shopId) {
		for (JsonObject f : server.store().objects("favorite_shops")) {
			// Checks the server store rather than the screen, so a removal is proven on the server
			// side; only rows for user_id 1 count.
			if (ApiStore.text(f, "user_id").equals("1") && ApiStore.text(f, "shop_id").equals(shopId)) {
				return true;
			}
		}
		return false;
	}

	private static ActivityController<FavoriteTabActivity> open() {
		ActivityController<FavoriteTabActivity> controller = Robolectric.buildActivity(FavoriteTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoriteTabActivity.class)).setup();
		ListView list = list(controller.get());
		// setup() runs create, start and resume, which starts the load; the wait blocks until the
		// adapter shows one data row.
		waitFor("the favourites", () -> rows(list) == 1);
		return controller;
	}

	@Test
	public void favouriteShopsAreListedAndASwipeRemovesOne() throws Exception {
		logIn("13800000001");
		FavoriteTabActivity favourites = open().get();
		ListView list = list(favourites);
		// Builds the first data row from the adapter, offset past the headers, instead of reading
		// a laid-out child.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("悦颜美容", ((TextView) row.findViewById(R.id.brand_name)).getText().toString());
		assertEquals("(国贸店)", ((TextView) row.findViewById(R.id.brand_branch)).getText().toString());
		// Once data has arrived, neither the loading view nor the item view is shown.
		assertFalse(favourites.findViewById(R.id.loading).isShown());
		assertFalse(favourites.findViewById(R.id.item).isShown());
		favourites.findViewById(R.id.favorite_more).performClick();
		waitForStarted(favourites, BrandListActivity.class);

		// Reuses the swipe helper from the favourite activity test; index 0 is the first data row.
		FavoriteActivityTest.swipeAndTapDelete(list, 0);
		waitFor("the removal", () -> rows(list) == 0);
		assertEquals("取消收藏！", ShadowToast.getTextOfLatestToast());
		assertTrue(!favourite("103"));
	}

	@Test
	public void unfavouringInTheShopDetailReloadsTheTabEmpty() throws Exception {
		logIn("13800000001");
		ActivityController<FavoriteTabActivity> controller = open();
		ListView list = list(controller.get());
		int top = list.getHeaderViewsCount();
		// Position and id are both the header-offset index, as a real tap would pass them to the
		// item click listener.
		list.performItemClick(list.getAdapter().getView(top, null, list), top, top);
		Intent intent = waitForStarted(controller.get(), ShopDetailActivity.class);
		assertEquals("103", intent.getStringExtra("shop_id"));
		ShopDetailActivity shop = launch(intent);
		waitFor("the shop", () -> shop.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		// Pausing the tab before the change and resuming it afterwards mimics returning from the
		// detail screen, so the resume path reloads the favourites.
		controller.pause();
		shop.findViewById(R.id.button_right).performClick();
		waitFor("the removal", () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!favourite("103"));

		controller.resume();
		// With no favourites left, the reload shows a toast instead of rows.
		waitFor("the empty tab", () -> "您还没有收藏店铺".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
	}

	@Test
	public void withoutALoginTheTabSendsTheUserToLogIn() throws Exception {
		FavoriteTabActivity favourites = Robolectric.buildActivity(FavoriteTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoriteTabActivity.class)).setup().get();
		// Without logIn, the tab starts the login screen and leaves its load-failed view visible.
		waitForStarted(favourites, LoginActivity.class);
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.load_failed).getVisibility());
	}
}
