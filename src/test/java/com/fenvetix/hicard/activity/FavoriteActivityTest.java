/*
 * Robolectric tests of the favourites screen. Favourites are added or removed on shop and goods
 * detail screens, then checked in the server's store through favourite and in the list through
 * rows and collect. swipeAndTapDelete drives a row's swipe menu with raw touch events and
 * findButton locates the menu's button. The tests cover adding and swiping one away, and a removal
 * made on a detail screen showing after the list resumes. They also cover the empty states of a
 * user without favourites, and the move to login when logged out or when the stored login can no
 * longer be renewed.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Favourites, from Mine. */
public class FavoriteActivityTest extends AppTestCase {
	/**
	 * Reads the server's store, not the screen: true if an object of that kind belongs to user 1
	 * and its field holds id.
	 */
	private static boolean favourite(String kind, String field, String id) {
		for (JsonObject f : server.store().objects(kind)) {
			if (ApiStore.text(f, "user_id").equals("1") && ApiStore.text(f, field).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Taps Mine's favourites entry; the intent it starts. */
	private static Intent openFavourites(MineTabActivity mine) {
		mine.findViewById(R.id.my_favorite_layout).performClick();
		// The intent Mine starts, so a test can launch it or build its own controller from it.
		return waitForStarted(mine, FavoriteActivity.class);
	}

	/** The text of every row the list's adapter makes (laid out or not), one row a line. */
	public static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				collect(a.getView(i, null, list), sb);
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view's subtree is not on screen either, so the walk stops here.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Swipes the row at position to the left, as a finger would, and taps its menu's button. */
	public static void swipeAndTapDelete(ListView list, int position) {
		// getChildAt counts laid-out children, headers included, while position counts data rows.
		// With one header, position 0 and first visible 0, the child index is 1.
		View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
		// The swipe starts at 80% of the list width, halfway down the row.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		// Each step is an action and an offset used both as milliseconds after the down and as
		// pixels moved left. Down is at x, the moves are at x-100 and x-200, and the lift is at
		// x-200.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			// obtain takes down time, event time, action, x, y and meta state; recycle below
			// returns the event to the pool.
			MotionEvent e = MotionEvent.obtain(t, t + step[1], step[0], x - step[1], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		// The row is looked up again on every poll, since its view may be replaced while the menu
		// opens.
		waitFor("swipe menu", () -> findButton(list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition())) != null);
		findButton(list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition())).performClick();
	}

	/** A shown image button (a clickable ImageView with a click listener) in the view, or null. */
	private static View findButton(View v) {
		// A missing or hidden view can hold no shown button.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only an image view with a click listener counts; the first one in depth-first order is
		// returned.
		if (v instanceof ImageView && v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View b = findButton(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static ListView list(FavoriteActivity fav) {
		// The pull-to-refresh view wraps the ListView whose rows the tests read.
		return ((PullToRefreshListView) fav.findViewById(R.id.common_list)).getRefreshableView();
	}

	@Test
	public void favouritesMadeOnDetailScreensAreListedAndSwipeRemovesOne() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);

		// This call only starts the intent; the screen is launched from what Mine started.
		ShopDetailActivity.gotoShopDetail(mine, "101", "丝域造型", "三里屯店", 0);
		ShopDetailActivity shop = launch(waitForStarted(mine, ShopDetailActivity.class));
		waitFor("shop detail", () -> shop.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		// The right-hand button toggles the favourite: here it adds shop 101, and the second test
		// uses it to remove shop 103.
		shop.findViewById(R.id.button_right).performClick();
		waitFor("shop favourited", () -> favourite("favorite_shops", "shop_id", "101"));

		GoodsDetailActivity.gotoGoodsDetail(mine, "1001", "101", "精剪造型");
		GoodsDetailActivity goods = launch(waitForStarted(mine, GoodsDetailActivity.class));
		waitFor("goods detail", () -> ((TextView) goods.findViewById(R.id.goods_dis)).getText().length() > 0);
		goods.findViewById(R.id.button_right).performClick();
		waitFor("goods favourited", () -> favourite("favorite_goods", "goods_id", "1001"));

		FavoriteActivity fav = launch(openFavourites(mine));
		// Two shops are expected: the new one and one user 1 already had.
		waitFor("shops listed", () -> rows(list(fav)).contains("丝域造型") && rows(list(fav)).contains("悦颜美容"));
		// The item view switches the list from shops to goods.
		fav.findViewById(R.id.item).performClick();
		waitFor("goods listed", () -> rows(list(fav)).contains("精剪造型") && rows(list(fav)).contains("补水护理"));

		// Position 0 is the goods just favourited; the server must drop it before its row goes.
		swipeAndTapDelete(list(fav), 0);
		waitFor("goods removed on the server", () -> !favourite("favorite_goods", "goods_id", "1001"));
		waitFor("row removed", () -> !rows(list(fav)).contains("精剪造型"));
		assertTrue(rows(list(fav)).contains("补水护理"));
	}

	@Test
	public void aShopUnfavouritedOnItsScreenLeavesTheList() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		// Built through a controller kept here rather than launch, so the test can pause and
		// resume this screen around the detail screen.
		ActivityController<FavoriteActivity> favScreen = Robolectric.buildActivity(FavoriteActivity.class, openFavourites(mine)).setup();
		FavoriteActivity fav = favScreen.get();
		waitFor("shops listed", () -> rows(list(fav)).contains("悦颜美容"));

		ListView listView = list(fav);
		// The first data row follows the header views; the same number serves as position and id.
		int row = listView.getHeaderViewsCount();
		listView.performItemClick(listView.getChildAt(row - listView.getFirstVisiblePosition()), row, row);
		Intent open = waitForStarted(fav, ShopDetailActivity.class);
		assertEquals("103", open.getStringExtra("shop_id"));
		// Paused while the detail screen is in front, as it would be on a device.
		favScreen.pause();
		ShopDetailActivity shop = launch(open);
		waitFor("shop detail", () -> shop.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		shop.findViewById(R.id.button_right).performClick();
		// The toast follows the server's answer, so the store is checked only after it.
		waitFor("the shop screen's answer", () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourite("favorite_shops", "shop_id", "103"));
		shop.finish();

		// Resuming must reload the list: the removed shop is gone and the empty state shows.
		favScreen.resume();
		waitFor("empty shops", () -> fav.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals("您还没有收藏商户", ((TextView) fav.findViewById(R.id.no_data_hint)).getText().toString());
		assertFalse(rows(listView).contains("悦颜美容"));
	}

	@Test
	public void emptyListsShowTheirEmptyState() throws Exception {
		// User 2 has no favourites of either kind.
		logIn("13800000002");
		MineTabActivity mine = launch(MineTabActivity.class);
		FavoriteActivity fav = launch(openFavourites(mine));
		TextView hint = (TextView) fav.findViewById(R.id.no_data_hint);
		waitFor("no shops", () -> fav.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals("您还没有收藏商户", hint.getText().toString());
		assertFalse(fav.findViewById(R.id.favorite_more).isShown());
		// With no shops the list itself is not visible, only the empty state.
		assertNotEquals(View.VISIBLE, fav.findViewById(R.id.common_list).getVisibility());

		// Switching to goods reuses the same hint view with the goods text.
		fav.findViewById(R.id.item).performClick();
		waitFor("no goods", () -> "您还没有收藏项目".equals(hint.getText().toString()));
		assertEquals(View.VISIBLE, fav.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void loggedOutLeadsToLogin() throws Exception {
		// Not logged in, so the favourites entry starts login instead.
		MineTabActivity mine = launch(MineTabActivity.class);
		mine.findViewById(R.id.my_favorite_layout).performClick();
		assertNotNull(waitForStarted(mine, OneClickLoginActivity.class));

		// a login the server no longer renews
		logIn("13800000001");
		// The client holds a refresh token the server no longer accepts after expireToken. Opening
		// favourites then fails to renew, ends the login and starts the login screen.
		UserManager.getInstance(app()).getUser().setRefresh_token("stale");
		server.store().expireToken("13800000001");
		FavoriteActivity fav = launch(openFavourites(mine));
		assertNotNull(waitForStarted(fav, OneClickLoginActivity.class));
		assertFalse(UserManager.getInstance(app()).getUser().isLogined());
	}
}
