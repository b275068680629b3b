/*
 * Tests the tab host: which tab it opens on and how its header switches tabs and their icon art.
 * The network-return tests launch HomeTabActivity first so its connectivity receiver exists, then
 * open another screen, broadcast the network's return, and check the currentIndex extra of the
 * MainActivity intent that follows. Icon art is compared by the resource id each drawable was made
 * from, so pressed and normal states can be told apart.
 */
package com.fenvetix.hicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.fenvetix.hicard.activity.MineTabActivity;
import com.fenvetix.hicard.dynamic.DynamicTabActivity;
import com.fenvetix.hicard.mine.ActiveMemberActivity;
import com.fenvetix.hicard.pay.PayOrderCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older tab host, reached from FontActivity.updateUserNotify. */
public class MainActivityTest extends AppTestCase {

	private static ViewGroup header(MainActivity main) {
		return (ViewGroup) main.findViewById(R.id.ll_tab_header_2);
	}

	/** The art of the header's tab icon at index. */
	private static int art(MainActivity main, int index) {
		// Each header child is a group whose first child is the tab's icon; the shadow gives the
		// resource id its drawable was created from.
		ImageView icon = (ImageView) ((ViewGroup) header(main).getChildAt(index)).getChildAt(0);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The network comes back, as the system announces it to the receiver the home tab registers. */
	private static void networkBack() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void networkReturnOpensTheTabHostOnTheRecordedTabAndHeaderSwitchesTabs() throws Exception {
		launch(HomeTabActivity.class);
		DynamicTabActivity dynamic = launch(DynamicTabActivity.class);
		networkBack();
		// The dynamic tab was the screen last opened, and the intent asks for index 1, its place
		// among the tabs.
		Intent intent = waitForStarted(dynamic, MainActivity.class);
		assertEquals(1, intent.getIntExtra("currentIndex", -1));
		// The network's return also sent a userNotify request to the server.
		assertNotNull(server.lastRequest("userNotify"));

		MainActivity main = launch(intent);
		TabHost tabs = main.getTabHost();
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(R.drawable.dynamic_tab_pressed, art(main, 1));
		// Clicking header child 3 moves to tab 3 and swaps the art: pressed on 3, back to normal
		// on 1.
		header(main).getChildAt(3).performClick();
		assertEquals(3, tabs.getCurrentTab());
		assertEquals(R.drawable.mine_tab_pressed, art(main, 3));
		assertEquals(R.drawable.dynamic_tab_normal, art(main, 1));

		// the bill list records page 4, past the four tabs: the host opens on 我的, where the bills are
		MainActivity fromBills = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentIndex", 4));
		assertEquals(3, fromBills.getTabHost().getCurrentTab());
	}

	@Test
	public void tabsFollowTheHeaderOrderAndHomeIsFirstByDefault() {
		MainActivity main = launch(MainActivity.class);
		TabHost tabs = main.getTabHost();
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(R.drawable.home_tab_pressed, art(main, 0));
		Class<?>[] screens = { HomeTabActivity.class, DynamicTabActivity.class, PayOrderCodeActivity.class,
				MineTabActivity.class };
		// Clicking from last to first leaves home, index 0, selected at the end, so its pressed
		// art and the dynamic tab's normal art can be checked afterwards.
		for (int i = screens.length - 1; i >= 0; i--) {
			header(main).getChildAt(i).performClick();
			// The current tab spec's content intent names the activity that tab hosts.
			Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		assertEquals(R.drawable.home_tab_pressed, art(main, 0));
		assertEquals(R.drawable.dynamic_tab_normal, art(main, 1));
	}

	@Test
	public void withAnOpenCardOfferOnShowTheTabHostOpensOnHome() throws Exception {
		launch(HomeTabActivity.class);
		launch(DynamicTabActivity.class);
		ActiveMemberActivity offer = launch(ActiveMemberActivity.class);
		networkBack();
		// With the open-card offer as the screen last opened, the host is asked to open on index
		// 0, home.
		assertEquals(0, waitForStarted(offer, MainActivity.class).getIntExtra("currentIndex", -1));
	}
}
