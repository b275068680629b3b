/*
 * Tests the nearby-shops list with a position and without one. The position comes from the system
 * properties hicard.location.lat and hicard.location.lng. A test sets them before Home opens, and
 * the @After method clears them so they do not carry into later tests. With a position, the
 * nearshop request carries lat and the list holds two shops with distances. Without one it holds
 * all six shops with empty distances.
 */
package com.fenvetix.hicard.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.HomeTabActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.ShopDetailActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shops nearby, from the home tab's location entry. */
public class LocationListActivityTest extends AppTestCase {

	@After
	public void backHome() {
		// Cleared even when a test set nothing; clearProperty on an absent key does nothing.
		System.clearProperty("hicard.location.lat");
		System.clearProperty("hicard.location.lng");
	}

	private static ListView list(LocationListActivity nearby) {
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.common_list)).getRefreshableView();
		waitFor("the shops", () -> list.getAdapter() != null);
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void homeLocatesThenListsTheNearestShopsAndOpensOne() throws Exception {
		System.setProperty("hicard.location.lat", "39.9087");
		System.setProperty("hicard.location.lng", "116.4597");
		HomeTabActivity home = launch(HomeTabActivity.class);
		// The connectivity broadcast comes before the position appears, so the test polls
		// UserManager until it is set.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the position", () -> UserManager.getInstance(home).getLocation() != null);
		home.findViewById(R.id.home_location).performClick();
		LocationListActivity nearby = launch(waitForStarted(home, LocationListActivity.class));
		assertEquals("周边发现", text(nearby.getWindow().getDecorView(), R.id.textview_title));
		ListView list = list(nearby);
		int top = list.getHeaderViewsCount();
		View first = list.getAdapter().getView(top, null, list);
		assertEquals("悦颜美容(国贸店)", text(first, R.id.brand_name) + text(first, R.id.brand_branch));
		// The set position puts 悦颜美容(国贸店) at 0m, so it is the first row.
		assertEquals("0m", text(first, R.id.brand_distance));
		assertEquals("39.9087", server.lastRequest("nearshop").params().get("lat"));
		assertEquals(2, rows(list));

		list.performItemClick(first, top, top);
		Intent shop = waitForStarted(nearby, ShopDetailActivity.class);
		assertEquals("103", shop.getStringExtra("shop_id"));
		assertEquals("悦颜美容", shop.getStringExtra("brand_name"));
	}

	@Test
	public void withoutAPositionAllShopsAreListedWithoutDistances() throws Exception {
		LocationListActivity nearby = launch(LocationListActivity.class);
		ListView list = list(nearby);
		// The request has no lat parameter at all, not an empty one.
		assertFalse(server.lastRequest("nearshop").params().containsKey("lat"));
		assertEquals(6, rows(list));
		assertTrue(text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.brand_distance).isEmpty());
	}
}
