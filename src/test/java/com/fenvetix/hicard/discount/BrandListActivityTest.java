/*
 * Tests the brand list as it opens from two places. From the home tab the rows have no favourite
 * button. From the favourites tab's "more", each row's button adds or removes the brand in the
 * server's favorite_brands for user 1. Rows are found by brand name through the adapter and
 * rebuilt with getView each time, so every check sees current data. favouriteArt tells favourite
 * from favorited by the drawable resource, and favourite() reads the store.
 */
package com.fenvetix.hicard.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.HomeTabActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.favorite.FavoriteTabActivity;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The brand list, from the home tab's discount entry and the favourites' "more". */
public class BrandListActivityTest extends AppTestCase {

	private static ListView list(BrandListActivity brands) {
		// The adapter is set only once the brands have arrived, so waiting for it means the rows
		// exist.
		ListView list = ((PullToRefreshListView) brands.findViewById(R.id.common_list)).getRefreshableView();
		waitFor("the brands", () -> list.getAdapter() != null);
		return list;
	}

	/** The list position (past the loading header) of the brand's row. */
	private static int position(ListView list, String name) {
		// Items that are null are skipped before the cast to BrandsItem.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null && name.equals(((com.fenvetix.hicard.discount.bean.BrandsResponse.BrandsItem) list
					.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		// Throws an error naming the missing brand rather than returning a position the tests
		// would misuse.
		throw new AssertionError("no row for " + name);
	}

	private static View row(ListView list, int position) {
		// Passing no convertView builds a fresh row, so it reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static int favouriteArt(ListView list, int position) {
		// Returns the resource id the button's drawable was made from: R.drawable.favorite or
		// R.drawable.favorited in these tests.
		return shadowOf(((ImageView) row(list, position).findViewById(R.id.bind_btn)).getDrawable()).getCreatedFromResId();
	}

	private static boolean favourite(String brandId) {
		for (JsonObject f : server.store().objects("favorite_brands")) {
			// Only rows for user_id "1" count; these tests log in as 13800000001 and look for user
			// 1.
			if (ApiStore.text(f, "user_id").equals("1") && ApiStore.text(f, "brand_id").equals(brandId)) {
				return true;
			}
		}
		return false;
	}

	/** The brand list as the favourites tab's "more" opens it (with the favourite buttons). */
	private static ActivityController<BrandListActivity> fromFavourites() throws Exception {
		FavoriteTabActivity favourites = launch(FavoriteTabActivity.class);
		favourites.findViewById(R.id.favorite_more).performClick();
		// Kept as a controller so a test can pause and resume the list later.
		return Robolectric.buildActivity(BrandListActivity.class, waitForStarted(favourites, BrandListActivity.class)).setup();
	}

	@Test
	public void homeDiscountListsTheBrandsAndOpensOne() throws Exception {
		HomeTabActivity home = launch(HomeTabActivity.class);
		home.findViewById(R.id.home_discount).performClick();
		BrandListActivity brands = launch(waitForStarted(home, BrandListActivity.class));
		ListView list = list(brands);
		// Header and footer views are subtracted, leaving the four brand rows.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		int row = position(list, "丝域造型");
		View view = row(list, row);
		assertEquals("(2家分店)", ((TextView) view.findViewById(R.id.brand_branch)).getText().toString());
		// When the list is opened from home, the favourite button is gone.
		assertEquals(View.GONE, view.findViewById(R.id.bind_btn).getVisibility());

		// performItemClick takes the adapter position, which already counts headers.
		list.performItemClick(view, row, row);
		Intent intent = waitForStarted(brands, BrandDetailActivity.class);
		assertEquals("1", intent.getStringExtra("brand_id"));
		BrandDetailActivity detail = launch(intent);
		ListView branches = (ListView) detail.findViewById(R.id.branch_list);
		waitFor("the branches", () -> branches.getAdapter() != null);
		assertEquals(2, branches.getAdapter().getCount());
		assertEquals("丝域造型", ((TextView) detail.findViewById(R.id.textview_title)).getText().toString());
	}

	@Test
	public void favouriteButtonAddsAndRemovesTheBrandOnTheServer() throws Exception {
		logIn("13800000001");
		BrandListActivity brands = fromFavourites().get();
		ListView list = list(brands);
		int row = position(list, "丝域造型");
		// 丝域造型 starts unfavourited for this user. One tap favourites it, and a second tap removes
		// it again.
		assertEquals(R.drawable.favorite, favouriteArt(list, row));
		row(list, row).findViewById(R.id.bind_btn).performClick();
		waitFor("the favourite", () -> favouriteArt(list, row) == R.drawable.favorited);
		assertTrue(favourite("1"));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());

		row(list, row).findViewById(R.id.bind_btn).performClick();
		waitFor("the removal", () -> favouriteArt(list, row) == R.drawable.favorite);
		assertTrue(!favourite("1"));
	}

	@Test
	public void aGuestTappingFavouriteIsSentToLogIn() throws Exception {
		BrandListActivity brands = fromFavourites().get();
		ListView list = list(brands);
		row(list, position(list, "悦颜美容")).findViewById(R.id.bind_btn).performClick();
		// No server change is checked here, only that the login screen is started.
		waitForStarted(brands, LoginActivity.class);
	}

	@Test
	public void aFavouriteChangedInTheBrandDetailShowsInTheList() throws Exception {
		logIn("13800000001");
		ActivityController<BrandListActivity> controller = fromFavourites();
		ListView list = list(controller.get());
		int row = position(list, "悦颜美容");
		// 悦颜美容, brand "2" in the store, starts as favorited for user 1.
		assertEquals(R.drawable.favorited, favouriteArt(list, row));
		list.performItemClick(row(list, row), row, row);
		BrandDetailActivity detail = launch(waitForStarted(controller.get(), BrandDetailActivity.class));
		View button = detail.findViewById(R.id.button_right);
		// The detail's favourite button stays hidden until the brand's favourite state has loaded.
		waitFor("the brand's favourite state", () -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		waitFor("the removal", () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!favourite("2"));
		// After pause and resume, the rebuilt row shows the removal made on the detail screen.
		controller.pause().resume();
		assertEquals(R.drawable.favorite, favouriteArt(list, row));
	}
}
