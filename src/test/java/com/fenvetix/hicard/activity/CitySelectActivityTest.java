/*
 * Robolectric tests of the city picker opened from Home's location label. Each test opens Home,
 * taps the label, launches the picker from the intent Home starts and waits for its two-row city
 * list. It then taps a row or the located-city row and checks the code and extras the picker
 * finishes with. homeInLocatedCity must finish before a test can count on city_name being saved.
 * One test turns location off through a system property, which is cleared after every test.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;

/** City select, from Home's city label, against the API stand-in. */
public class CitySelectActivityTest extends AppTestCase {

	/**
	 * Runs after each test, pass or fail, so a failure before the property is cleared inside the
	 * test cannot leave location off for later tests.
	 */
	@After
	public void locationBackOn() {
		System.clearProperty("hicard.location.enabled");
	}

	/** Home, once the located city has been matched with the server's list and saved. */
	private static HomeActivity homeInLocatedCity() throws Exception {
		HomeActivity home = HomeActivityTest.openHome();
		// Polls until Home has stored the matched name under city_name, so 北京 is already the
		// current city when the picker opens.
		waitFor("the located city", () -> "北京".equals(PreferenceUtil.getStringData(home, "city_name")));
		return home;
	}

	private static ListView cityList(CitySelectActivity select) {
		ListView cities = (ListView) select.findViewById(R.id.support_city_list);
		// Waiting on the child count means both rows are laid out, so getChildAt(0) and
		// getChildAt(1) return real rows.
		waitFor("the city list", () -> cities.getChildCount() == 2);
		return cities;
	}

	private static String cityName(ListView cities, int i) {
		// Reads the city_name label inside the laid-out row at child index i.
		return ((TextView) cities.getChildAt(i).findViewById(R.id.city_name)).getText().toString();
	}

	@Test
	public void aPickedCityReachesHomeAndTheNextRequestCarriesIt() throws Exception {
		HomeActivity home = homeInLocatedCity();
		home.findViewById(R.id.location_layout).performClick();
		Intent pick = waitForStarted(home, CitySelectActivity.class);
		CitySelectActivity select = launch(pick);
		ListView cities = cityList(select);
		assertEquals("北京", cityName(cities, 0));
		// The row of the saved city, 北京, shows its right view as the mark of the current choice.
		assertEquals(View.VISIBLE, cities.getChildAt(0).findViewById(R.id.right).getVisibility());
		assertEquals("上海", cityName(cities, 1));
		// Row 1 (position 1, id 1) differs from the saved city, so the picker is expected to
		// finish and hand a result back.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertTrue(select.isFinishing());
		// The picker's result code and intent are passed to Home through receiveResult, as
		// onActivityResult would receive them.
		shadowOf(home).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("上海", ((TextView) home.findViewById(R.id.home_location)).getText().toString());
		waitFor("Shanghai's two categories", () -> home.findViewById(R.id.two_CategoryOne) != null
				&& home.findViewById(R.id.two_CategoryOne).isShown());
		// The next getAct request carries the new city's id, 2 for 上海 in this data.
		assertEquals("2", server.lastRequest("getAct").get("city_id"));
	}

	@Test
	public void pickingTheCurrentCityHandsNothingBack() throws Exception {
		HomeActivity home = homeInLocatedCity();
		home.findViewById(R.id.location_layout).performClick();
		CitySelectActivity select = launch(waitForStarted(home, CitySelectActivity.class));
		ListView cities = cityList(select);
		// Row 0 is the city already saved, so the picker finishes without setting a result and the
		// code stays RESULT_CANCELED.
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}

	@Test
	public void aFailedFixIsRetriedAndTheLocatedCityPicked() throws Exception {
		// Set before Home opens, so the first fix fails and the picker's GPS row shows the retry
		// text.
		System.setProperty("hicard.location.enabled", "false");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.location_layout).performClick();
		Intent pick = waitForStarted(home, CitySelectActivity.class);
		CitySelectActivity select = launch(pick);
		cityList(select);
		TextView gps = (TextView) select.findViewById(R.id.gps_city);
		assertEquals("定位失败，请点击重试", gps.getText().toString());
		// Location is back on before the retry tap, so the second fix can succeed.
		System.clearProperty("hicard.location.enabled");
		select.findViewById(R.id.gps_city_layout).performClick();
		waitFor("the new fix", () -> "北京".equals(gps.getText().toString()));
		// Once the row shows a located city, a tap picks that city instead of retrying.
		select.findViewById(R.id.gps_city_layout).performClick();
		assertTrue(select.isFinishing());
		assertEquals(CitySelectActivity.RESULT_CODE, shadowOf(select).getResultCode());
		assertEquals("北京", shadowOf(select).getResultIntent().getStringExtra("city_name"));
	}
}
