/*
 * Checks how a clicked push message is handled: the activity it names is started with the
 * message's extras, and nothing is started when the name matches no activity.
 */
package com.fenvetix.hicard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.activity.ShopDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A push notification's click opens the screen it names, with its key. */
public class HiCardApplicationTest extends AppTestCase {

	/**
	 * Builds a message with one extra, delivers it as a click through the push agent, and returns
	 * the activity the application then started, or null.
	 */
	private static Intent click(String activity, String key, String value) {
		Application app = RuntimeEnvironment.getApplication();
		UMessage msg = new UMessage();
		msg.activity = activity;
		msg.extra.put(key, value);
		PushAgent.getInstance(app).deliverClick(msg);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void shopClickOpensShopDetailWithItsId() {
		Intent intent = click(ShopDetailActivity.class.getName(), "shop_id", "103");
		assertEquals(ShopDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("103", intent.getStringExtra("shop_id"));
		// Only the message's single extra is carried over; no other keys are added to the intent.
		assertEquals(1, intent.getExtras().size());
	}

	@Test
	public void unknownScreenOpensNothing() {
		// A class name with no activity behind it leaves the started-activity queue empty.
		assertNull(click("com.fenvetix.hicard.activity.NoSuchActivity", "shop_id", "103"));
	}
}
