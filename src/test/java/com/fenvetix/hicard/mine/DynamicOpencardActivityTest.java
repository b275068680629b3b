/*
 * Tests opening a card with a friend's invitation code on the dynamic open-card screen, the
 * screen's links to recharge, sharing and the invite description, and the refusal of an empty or
 * already used code. openCardScreen launches the screen, lets pending work run and waits until the
 * invitation list shows. Dialog text is gathered by walking the dialog's view tree, because the
 * used-code refusal comes as a dialog rather than a toast.
 */
package com.fenvetix.hicard.mine;

import static com.fenvetix.hicard.mine.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.MainActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.stub.server.ApiStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a card by invitation (DynamicOpencardActivity, share_item rows) and InviteDescription. */
public class DynamicOpencardActivityTest extends AppTestCase {

	private static DynamicOpencardActivity openCardScreen() {
		DynamicOpencardActivity screen = launch(DynamicOpencardActivity.class);
		settle(); // the screen refreshes the user as it shows
		View list = screen.findViewById(R.id.share_listview);
		// The tests read the adapter only after this wait returns.
		waitFor("the invitation list", list::isShown);
		return screen;
	}

	@Test
	public void friendsCodeOpensTheCard() throws Exception {
		logIn("13900000006");
		DynamicOpencardActivity screen = openCardScreen();
		assertEquals("99元", ((TextView) screen.findViewById(R.id.dynamic_opencard_money)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.share_listview);
		// Row 0 is read through the adapter with no header offset: it is the invitation code row,
		// with an amount of 0.00.
		View codeRow = list.getAdapter().getView(0, null, list);
		assertEquals("邀请码", ((TextView) codeRow.findViewById(R.id.share_name)).getText().toString());
		assertEquals("0.00", ((TextView) codeRow.findViewById(R.id.share_state)).getText().toString());

		screen.findViewById(R.id.opencard_recharge).performClick();
		Intent recharge = waitForStarted(screen, RechargeActivity.class);
		assertEquals("99", recharge.getStringExtra("money"));
		// Recharge here gets the isDynamicOpencard flag along with the money of 99.
		assertTrue(recharge.getBooleanExtra("isDynamicOpencard", false));
		screen.findViewById(R.id.opencard_share_again).performClick();
		waitForStarted(screen, ShareFriendsActivity.class);

		type(screen, R.id.opencard_verify_edit, "HK0001");
		screen.findViewById(R.id.opencard_verify_btn).performClick();
		Intent main = waitForStarted(screen, MainActivity.class);
		// After the card opens, the main screen is asked for the tab held in
		// HiCardApplication.tabPage, not a fixed index.
		assertEquals(HiCardApplication.tabPage, main.getIntExtra("currentIndex", -1));
		assertTrue(screen.isFinishing());
		assertEquals("开卡成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ApiStore.text(server.store().user("13900000006"), "status"));
	}

	@Test
	public void emptyAndUsedCodesAreRefused() {
		logIn("13800000002");
		DynamicOpencardActivity screen = openCardScreen();
		screen.findViewById(R.id.opencard_verify_btn).performClick();
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

		// 13800000002 came by 13800000001's invitation already
		type(screen, R.id.opencard_verify_edit, "HK0001");
		screen.findViewById(R.id.opencard_verify_btn).performClick();
		// The used code is refused by the server, so the test waits for a dialog. The user's
		// stored status stays at 0.
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null);
		assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("您已使用过邀请码"));
		assertFalse(screen.isFinishing());
		assertEquals("0", ApiStore.text(server.store().user("13800000002"), "status"));
	}

	@Test
	public void inviteDescriptionListsTheServersInviteText() throws Exception {
		logIn("13800000002");
		DynamicOpencardActivity screen = openCardScreen();
		screen.findViewById(R.id.button_next).performClick();
		InviteDescription description = launch(waitForStarted(screen, InviteDescription.class));
		String text = screenText(description);
		// startsWith pins the title and the first two lines to the server's invite text, including
		// this user's own code.
		assertTrue(text, text.startsWith("邀请说明\n分享给好友，好友首次消费你可得10元券\n好友使用你的邀请码 HK0002 开卡即可获得新人礼券\n"));
	}

	/**
	 * Joins the text of every TextView in the dialog, one per line, starting from its decor view.
	 */
	private static String dialogText(Dialog d) {
		StringBuilder sb = new StringBuilder();
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/**
	 * Walks depth first, so a view's own text comes before its children's and the lines follow the
	 * layout order.
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
