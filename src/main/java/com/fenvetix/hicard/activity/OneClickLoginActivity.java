/*
 * A phone-and-SMS-code login sheet that slides in from the bottom and reports back through
 * setResult: REQUEST_REFRESH_CODE after a login and profile refresh, and CANCEL_REFRESH_CODE when
 * dismissed. A TextWatcher on both fields enables the code button for an 11-character phone while
 * no countdown runs. It enables the login button only for an 11-character phone with a 6-character
 * code. Asking for a code starts MyCountTimer and calls SMSManager with VerifyPhone. Login goes
 * through UserManager.requestLogin with this activity as the callback. A returned LoginBean fills
 * and saves the shared UserBean, then fetches the profile through mHandler, and only that
 * handler's what 100 closes the screen.
 */
package com.fenvetix.hicard.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.LoginBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.SMSManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.AliasUtils;
import com.fenvetix.hicard.utils.InputUtil;
import com.fenvetix.hicard.utils.MyCountTimer;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.utils.VerifyUtils;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.message.PushAgent;

public class OneClickLoginActivity extends BaseGotoActivity implements
		View.OnClickListener, RequestResultCallBack, TextWatcher {
	private static final String TAG = OneClickLoginActivity.class
			.getSimpleName();
	private EditText phoneInputText;
	private EditText passwordInputText;
	private Button loginBtn;
	private Button request_verify_code;
	/**
	 * Preference key under which the trimmed phone is saved after a login and read back in
	 * onCreate.
	 */
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	private String mPhone;
	/**
	 * Result codes returned to the caller: the first after a login succeeds, the second when the
	 * sheet is dismissed.
	 */
	public static final int REQUEST_REFRESH_CODE = 10000;
	public static final int CANCEL_REFRESH_CODE = 10001;
	/**
	 * Null until the first valid code request. onTextChanged checks for null, and VerifyPhone only
	 * runs after the timer has been assigned.
	 */
	private MyCountTimer timeCount;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneclicklogin);
		PushAgent.getInstance(this).onAppStart();
		setEnterSwichLayout();
		initTitle();
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		// Starts disabled; only onTextChanged enables it.
		loginBtn.setClickable(false);
		
		phoneInputText = (EditText) findViewById(R.id.phone_input);
		phoneInputText.addTextChangedListener(this);
		passwordInputText = (EditText) findViewById(R.id.password_input);
		passwordInputText.addTextChangedListener(this);
		request_verify_code = (Button) findViewById(R.id.request_verify_code);
		request_verify_code.setOnClickListener(this);

		// The saved phone is restored to pre-fill the form; the code field starts empty.
		mPhone = PreferenceUtil.getStringData(this, PHONE);
		// The text watchers are already attached, so this setText fires onTextChanged, and a saved
		// 11-character phone enables the code button straight away.
		phoneInputText.setText(mPhone);
		// The code field is always empty at this point, so it takes focus first, and the phone
		// field takes focus over it only when no phone was restored.
		if (TextUtils.isEmpty(passwordInputText.getText().toString().trim())) {
			passwordInputText.requestFocus();
		}
		if (TextUtils.isEmpty(phoneInputText.getText().toString().trim())) {
			phoneInputText.requestFocus();
		}
	}

	private void initTitle() {
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		// The back arrow is hidden, and the text back button closes the sheet instead.
		mButtonBack.setVisibility(View.INVISIBLE);
		TextView mButtonBackText = (TextView) findViewById(R.id.button_back_text);
		mButtonBackText.setVisibility(View.VISIBLE);
		mButtonBackText.setOnClickListener(this);
		TextView mTitleText = (TextView) findViewById(R.id.textview_title);
		mTitleText.setText("一键登录");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.request_verify_code:
			// 获取验证码
			if (checkPhoneValid()) {
				// Each valid request makes a new timer and replaces the previous reference before
				// the SMS call.
				timeCount = new MyCountTimer(request_verify_code);
				timeCount.start();
				passwordInputText.requestFocus();
				SMSManager.requestRegisterVCode(this, phoneInputText.getText()
						.toString().trim(), "5", new VerifyPhone());
			}
			break;
		case R.id.login_btn:
			// The phone and code are checked again here even though the button is only clickable
			// when their lengths fit.
			if (checkLoginInput()) {
				UserManager.requestLogin(this, phoneInputText.getText()
						.toString().trim(), passwordInputText.getText()
						.toString().trim(), this);
			}
			break;
		case R.id.button_back_text:
			// Gives the same result as the hardware back key, and also hides the keyboard first.
			setResult(CANCEL_REFRESH_CODE);
			InputUtil.HideKeyboardForActivity(this);
			finish();
			break;
		}
	}

	/**
	 * Callback for the code request. Success leaves the countdown running, and both failure paths
	 * call timeCount.refresh().
	 */
	class VerifyPhone implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {
		}

		@Override
		public void requestFailed(Object result) {
			timeCount.refresh();
		}

		@Override
		public void refreshFailed() {
			timeCount.refresh();
		};
	}

	/**
	 * Returns true only for a non-empty phone that isValidPhoneNum accepts. An invalid phone is
	 * cleared, and that clearing fires the watcher and disables the code button.
	 */
	public boolean checkPhoneValid() {
		boolean valid = false;
		if (TextUtils.isEmpty(phoneInputText.getText().toString().trim())) {
			ToastUtil.show(this, R.string.register_phone_empty_error);
			phoneInputText.requestFocus();
		} else if (!VerifyUtils.isValidPhoneNum(phoneInputText.getText().toString()
				.trim())) {
			ToastUtil.show(this, R.string.register_phone_wrong_error);
			phoneInputText.setText("");
			phoneInputText.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Unlike checkPhoneValid, an invalid phone is kept in the field. The code is checked untrimmed
	 * with isEmptyOrNull.
	 */
	private boolean checkLoginInput() {
		boolean valid = false;
		if (TextUtils.isEmpty(phoneInputText.getText().toString().trim())) {
			ToastUtil.show(this, R.string.register_phone_empty_error);
			phoneInputText.requestFocus();
		} else if (!VerifyUtils.isValidPhoneNum(phoneInputText.getText().toString()
				.trim())) {
			ToastUtil.show(this, R.string.register_phone_wrong_error);
			phoneInputText.requestFocus();
		} else if (VerifyUtils.isEmptyOrNull(passwordInputText.getText()
				.toString())) {
			ToastUtil.show(this, R.string.register_password_empty_error);
			passwordInputText.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void requestSucceed(Object result) {
		// Results that are not a LoginBean are ignored. The user is saved before the profile
		// refresh, and the refresh reply goes to mHandler.
		if (result instanceof LoginBean) {
			LoginBean loginBean = (LoginBean) result;
			String phone = phoneInputText.getText().toString().trim();

			UserManager userManager = UserManager.getInstance(this);
			UserBean user = userManager.getUser();
			user.setId(loginBean.getId());
			// The stored password is the untrimmed code text, while the phone comes from the
			// server's LoginBean.
			user.setPassword(passwordInputText.getText().toString());
			user.setPhone(loginBean.getPhone());
			user.setAccess_token(loginBean.getAccess_token());
			user.setRefresh_token(loginBean.getRefresh_token());

			userManager.saveUserInfo();

			userManager.updateUserInfoFromServer(this, mHandler);

			AliasUtils.getInstance(this).AddAlias(user.getPhone());
			// The phone typed by the user, trimmed, is what onCreate restores next time.
			PreferenceUtil.saveStringData(this, PHONE, phone);
		}
	}

	@Override
	public void requestFailed(Object result) {

	}

	@Override
	public void refreshFailed() {

	}

	/**
	 * True for an 11-character trimmed phone with a code of any non-zero length. The 6-character
	 * rule is applied separately in onTextChanged.
	 */
	public boolean checkTextVerify() {
		if ((phoneInputText.getText().toString().trim().length() == 11)
				&& (passwordInputText.getText().toString().trim().length() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkPhoneVerify() {
		if (phoneInputText.getText().toString().trim().length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is consumed here so the caller gets CANCEL_REFRESH_CODE. Other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(CANCEL_REFRESH_CODE);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void setEnterSwichLayout() {
		// Replaces the base transition with a slide up from the bottom.
		SwitchLayout.getSlideFromBottom(this, false, null);
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pt__push_buttom_in,
				R.anim.pt__push_bottom_out);
	}
	
	/**
	 * Overridden so every close path plays the bottom animation, including the back key, the back
	 * text and a successful login.
	 */
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.pt__push_buttom_in,
				R.anim.pt__push_bottom_out);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// The code button stays disabled while a started countdown is running, even when the phone
		// is 11 characters.
		if (checkPhoneVerify()) {
			if (timeCount != null && timeCount.isStart()) {
				request_verify_code.setClickable(false);
				request_verify_code
						.setBackgroundResource(R.drawable.btn_default_unclick_style);
			} else {
				request_verify_code.setClickable(true);
				request_verify_code
						.setBackgroundResource(R.drawable.btn_default_click_style);
			}
		} else {
			request_verify_code.setClickable(false);
			request_verify_code
					.setBackgroundResource(R.drawable.btn_default_unclick_style);
		}

		if (checkTextVerify()) {
			// Login is enabled only when the code field holds 6 characters. For example, with an
			// 11-digit phone, typing a 6th code digit enables it, and a later edit to the phone
			// field keeps it enabled while the phone stays 11 digits.
			if (passwordInputText.getText().toString().trim().length() == 6) {
				loginBtn.setClickable(true);
				loginBtn.setBackgroundResource(R.drawable.btn_default_click_style);
			} else {
				loginBtn.setClickable(false);
				loginBtn.setBackgroundResource(R.drawable.btn_default_unclick_style);
			}
		} else {
			loginBtn.setClickable(false);
			loginBtn.setBackgroundResource(R.drawable.btn_default_unclick_style);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Receives the profile refresh started after login. Only what 100 sets the result and closes;
	 * 101 and 102 just show a toast and leave the form open.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				ToastUtil.show(OneClickLoginActivity.this, R.string.login_success);
				setResult(REQUEST_REFRESH_CODE);

				// The keyboard is hidden through the focused view's window token before the sheet
				// closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(OneClickLoginActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				break;
			case 101:
				ToastUtil.show(OneClickLoginActivity.this, R.string.update_user_failed);
				break;
			case 102:
				ToastUtil.show(OneClickLoginActivity.this, R.string.network_unavailable);
				break;
			}
		}

	};
}
