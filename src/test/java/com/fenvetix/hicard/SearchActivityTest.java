/*
 * Tests brand search opened from the brand list: a query goes to the server's brands endpoint with
 * the words as its key, a result opens the brand's detail, queries are kept in the "history"
 * preference as a list in which each entry ends with a comma, and a name with no match can be
 * proposed to the server. search() waits for either a new results adapter or the no-result layout,
 * as the screen answers with one or the other.
 */
package com.fenvetix.hicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.discount.BrandDetailActivity;
import com.fenvetix.hicard.discount.BrandListActivity;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Brand search with its history, from the brand list's search box. */
public class SearchActivityTest extends AppTestCase {
	/** Opens the search from the brand list, as the home tab's discount entry shows it. */
	private static SearchActivity openSearch() throws Exception {
		// The brand list is opened as the home tab's discount entry opens it, and its search box
		// starts the search screen.
		BrandListActivity brands = launch(new Intent(app(), BrandListActivity.class).putExtra("isFromHomeTab", true));
		brands.findViewById(R.id.brand_search).performClick();
		return launch(waitForStarted(brands, SearchActivity.class));
	}

	/** Types the words and presses the search button; waits until the answer is shown. */
	private static void search(SearchActivity search, String words) {
		ListView results = (ListView) search.findViewById(R.id.brand_list);
		// The wait below ends only when a different adapter is set, so results left from an
		// earlier query do not pass for this one's answer.
		Object before = results.getAdapter();
		((EditText) search.findViewById(R.id.brand_search)).setText(words);
		search.findViewById(R.id.brand_search_btn).performClick();
		waitFor("the answer to " + words, () -> results.getAdapter() != before || shown(search, R.id.no_result_layout));
	}

	private static boolean shown(SearchActivity search, int id) {
		return search.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void searchFindsTheBrandAndOpensIt() throws Exception {
		SearchActivity search = openSearch();
		search(search, "丝域");
		ListView results = (ListView) search.findViewById(R.id.brand_list);
		waitFor("the results", () -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("丝域造型", ((TextView) row.findViewById(R.id.brand_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.bind_btn).getVisibility());
		assertEquals("丝域", server.lastRequest("brands").params().get("key"));
		// The stored history keeps a trailing comma after each entry, here "丝域,".
		assertEquals("丝域,", PreferenceUtil.getStringData(app(), "history", ""));

		results.performItemClick(row, 0, 0);
		Intent detail = waitForStarted(search, BrandDetailActivity.class);
		assertEquals("1", detail.getStringExtra("brand_id"));
		assertEquals("丝域造型", detail.getStringExtra("brand_name"));
	}

	@Test
	public void historyKeepsTheNewestFirstShowsThreeAndCanBeCleared() throws Exception {
		SearchActivity search = openSearch();
		assertTrue(!shown(search, R.id.search_history));
		for (String words : new String[] { "悦颜", "指尖", "海派", "悦颜" }) {
			search(search, words);
		}
		((TextView) search.findViewById(R.id.brand_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "悦颜" searched twice is kept once and moved to the front, so the newest comes first:
		// "悦颜,海派,指尖,".
		assertEquals("悦颜,海派,指尖,", PreferenceUtil.getStringData(app(), "history", ""));

		SearchActivity again = openSearch();
		ListView history = (ListView) again.findViewById(R.id.search_list);
		assertTrue(shown(again, R.id.search_history));
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("悦颜", history.getAdapter().getItem(0));
		// The second history entry, "海派", is searched again: it fills the box and hides the
		// history, and the stored order does not change.
		history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
		waitFor("the history search", () -> "海派".equals(server.lastRequest("brands").params().get("key")));
		waitFor("the results", () -> !shown(again, R.id.search_history));
		assertEquals("海派", ((TextView) again.findViewById(R.id.brand_search)).getText().toString());
		assertEquals("悦颜,海派,指尖,", PreferenceUtil.getStringData(app(), "history", ""));

		again.findViewById(R.id.clean_history).performClick();
		// A default of "x" separates a key set to "" from a missing one: clearing stores an empty
		// string.
		assertEquals("", PreferenceUtil.getStringData(app(), "history", "x"));
		assertTrue(!shown(openSearch(), R.id.search_history));
	}

	@Test
	public void aBrandNotFoundCanBeProposedToTheServer() throws Exception {
		// Proposing needs a login; the proposal is recorded under this user's id, "1".
		logIn("13800000001");
		SearchActivity search = openSearch();
		search(search, "无名小店");
		waitFor("the not-found row", () -> shown(search, R.id.no_result_layout));
		assertTrue(!shown(search, R.id.brand_list));
		search.findViewById(R.id.no_result_layout).performClick();
		waitFor("the proposal", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		boolean proposed = false;
		// Any crowd_shops record with the searched name and user id "1" counts as the proposal.
		for (JsonObject c : server.store().objects("crowd_shops")) {
			proposed |= ApiStore.text(c, "name").equals("无名小店") && ApiStore.text(c, "user_id").equals("1");
		}
		assertTrue(proposed);
	}
}
