package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.activity.pay.PayTabActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.PreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code, from Home through the Mine tab. */
public class OneClickLoginActivityTest extends AppTestCase {
	/** Types the phone number and asks for a code, as a user does; returns the code the phone got. */
	static String requestCode(OneClickLoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.phone_input)).setText(phone);
		login.findViewById(R.id.request_verify_code).performClick();
		// The code is sent by a request that finishes later; the server records it once it is
		// done.
		waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
		return server.lastSmsCode(phone);
	}

	/** Types the code into its field, which then holds the focus (the host's activity tracks it). */
	static void typeCode(OneClickLoginActivity login, String code) {
		EditText field = (EditText) login.findViewById(R.id.password_input);
		// Focus is set both on the view and on the shadow before the text. The text change then
		// happens while the code field is the focused view.
		field.requestFocus();
		shadowOf(login).setCurrentFocus(field);
		field.setText(code);
	}

	@Test
	public void smsLoginSavesTheUserAndMineShowsTheServersData() throws Exception {
		HomeActivity home = launch(HomeActivity.class);
		home.findViewById(R.id.textView_My).performClick();
		// Built through a controller so the test can pause and resume Mine later.
		ActivityController<MineTabActivity> mineScreen = Robolectric.buildActivity(MineTabActivity.class,
				waitForStarted(home, MineTabActivity.class)).setup();
		MineTabActivity mine = mineScreen.get();
		mine.findViewById(R.id.unlogin_layout).performClick();
		OneClickLoginActivity login = launch(waitForStarted(mine, OneClickLoginActivity.class));

		String code = requestCode(login, "13800000001");
		Button resend = (Button) login.findViewById(R.id.request_verify_code);
		assertFalse(resend.isEnabled());
		typeCode(login, code);
		assertTrue(login.findViewById(R.id.login_btn).isClickable());
		// Mine is paused before login, so resuming it later runs its reload of the user.
		mineScreen.pause();
		login.findViewById(R.id.login_btn).performClick();
		waitFor("login to finish", login::isFinishing);
		assertEquals(app().getString(R.string.login_success), ShadowToast.getTextOfLatestToast());

		// saved: a fresh start finds the user with the server's tokens and profile
		UserManager users = UserManager.getInstance(app());
		// A blank user replaces the one in memory, so loadUserInfo must read it back from storage.
		users.setUser(new UserBean());
		assertTrue(users.loadUserInfo());
		assertTrue(users.getUser().isLogined());
		assertEquals(server.store().user("13800000001").get("access_token").getAsString(),
				users.getUser().getAccess_token());
		assertEquals("小嗨", users.getUser().getName());

		// back on Mine, the summary comes from the server; Home's pay entry now opens the pay tab
		mineScreen.resume();
		waitFor("mine to show the user", () -> screenText(mine).contains("小嗨"));
		String text = screenText(mine);
		assertTrue(text, text.contains("500.00"));
		assertTrue(text, text.contains("¥ 1000.00"));
		assertFalse(mine.findViewById(R.id.unlogin_layout).isShown());
		home.findViewById(R.id.textView_Pay).performClick();
		assertNotNull(waitForStarted(home, PayTabActivity.class));
	}

	@Test
	public void codeFieldStartsEmptyAndLoginEnablesWhicheverFieldIsFilledLast() throws Exception {
		// A saved password must not fill the code field.
		PreferenceUtil.saveStringData(app(), "password", "hicard123");
		OneClickLoginActivity login = launch(OneClickLoginActivity.class);
		assertEquals("", ((EditText) login.findViewById(R.id.password_input)).getText().toString());
		// The code is typed before the phone; filling the phone last must still enable login.
		typeCode(login, "123456");
		((EditText) login.findViewById(R.id.phone_input)).setText("13800000001");
		assertTrue(login.findViewById(R.id.login_btn).isClickable());
	}

	@Test
	public void resendWaitsForTheCountdown() throws Exception {
		OneClickLoginActivity login = launch(OneClickLoginActivity.class);
		requestCode(login, "13800000001");
		Button resend = (Button) login.findViewById(R.id.request_verify_code);
		// At 30 s the countdown is still running and the button shows the time left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(resend.isEnabled());
		assertTrue(resend.getText().toString().startsWith("重新获取("));
		// By 61 s in all the countdown has ended and the button is back to its label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(resend.isEnabled());
		assertEquals(app().getString(R.string.get_verify_code), resend.getText().toString());
	}

	@Test
	public void badPhoneEmptyAndWrongCodeAreRefused() throws Exception {
		OneClickLoginActivity login = launch(OneClickLoginActivity.class);
		EditText phone = (EditText) login.findViewById(R.id.phone_input);

		// a bad number: refused on the spot, cleared, no code sent
		phone.setText("12345678901");
		login.findViewById(R.id.request_verify_code).performClick();
		assertEquals(app().getString(R.string.register_phone_wrong_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", phone.getText().toString());
		// No code request reaches the server for a refused number.
		assertNull(server.lastRequest("vCode"));

		// no code typed: login cannot be tapped, and the check refuses it
		String sent = requestCode(login, "13800000001");
		assertFalse(login.findViewById(R.id.login_btn).isClickable());
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(app().getString(R.string.register_password_empty_error), ShadowToast.getTextOfLatestToast());

		// a wrong code: the server's refusal is shown and nobody is logged in
		typeCode(login, sent.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.login_btn).performClick();
		waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(UserManager.getInstance(app()).getUser().isLogined());
	}
}
