package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;

import org.junit.Test;

/** The events of the home data, each opening what it names. */
public class EventActivityTest extends AppTestCase {

	/** A later start to Home, whose gift icon (shown while the home data has events) opens the event page. */
	static EventActivity openEventsFromHome() throws Exception {
		HomeActivity home = HomeActivityTest.openHome();
		View gift = home.findViewById(R.id.imageView_Gift);
		waitFor("the gift icon", () -> gift.getVisibility() == View.VISIBLE);
		gift.performClick();
		EventActivity events = launch(waitForStarted(home, EventActivity.class));
		Gallery gallery = (Gallery) events.findViewById(R.id.gallery);
		// The home data used here holds two events.
		waitFor("the events", () -> gallery.getCount() == 2);
		return events;
	}

	/** A tap on the gallery's item at position, as the gallery reports it (after its selection has settled). */
	static void tap(EventActivity events, int position) {
		Gallery gallery = (Gallery) events.findViewById(R.id.gallery);
		// Runs pending main-thread work so the gallery's layout and selection settle before a
		// child is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible position, not from the adapter's start.
		gallery.performItemClick(gallery.getChildAt(position - gallery.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void shopEventOpensTheShop() throws Exception {
		EventActivity events = openEventsFromHome();
		((Gallery) events.findViewById(R.id.gallery)).setSelection(1);
		tap(events, 1);
		Intent shop = waitForStarted(events, ShopDetailActivity.class);
		assertEquals("103", shop.getStringExtra("shop_id"));
	}

	@Test
	public void tapOnAnEventNotCentredOpensNothing() throws Exception {
		EventActivity events = openEventsFromHome();
		// Home may have opened the event page on its own as well; only what the tap starts counts
		while (shadowOf(events).getNextStartedActivity() != null) {
		}
		// Item 1 is not selected here, so this tap is on an item that is not centred.
		tap(events, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(events).getNextStartedActivity());
	}
}
