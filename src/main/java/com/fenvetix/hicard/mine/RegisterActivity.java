/*
 * Collects a phone number, an SMS code and a login password for registration. The VerifyPhoneView
 * callback and the password TextWatcher both call updateConfirmButton, which enables and colours
 * the confirm button only while phone and code look valid and the password is long enough. A click
 * runs checkInputValue to recheck the fields with toasts, then a BaseHttpTask posts phone, code
 * and password to the register URL with this activity as the handler. handleRequestResult parses a
 * BaseResponse and closes the screen on success.
 */
package com.fenvetix.hicard.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.VerifyPhoneView;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册：手机号、短信验证码(注册类型)和登录密码，成功后回到登录页
 */
public class RegisterActivity extends FontActivity implements View.OnClickListener, HandleRequestInterface {

	private static final String TAG = "RegisterActivity";
	private EditText passwordInputText;
	private Button confirm_btn;
	private VerifyPhoneView verifyPhoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
		textViewTitle.setText(R.string.register_title);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		// This must come after setOnClickListener, which makes the view clickable again.
		confirm_btn.setClickable(false);

		// 默认验证码类型1即注册
		verifyPhoneView = (VerifyPhoneView) findViewById(R.id.verify_phone_view);
		verifyPhoneView.setTextChangeCallBack(new VerifyPhoneView.TextChangeCallBack() {

			@Override
			public void onTextChangeListener(VerifyPhoneView.TextChangeState state) {
				updateConfirmButton(state == VerifyPhoneView.TextChangeState.Valid);
			}
		});
		passwordInputText = (EditText) findViewById(R.id.password_input);
		passwordInputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The phone view's state is read again here, because a password change does not
				// fire the view's own callback.
				updateConfirmButton(verifyPhoneView.isVerifyNumber());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 与登录页一致：密码至少6位时按钮可点
	 */
	private void updateConfirmButton(boolean phoneAndCodeValid) {
		// length() > 5 means at least six characters after trimming: "12345" keeps the button grey
		// and "123456" enables it.
		if (phoneAndCodeValid && passwordInputText.getText().toString().trim().length() > 5) {
			confirm_btn.setClickable(true);
			confirm_btn.setBackgroundResource(R.drawable.mm_purple_btn);
		} else {
			confirm_btn.setClickable(false);
			confirm_btn.setBackgroundResource(R.drawable.duihuan_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.confirm_btn:
			// checkInputValue applies the password format rule from Util, which the button state
			// does not check.
			if (checkInputValue()) {
				ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("phone", verifyPhoneView.getPhoneNumber()));
				requestParams.add(new BasicNameValuePair("code", verifyPhoneView.getVerifyCode()));
				requestParams.add(new BasicNameValuePair("password", passwordInputText.getText().toString().trim()));
				BaseHttpTask registerHttpTask = new BaseHttpTask(this, HttpAPI.getRegisterUrl(), requestParams, this);
				registerHttpTask.execute();
			}
			break;
		default:
			break;
		}
	}

	// 检查输入值
	private boolean checkInputValue() {
		boolean isValid = false;
		// Password checks run only after phone and code pass; otherwise false is returned without
		// a password toast here.
		if (verifyPhoneView.checkPhoneAndCodeValid()) {
			if (Util.isEmptyOrNull(passwordInputText.getText().toString().trim())) {
				Toast.makeText(this, R.string.register_password_empty_error, Toast.LENGTH_SHORT).show();
				passwordInputText.requestFocus();
			} else if (!Util.isValidPassword(passwordInputText.getText().toString().trim())) {
				Toast.makeText(this, R.string.register_password_format_error, Toast.LENGTH_SHORT).show();
				passwordInputText.requestFocus();
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public void handleRequestResult(String result) {
		// If parsing yields null, control falls through to the generic failure toast.
		BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
		if (response != null && response.isSuccess()) {
			ToastUtil.show(this, "注册成功！");
			finish();
		} else if (response != null && response.getMsg().getMes() != null) {
			ToastUtil.show(this, response.getMsg().getMes());
		} else {
			ToastUtil.show(this, "注册失败！");
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		ToastUtil.show(this, R.string.network_unavailable);
	}

	@Override
	public void refreshFailed() {
		// Only the failure toast is shown; the activity stays open with its input, so the user can
		// try again.
		ToastUtil.show(this, "注册失败！");
	}
}
