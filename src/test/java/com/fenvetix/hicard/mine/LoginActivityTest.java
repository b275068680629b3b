/*
 * Covers password login, registration followed by setting a pay password, resetting a forgotten
 * password and refusing bad input, all against the stub server. The file also holds helpers that
 * the other screen tests import. type sets a field, typeSmsCode presses a screen's request button
 * and types the code the server sent to that phone, and waitForToast blocks until the latest toast
 * matches. actions() joins the names of every request the server has seen, so a test can check
 * their order.
 */
package com.fenvetix.hicard.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.stub.server.ApiRequest;
import com.fenvetix.hicard.stub.server.ApiStore;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older version's password login: LoginActivity, RegisterActivity, SettingPayPswActivity, FindPasswordActivity. */
public class LoginActivityTest extends AppTestCase {

	/**
	 * Sets the text straight on the EditText, so input filters such as a maximum length still
	 * apply but no key events are sent.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for an SMS code with the screen's own button and types in the one the server sent. */
	static void typeSmsCode(Activity a, String phone) {
		// The screen must have a request_verify_code button and a verify_code field. The wait
		// blocks until the server has recorded a code for this phone.
		a.findViewById(R.id.request_verify_code).performClick();
		waitFor("the SMS code for " + phone, () -> server.lastSmsCode(phone) != null);
		type(a, R.id.verify_code, server.lastSmsCode(phone));
	}

	static void waitForToast(String text) {
		// Compares against the latest toast only, so an earlier toast with the same text still
		// counts if nothing has been shown since.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String actions() {
		// Names come in the order the server received them, separated by commas, for example
		// authorize,token,user.
		return server.requests().stream().map(ApiRequest::action).collect(Collectors.joining(","));
	}

	private static LoginActivity loginScreen() {
		return launch(LoginActivity.class);
	}

	private static void logInWith(LoginActivity login, String phone, String password) {
		type(login, R.id.phone_input, phone);
		type(login, R.id.password_input, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void passwordLoginAuthorizesThenTakesTokenAndReturns() {
		LoginActivity login = loginScreen();
		logInWith(login, "13800000001", "hicard123");
		// Login ends by finishing with REQUEST_REFRESH_CODE as its result code.
		waitFor("login to finish", login::isFinishing);
		assertEquals(LoginActivity.REQUEST_REFRESH_CODE, shadowOf(login).getResultCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_success),
				ShadowToast.getTextOfLatestToast());
		// A password login runs three requests in order: authorize, token and user. The token
		// request sends the password as client_secret, and UserManager keeps the access token the
		// store issued.
		assertTrue(actions().startsWith("authorize,token,user"));
		assertEquals("hicard123", server.lastRequest("token").get("client_secret"));
		assertEquals(ApiStore.text(server.store().user("13800000001"), "access_token"),
				UserManager.getInstance(login).getUser().getAccess_token());
		// the next login screen offers the saved phone; the password is not kept in the preferences
		LoginActivity again = loginScreen();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.phone_input)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.password_input)).getText().toString());
	}

	@Test
	public void registeredUserLogsInAndSetsAPayPassword() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.register_tv).performClick();
		RegisterActivity register = launch(waitForStarted(login, RegisterActivity.class));
		type(register, R.id.phone_input, "13900000009");
		typeSmsCode(register, "13900000009");
		// Registration asks for an SMS code of type 1.
		assertEquals("1", server.lastRequest("vCode").get("type"));
		type(register, R.id.password_input, "newpass9");
		register.findViewById(R.id.confirm_btn).performClick();
		waitFor("register to finish", register::isFinishing);
		assertEquals("newpass9", ApiStore.text(server.store().user("13900000009"), "password"));

		// a new card has no pay password yet: login goes on to set one
		logInWith(login, "13900000009", "newpass9");
		// Login finishes itself and opens the pay password screen with the phone already filled
		// in.
		SettingPayPswActivity setting = launch(waitForStarted(login, SettingPayPswActivity.class));
		assertTrue(login.isFinishing());
		assertEquals("13900000009", ((EditText) setting.findViewById(R.id.phone_input)).getText().toString());
		typeSmsCode(setting, "13900000009");
		// Setting the pay password asks for a code of type 2.
		assertEquals("2", server.lastRequest("vCode").get("type"));
		type(setting, R.id.pay_password_input, "135790");
		setting.findViewById(R.id.confirm_btn).performClick();
		waitFor("pay password to be set", setting::isFinishing);
		assertEquals("135790", ApiStore.text(server.store().user("13900000009"), "pay_password"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		LoginActivity login = loginScreen();
		logInWith(login, "", "hicard123");
		// An empty phone or an empty password is refused before any request, so no authorize
		// request reaches the server.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		logInWith(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("authorize"));

		logInWith(login, "13800000001", "wrongpass");
		// A wrong password is refused by the server, and the local user stays logged out.
		waitForToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(UserManager.getInstance(login).getUser().isLogined());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.forget_password).performClick();
		Intent intent = waitForStarted(login, FindPasswordActivity.class);
		assertTrue(intent.getBooleanExtra(FindPasswordActivity.ISFROMLOGIN, false));
		FindPasswordActivity find = launch(intent);
		type(find, R.id.phone_input, "13800000001");
		typeSmsCode(find, "13800000001");
		// MyCountTimer holds the button while the code is on its way
		assertFalse(find.findViewById(R.id.request_verify_code).isEnabled());
		// Forgotten-password codes are type 3.
		assertEquals("3", server.lastRequest("vCode").get("type"));
		type(find, R.id.password_input, "fresh123");
		find.findViewById(R.id.confirm_btn).performClick();
		waitFor("reset to finish", find::isFinishing);
		assertEquals("fresh123", ApiStore.text(server.store().user("13800000001"), "password"));

		// the new password logs in
		LoginActivity again = loginScreen();
		logInWith(again, "13800000001", "fresh123");
		waitFor("login to finish", again::isFinishing);
		assertEquals(LoginActivity.REQUEST_REFRESH_CODE, shadowOf(again).getResultCode());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		FindPasswordActivity find = launch(new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class)
				.putExtra(FindPasswordActivity.ISFROMLOGIN, true));
		type(find, R.id.phone_input, "13800000001");
		typeSmsCode(find, "13800000001");
		// Types a code that differs from the one sent: 000000, or 111111 if the server happened to
		// send 000000.
		type(find, R.id.verify_code, "000000".equals(server.lastSmsCode("13800000001")) ? "111111" : "000000");
		type(find, R.id.password_input, "fresh123");
		find.findViewById(R.id.confirm_btn).performClick();
		waitForToast("验证码错误");
		assertFalse(find.isFinishing());
		assertEquals("hicard123", ApiStore.text(server.store().user("13800000001"), "password"));
		// The findPw request is still sent; the server refuses the code, and the stored password
		// keeps its fixture value.
		assertNotNull(server.lastRequest("findPw"));
	}
}
