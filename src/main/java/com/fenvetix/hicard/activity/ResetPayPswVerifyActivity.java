/*
 * Drives the first step of resetting a forgotten pay password: it sends an SMS code to the stored
 * phone number and checks the code the user types. The phone comes from preferences, and the phone
 * and code fields feed onTextChanged, which enables or greys out the two buttons. A code request
 * starts a MyCountTimer on the request button, and the nested VerifyPhone callback resets that
 * timer when the request fails. When the server accepts the code, the activity's own
 * requestSucceed opens SettingPayPasswordActivity in reset mode with the phone and code.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.SMSManager;
import com.fenvetix.hicard.utils.MyCountTimer;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.StringUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.utils.VerifyUtils;
import com.umeng.message.PushAgent;

/**
 * 忘记支付密码的时候，重新设置支付密码
 */
public class ResetPayPswVerifyActivity extends BaseGotoActivity implements
		android.view.View.OnClickListener, TextWatcher, RequestResultCallBack {

	private static final String TAG = "ResetPayPswVerifyActivity";
	// 接口传值使用常量
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";

	private Button request_verify_code;

	/**
	 * Stays null until the first code request, so onTextChanged must null-check it before asking
	 * whether a countdown is running.
	 */
	private MyCountTimer timeCount;

	private TextView verify_phone_input;
	private EditText verify_password_input;

	private Button verify_btn;

	private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpaypassword_verify);
		PushAgent.getInstance(this).onAppStart();
		initTitle();
		verify_btn = (Button) findViewById(R.id.verify_btn);
		verify_btn.setOnClickListener(this);
		// This must come after setOnClickListener, because Android makes a view clickable when a
		// listener is set; the button stays inactive until onTextChanged sees both fields filled.
		verify_btn.setClickable(false);

		verify_phone_input = (TextView) findViewById(R.id.verify_phone_input);
		verify_phone_input.addTextChangedListener(this);

		verify_password_input = (EditText) findViewById(R.id.verify_password_input);
		verify_password_input.addTextChangedListener(this);

		request_verify_code = (Button) findViewById(R.id.request_verify_code);
		request_verify_code.setOnClickListener(this);

		// mPhone keeps the raw stored number for the SMS and check requests, while the field only
		// shows its conversionPhoneForShare form.
		mPhone = PreferenceUtil.getStringData(this, PHONE);
		verify_phone_input.setText(StringUtil.conversionPhoneForShare(mPhone));
		verify_password_input.requestFocus();
	}

	private void initTitle() {
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView mTextTitle = (TextView) findViewById(R.id.textview_title);
		mTextTitle.setText("重置支付密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		case R.id.request_verify_code:
			if (checkPhoneValid()) {
				// The countdown starts before the request is sent, so the button is locked at
				// once; VerifyPhone calls refresh() on failure to release it early.
				timeCount = new MyCountTimer(request_verify_code);
				timeCount.start();
				verify_password_input.requestFocus();
				SMSManager.requestRegisterVCode(ResetPayPswVerifyActivity.this,
						mPhone, "2", new VerifyPhone());
			}
			break;

		case R.id.verify_btn:
			if (checkLoginInput()) {
				// The typed code is trimmed here but was tested untrimmed in checkLoginInput, so a
				// code of only spaces passes the check and is sent as empty.
				SMSManager.requestCheckCode(ResetPayPswVerifyActivity.this,
						mPhone, verify_password_input.getText().toString()
								.trim(), "2", this);
			}
			break;
		}
	}

	public boolean checkPhoneValid() {
		if (TextUtils.isEmpty(verify_phone_input.getText().toString().trim())) {
			ToastUtil.show(this, R.string.register_phone_empty_error);
			verify_phone_input.requestFocus();
			return false;
		}
		return true;
	}

	private boolean checkLoginInput() {
		if (VerifyUtils.isEmptyOrNull(verify_password_input.getText()
				.toString())) {
			ToastUtil.show(this, R.string.register_password_empty_error);
			verify_password_input.requestFocus();
			return false;
		}
		return true;
	}

	// 获取验证码请求的回调
	class VerifyPhone implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {

		}

		@Override
		public void requestFailed(Object result) {
			// A failed request resets the countdown so the user can ask for a new code right away.
			// A server message is shown if present, otherwise a generic failure toast.
			timeCount.refresh();
			if (result != null && result instanceof BaseBean) {
				BaseBean response = (BaseBean) result;
				if (response != null && response.getMsg().getMes() != null) {
					ToastUtil.show(ResetPayPswVerifyActivity.this, response
							.getMsg().getMes());
				} else {
					ToastUtil.show(ResetPayPswVerifyActivity.this, "获取验证码失败");
				}
			}
		}

		@Override
		public void refreshFailed() {
			// A session refresh failure also resets the countdown instead of leaving the button
			// locked.
			timeCount.refresh();
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The request button is enabled only when the phone field is non-empty and no countdown is
		// running, for example phone shown and timer started gives grey and unclickable. The
		// verify button needs both fields non-empty.
		if (checkPhoneVerify()) {
			if (null != timeCount && timeCount.isStart()) {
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
			verify_btn.setClickable(true);
			verify_btn
					.setBackgroundResource(R.drawable.btn_default_click_style);
		} else {
			verify_btn.setClickable(false);
			verify_btn
					.setBackgroundResource(R.drawable.btn_default_unclick_style);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	// ====验证按钮点击判断和验证码按钮点击判断
	public boolean checkTextVerify() {
		if (verify_phone_input.getText().toString().trim().length() > 0
				&& verify_password_input.getText().toString().trim().length() > 0) {
			return true;
		}
		return false;
	}

	public boolean checkPhoneVerify() {
		if (verify_phone_input.getText().toString().trim().length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void requestSucceed(Object result) {
		// IS_SETTING is not put, so the next screen reads false and runs in reset mode.
		// IS_FROM_WHERE "2" makes it return to UserInfoActivity after success.
		Intent intent = new Intent(this, SettingPayPasswordActivity.class);
		intent.putExtra(SettingPayPasswordActivity.IS_FROM_WHERE, "2");
		intent.putExtra(SettingPayPasswordActivity.MPHONE, mPhone);
		intent.putExtra(SettingPayPasswordActivity.MCODE, verify_password_input
				.getText().toString().trim());
		startActivity(intent);
	}

	@Override
	public void requestFailed(Object result) {
		if (result != null && result instanceof BaseBean) {
			BaseBean response = (BaseBean) result;
			if (response != null && response.getMsg().getMes() != null) {
				ToastUtil.show(ResetPayPswVerifyActivity.this, response.getMsg()
						.getMes());
			} else {
				ToastUtil.show(ResetPayPswVerifyActivity.this, "设置失败！");
			}
		}
	}

	@Override
	public void refreshFailed() {
		// Failing to refresh the session sends the user to the login screen.
		IntentManager.intentLoginActivity(this);
	}
}
