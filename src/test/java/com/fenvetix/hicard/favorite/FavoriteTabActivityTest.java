package com.fenvetix.hicard.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.HomeTabActivityTest;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.ShopDetailActivity;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 27: the favourites tab, from its manifest entry. */
public class FavoriteTabActivityTest extends AppTestCase {

	private static ListView list(FavoriteTabActivity favourites) {
		return ((PullToRefreshListView) favourites.findViewById(R.id.common_list)).getRefreshableView();
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static boolean favourite(String shopId) {
		for (JsonObject f : server.store().objects("favorite_shops")) {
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
		waitFor("the favourites", () -> rows(list) == 1);
		return controller;
	}

	/** A finger swipes the row at position to the left; then taps its menu's button. */
	private static void swipeAndTapDelete(ListView list, int position) {
		View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			MotionEvent e = MotionEvent.obtain(t, t + step[1], step[0], x - step[1], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		View[] button = new View[1];
		waitFor("the swipe menu", () -> (button[0] = menuButton(
				list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition()))) != null);
		button[0].performClick();
	}

	/** The shown menu button (a clickable ImageView) in the row, or null. */
	private static View menuButton(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof ImageView && v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View b = menuButton(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void favouriteShopsAreListedAndASwipeRemovesOne() throws Exception {
		logIn("13800000001");
		FavoriteTabActivity favourites = open().get();
		ListView list = list(favourites);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("悦颜美容", ((TextView) row.findViewById(R.id.brand_name)).getText().toString());
		assertEquals("(国贸店)", ((TextView) row.findViewById(R.id.brand_branch)).getText().toString());

		swipeAndTapDelete(list, 0);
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
		list.performItemClick(list.getAdapter().getView(top, null, list), top, top);
		Intent intent = waitForStarted(controller.get(), ShopDetailActivity.class);
		assertEquals("103", intent.getStringExtra("shop_id"));
		ShopDetailActivity shop = launch(intent);
		waitFor("the shop", () -> shop.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		controller.pause();
		shop.findViewById(R.id.button_right).performClick();
		waitFor("the removal", () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!favourite("103"));

		controller.resume();
		waitFor("the empty tab", () -> "您还没有收藏店铺".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
	}

	@Test
	public void withoutALoginTheTabSendsTheUserToLogIn() throws Exception {
		FavoriteTabActivity favourites = Robolectric.buildActivity(FavoriteTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoriteTabActivity.class)).setup().get();
		waitForStarted(favourites, LoginActivity.class);
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.load_failed).getVisibility());
	}
}
