/*
 * Taps each Mine entry and checks which screen it starts. Logged in, every entry opens its own
 * screen. Logged out, the gated entries start the login screen, settings opens without login, and
 * no user request reaches the server.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;


import org.junit.Test;

/** The Mine tab's summary and entries. */
public class MineTabActivityTest extends AppTestCase {
	@Test
	public void loggedInEntriesOpenTheirScreens() throws Exception {
		logIn("13800000001");
		MineTabActivity mine = launch(MineTabActivity.class);
		// Each pair is a view id and the activity its click must start; Object is used so both
		// kinds fit in one table.
		Object[][] entries = { { R.id.my_balance_layout, BalanceActivity.class },
				{ R.id.my_bill_layout, BillListActivity.class }, { R.id.my_coupon_layout, CouponActivity.class },
				{ R.id.my_favorite_layout, FavoriteActivity.class }, { R.id.logined_banner, UserInfoActivity.class },
				{ R.id.button_right, SettingActivity.class }, { R.id.share_layout, ShareActivity.class } };
		for (Object[] entry : entries) {
			mine.findViewById((Integer) entry[0]).performClick();
			assertNotNull(waitForStarted(mine, (Class<?>) entry[1]));
		}
	}

	@Test
	public void loggedOutEntriesLeadToLogin() throws Exception {
		MineTabActivity mine = launch(MineTabActivity.class);
		assertTrue(mine.findViewById(R.id.unlogin_layout).isShown());
		// These entries, and the not-logged-in banner itself, all lead to login.
		int[] entries = { R.id.button_login, R.id.unlogin_layout, R.id.my_balance_layout, R.id.my_bill_layout,
				R.id.my_coupon_layout, R.id.my_favorite_layout, R.id.share_layout };
		for (int id : entries) {
			mine.findViewById(id).performClick();
			assertNotNull(waitForStarted(mine, OneClickLoginActivity.class));
		}
		// settings need no login
		mine.findViewById(R.id.button_right).performClick();
		assertNotNull(waitForStarted(mine, SettingActivity.class));
		// Logged out, Mine must not ask the server for the user.
		assertEquals(0, server.requests().stream().filter(r -> r.action().equals("user")).count());
	}
}
