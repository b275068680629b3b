package com.fenvetix.hicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The clubs, one club and its comments, from the home tab's clubs entry. */
public class ClubsActivityTest extends AppTestCase {

	/**
	 * The screens hold a PullToRefreshListView; the ListView inside it carries the adapter, the
	 * header views and the item clicks.
	 */
	private static ListView list(android.app.Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The texts of the row at position (an adapter position, past the list's loading header). */
	private static String row(ListView list, int position) {
		// With a null convertView the adapter builds a fresh row, so this works even for a row
		// that is not laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		collect(row, sb);
		return sb.toString();
	}

	/**
	 * Unlike the base class's collector, this one ignores visibility and keeps empty texts, so a
	 * blank field still shows as an empty slot between two '|'.
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void clubsOpenAClubAndItsComments() throws Exception {
		HomeTabActivity home = launch(HomeTabActivity.class);
		home.findViewById(R.id.clubs_more).performClick();
		ClubsActivity clubs = launch(waitForStarted(home, ClubsActivity.class));
		ListView clubList = list(clubs, R.id.clubs_list);
		waitFor("the clubs", () -> clubList.getAdapter() != null);
		// Adapter positions count header views, so the first club sits at index header; headers
		// and footers are taken off the count to get the two clubs the server holds.
		int header = clubList.getHeaderViewsCount();
		assertEquals(2, clubList.getAdapter().getCount() - header - clubList.getFooterViewsCount());
		assertTrue(row(clubList, header).startsWith("夏季护发小课堂|(2)|"));
		assertTrue(row(clubList, header + 1).startsWith("美甲配色指南|(0)|"));

		// Position and id are both the first club's adapter position, header, as the list's click
		// listener receives them.
		clubList.performItemClick(clubList.getAdapter().getView(header, null, clubList), header, header);
		ClubDetailActivity club = launch(waitForStarted(clubs, ClubDetailActivity.class));
		waitFor("the club", () -> "夏季护发小课堂".equals(((TextView) club.findViewById(R.id.club_title)).getText().toString()));
		assertEquals("(2)", ((TextView) club.findViewById(R.id.comment_count)).getText().toString());

		club.findViewById(R.id.club_comments_layout).performClick();
		Intent intent = waitForStarted(club, ClubCommentsActivity.class);
		// The comments screen learns its club from this string extra; "1" is the first club's id.
		assertEquals("1", intent.getStringExtra("club_id"));
		ClubCommentsActivity comments = launch(intent);
		ListView commentList = list(comments, R.id.comments_list);
		waitFor("the comments", () -> commentList.getAdapter() != null);
		int top = commentList.getHeaderViewsCount();
		// The 06-03 comment comes before the 06-02 one, so the comments are expected newest first.
		assertEquals("138****0002|期待下一期。|2024-06-03 20:00:00|", row(commentList, top));
		assertEquals("小嗨|很实用，学到了！|2024-06-02 09:00:00|", row(commentList, top + 1));
	}
}
