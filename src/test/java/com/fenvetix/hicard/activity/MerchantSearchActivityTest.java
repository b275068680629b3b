/*
 * Opens the merchant search from the 美发 list and searches in three ways: a typed word, a hot word
 * and a history entry. It checks the results screen, the keyword and type in the server's last
 * searchShop request, and the history that SearchhistoryUtils keeps. The expected history lists
 * the newest word first, and a word searched again moves to the front. openSearch returns only
 * once the hot words are visible, and search sends the keyboard's search action after typing.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.utils.SearchhistoryUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The merchant search from a category's list: hot words, typed words, the history and the results. */
@Config(qualifiers = "w360dp-h640dp")
public class MerchantSearchActivityTest extends AppTestCase {
	/** The search screen, opened from the search icon of the 美发 list, with its hot words loaded. */
	private static MerchantSearchActivity openSearch() throws Exception {
		// Going through the category list gives the search type id 1 (美发).
		MerchantListActivity list = MerchantListActivityTest.openFirstCategory();
		list.findViewById(R.id.button_right).performClick();
		MerchantSearchActivity search = launch(waitForStarted(list, MerchantSearchActivity.class));
		waitFor("hot words", () -> search.findViewById(R.id.search_hot_layout).getVisibility() == View.VISIBLE);
		return search;
	}

	/** Types the text into the search box and presses the keyboard's search key. */
	private static void search(MerchantSearchActivity search, String text) {
		EditText edit = (EditText) search.findViewById(R.id.Merchant_search_edit);
		edit.setText(text);
		// The editor action stands in for the search key on the soft keyboard, which is what
		// starts the search.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void aTypedWordListsItsMatchesAndLandsInTheHistory() throws Exception {
		MerchantSearchActivity search = openSearch();
		// The hot words are listed in this order, and the hot-word test relies on it.
		assertTrue(screenText(search).contains("热门搜索\n剪发\n烫发\n补水\n美甲\n丝域\n"));
		// The surrounding spaces are trimmed: the server later receives 烫染.
		search(search, " 烫染 ");
		MerchantSearchListActivity results = launch(waitForStarted(search, MerchantSearchListActivity.class));
		waitFor("the matches", () -> MerchantListActivityTest.rows(results) == 1);
		String text = screenText(results);
		assertTrue(text.contains("美发\n烫染\n"));
		assertTrue(text.contains("丝域造型(三里屯店)"));
		assertEquals("烫染", server.lastRequest("searchShop").get("keyword"));
		// The category's type id goes along with the keyword.
		assertEquals("1", server.lastRequest("searchShop").get("typeid"));
		// the search box of the results opens the search again, the word in the box and in the history
		results.findViewById(R.id.merchant_search_edit).performClick();
		MerchantSearchActivity again = launch(waitForStarted(results, MerchantSearchActivity.class));
		// The reopened search keeps the word in its box and has already saved it to the history.
		assertEquals("烫染", ((EditText) again.findViewById(R.id.Merchant_search_edit)).getText().toString());
		assertTrue(screenText(again).contains("搜索历史\n烫染\n清除历史记录\n"));
	}

	@Test
	public void anEmptySearchIsRefused() throws Exception {
		MerchantSearchActivity search = openSearch();
		// A search of spaces only clears the box and starts no results screen.
		search(search, "   ");
		assertEquals("", ((EditText) search.findViewById(R.id.Merchant_search_edit)).getText().toString());
		// Every started intent is drained, so a results screen queued behind another start would
		// still be caught.
		for (Intent i = shadowOf(search).getNextStartedActivity(); i != null; i = shadowOf(search).getNextStartedActivity()) {
			assertNotEquals(MerchantSearchListActivity.class.getName(), i.getComponent().getClassName());
		}
		assertFalse(search.isFinishing());
		assertTrue(SearchhistoryUtils.getSearchhistoryData(app()).isEmpty());
	}

	@Test
	public void aHotWordOrAHistoryEntrySearchesAgainAndTheHistoryClears() throws Exception {
		// One saved entry, so a new search must land in front of it.
		SearchhistoryUtils.saveSearchhistoryData(app(), "丝域");
		MerchantSearchActivity search = openSearch();
		// 补水 (美容) has no 美发 shop: its list is empty
		shadowOf((android.widget.GridView) search.findViewById(R.id.hot_search_gridView)).performItemClick(2);
		Intent hot = waitForStarted(search, MerchantSearchListActivity.class);
		assertEquals("补水", hot.getStringExtra(MerchantSearchListActivity.HOT_WORD));
		MerchantSearchListActivity none = launch(hot);
		waitFor("no match", () -> none.no_data.getVisibility() == View.VISIBLE);
		// The hot word was saved ahead of the older entry.
		assertEquals(Arrays.asList("补水", "丝域"), SearchhistoryUtils.getSearchhistoryData(app()));

		// the close icon of the results opens an empty search, where the history is
		none.findViewById(R.id.merchant_search_close).performClick();
		MerchantSearchActivity second = launch(waitForStarted(none, MerchantSearchActivity.class));
		ListView history = (ListView) second.findViewById(R.id.search_history_listView);
		// Position 1 is 丝域, behind 补水; searching it moves it back to the front.
		shadowOf(history).performItemClick(1);
		assertEquals("丝域", waitForStarted(second, MerchantSearchListActivity.class).getStringExtra("hot_word"));
		assertEquals(Arrays.asList("丝域", "补水"), SearchhistoryUtils.getSearchhistoryData(app()));

		none.findViewById(R.id.merchant_search_close).performClick();
		MerchantSearchActivity third = launch(waitForStarted(none, MerchantSearchActivity.class));
		ListView rows = (ListView) third.findViewById(R.id.search_history_listView);
		// Position 2 is the row after the two entries, the clear-history row; it empties the
		// history and hides its section.
		shadowOf(rows).performItemClick(2);
		assertEquals(View.GONE, third.findViewById(R.id.search_history_layout).getVisibility());
		assertTrue(SearchhistoryUtils.getSearchhistoryData(app()).isEmpty());
	}
}
