/*
 * Exercises the pay password flows against the stub server. It sets a password when a balance
 * payment finds none, resets one from the user info screen, and checks that a wrong SMS code, a
 * short entry and a mismatched confirmation are refused. Each flow goes from a verify screen to a
 * first SettingPayPasswordActivity, then to a second instance that confirms the entry; verify and
 * enterTwice hold those shared steps. Tests seed the server store before launching and afterwards
 * read the user's pay_password and balance from it, looked up by PHONE. logIn runs before any
 * screen is launched.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.pay.PayConfirmActivity;
import com.fenvetix.hicard.activity.pay.PayInputOrderActivity;
import com.fenvetix.hicard.activity.pay.PayMethodSelectActivity;
import com.fenvetix.hicard.activity.pay.PaySuccessActivity;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay password: set (asked for when paying), verified by SMS, reset from Mine. */
public class SettingPayPasswordActivityTest extends AppTestCase {

	/**
	 * The seeded user's phone. Store lookups and SMS codes use it, and the verify screen shows it
	 * masked: 13800000001 becomes 138****0001.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * Saves the user with fresh server tokens, its phone and its info, as the SMS login does; the
	 * login password that an earlier password login kept is still in the preferences.
	 */
	private static void logIn() {
		// The one-argument logIn saves the user; the two preference entries after it copy what a
		// password login would have left behind.
		logIn(PHONE);
		PreferenceUtil.saveStringData(app(), "phone", PHONE);
		PreferenceUtil.saveStringData(app(), "password", "hicard123");
	}

	private static String payPassword() {
		// Reads the stored pay password as text, so assertions compare against the server's
		// record, not the on-screen grid.
		return ApiStore.text(server.store().user(PHONE), "pay_password");
	}

	/** Types digits into a pay password grid, as the soft keyboard does. */
	private static void type(GridPasswordView grid, String digits) {
		// Commits the digits through the grid's input connection, the same path a soft keyboard
		// uses, so the grid's own input handling receives them.
		grid.onCreateInputConnection(new EditorInfo()).commitText(digits, 1);
	}

	/** Types the SMS code the phone got and taps the verify button. */
	private static void verify(Activity verifyScreen) {
		// The code is sent asynchronously, so the test waits until the server has recorded one for
		// PHONE and then types exactly that code.
		waitFor("the SMS code", () -> server.lastSmsCode(PHONE) != null);
		((EditText) verifyScreen.findViewById(R.id.verify_password_input)).setText(server.lastSmsCode(PHONE));
		verifyScreen.findViewById(R.id.verify_btn).performClick();
	}

	/** Enters the new password twice (the first screen opens its confirmation) and confirms it. */
	private static SettingPayPasswordActivity enterTwice(SettingPayPasswordActivity first, String password) throws Exception {
		// Filling the first grid starts the confirmation screen by itself; only the second screen
		// needs its confirm button tapped.
		type((GridPasswordView) first.findViewById(R.id.pay_password_input), password);
		SettingPayPasswordActivity again = launch(waitForStarted(first, SettingPayPasswordActivity.class));
		type((GridPasswordView) again.findViewById(R.id.pay_password_input), password);
		again.findViewById(R.id.confirm_btn).performClick();
		return again;
	}

	@Test
	public void passwordSetWhenPayingIsThenAskedForAndAccepted() throws Exception {
		// An empty stored pay password makes the balance payment find none and offer to set one.
		server.store().user(PHONE).addProperty("pay_password", "");
		logIn();
		PayInputOrderActivity input = launch(PayInputOrderActivity.class);
		EditText code = (EditText) input.findViewById(R.id.input_order_code);
		code.setText("20240610003");
		// The keyboard's search action submits the order code; no button is tapped.
		code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PayConfirmActivity confirm = launch(waitForStarted(input, PayConfirmActivity.class));
		// Pays only after the coupon field has filled, so the confirm screen's server data has
		// arrived.
		waitFor("the best coupon", () -> ((TextView) confirm.findViewById(R.id.coupon_num)).length() > 0);
		confirm.findViewById(R.id.pay_order_btn).performClick();
		PayMethodSelectActivity cashier = launch(waitForStarted(confirm, PayMethodSelectActivity.class));
		// Balance is chosen as the method; with no pay password, the pay tap opens a CustomDialog
		// instead of asking for the password.
		cashier.findViewById(R.id.balance_method_layout).performClick();
		cashier.findViewById(R.id.pay_btn).performClick();
		CustomDialog noPassword = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("还没有支付密码,去设置？", ((TextView) noPassword.findViewById(R.id.toast_nickname_txt)).getText().toString());
		noPassword.findViewById(R.id.toast_nickname_confirm).performClick();

		SettingPayPswVerifyActivity verifyScreen = launch(waitForStarted(cashier, SettingPayPswVerifyActivity.class));
		// In this flow the SMS goes out without a request tap, and the verify screen names the
		// masked number it was sent to.
		assertEquals("已向138****0001发送短信验证码", ((TextView) verifyScreen.findViewById(R.id.verify_phone_input)).getText().toString());
		// The code field starts empty, so the code must be typed.
		assertEquals("", ((EditText) verifyScreen.findViewById(R.id.verify_password_input)).getText().toString());
		verify(verifyScreen);
		SettingPayPasswordActivity first = launch(waitForStarted(verifyScreen, SettingPayPasswordActivity.class));
		assertEquals("设置支付密码", ((TextView) first.findViewById(R.id.textview_title)).getText().toString());
		SettingPayPasswordActivity again = enterTwice(first, "246810");
		// back to the cashier the payment started from
		waitForStarted(again, PayMethodSelectActivity.class);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("246810", payPassword());

		// The same cashier instance is tapped again; now that a password exists, the dialog holds
		// a password grid.
		cashier.findViewById(R.id.pay_btn).performClick();
		CustomDialog asked = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(asked.findViewById(R.id.pay_password_input) instanceof GridPasswordView);
		// Nothing is tapped after typing; filling the grid is enough for the payment to go on, as
		// the wait for the success screen shows.
		type((GridPasswordView) asked.findViewById(R.id.pay_password_input), "246810");
		launch(waitForStarted(cashier, PaySuccessActivity.class));
		// The user's balance in the store after the payment.
		assertEquals("411.20", ApiStore.text(server.store().user(PHONE), "balance"));
	}

	@Test
	public void passwordResetFromMine() throws Exception {
		logIn();
		MineTabActivity mine = launch(MineTabActivity.class);
		mine.findViewById(R.id.logined_banner).performClick();
		UserInfoActivity info = launch(waitForStarted(mine, UserInfoActivity.class));
		info.findViewById(R.id.change_pay_password_layout).performClick();
		ResetPayPswVerifyActivity verifyScreen = launch(waitForStarted(info, ResetPayPswVerifyActivity.class));
		assertEquals("", ((EditText) verifyScreen.findViewById(R.id.verify_password_input)).getText().toString());
		// Unlike the set flow, the reset verify screen sends the SMS only after the request button
		// is tapped.
		verifyScreen.findViewById(R.id.request_verify_code).performClick();
		verify(verifyScreen);
		SettingPayPasswordActivity first = launch(waitForStarted(verifyScreen, SettingPayPasswordActivity.class));
		assertEquals("重置支付密码", ((TextView) first.findViewById(R.id.textview_title)).getText().toString());
		SettingPayPasswordActivity again = enterTwice(first, "654321");
		// A reset returns to the user info screen it started from, where a set returned to the
		// cashier.
		waitForStarted(again, UserInfoActivity.class);
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", payPassword());
	}

	@Test
	public void wrongCodeShortOrMismatchedPasswordIsRefused() throws Exception {
		logIn();
		ResetPayPswVerifyActivity verifyScreen = launch(ResetPayPswVerifyActivity.class);
		verifyScreen.findViewById(R.id.request_verify_code).performClick();
		waitFor("the SMS code", () -> server.lastSmsCode(PHONE) != null);
		((EditText) verifyScreen.findViewById(R.id.verify_password_input)).setText("000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
		verifyScreen.findViewById(R.id.verify_btn).performClick();
		waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code starts no next screen.
		assertNull(shadowOf(verifyScreen).getNextStartedActivity());

		// The same verify screen then takes the real code.
		verify(verifyScreen);
		Intent setIntent = waitForStarted(verifyScreen, SettingPayPasswordActivity.class);
		SettingPayPasswordActivity first = launch(setIntent);
		type((GridPasswordView) first.findViewById(R.id.pay_password_input), "654321");
		// The confirmation intent is kept so two separate confirmation screens can be launched
		// from it, one per refusal case.
		Intent againIntent = waitForStarted(first, SettingPayPasswordActivity.class);

		SettingPayPasswordActivity shortOne = launch(againIntent);
		// Five digits do not fill the grid, so confirm gives the format error.
		type((GridPasswordView) shortOne.findViewById(R.id.pay_password_input), "65432");
		shortOne.findViewById(R.id.confirm_btn).performClick();
		assertEquals(app().getString(R.string.pay_psw_format_error), ShadowToast.getTextOfLatestToast());

		SettingPayPasswordActivity mismatched = launch(againIntent);
		type((GridPasswordView) mismatched.findViewById(R.id.pay_password_input), "123450");
		mismatched.findViewById(R.id.confirm_btn).performClick();
		assertEquals(app().getString(R.string.change_password_wrong_error), ShadowToast.getTextOfLatestToast());
		// A mismatch finishes the confirmation screen. Passing its result code back to the first
		// screen clears that screen's grid so the password can be entered again.
		assertTrue(mismatched.isFinishing());
		shadowOf(first).receiveResult(againIntent, shadowOf(mismatched).getResultCode(), null);
		assertEquals("", ((GridPasswordView) first.findViewById(R.id.pay_password_input)).getPassWord());
		// The stored password is still the one held before the test.
		assertEquals("123456", payPassword());
		// No refusal let a reset request reach the server.
		assertNull(server.lastRequest("resetPayPass"));
	}
}
