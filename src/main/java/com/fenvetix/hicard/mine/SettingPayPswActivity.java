/*
 * Lets a logged-in user set a six-digit payment password after SMS verification. onCreate reads
 * the current user from UserManager, puts the user's phone into the VerifyPhoneView and switches
 * that view to the pay-password code type. The view's callback and the password watcher both drive
 * updateConfirmButton. A confirm click rechecks the fields and posts phone, code, password and
 * user id to the add-pay-password URL. A success reloads the user from the server and closes the
 * screen, while refreshFailed drops the stored user and opens LoginActivity.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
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
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.manager.UserManager;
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
 * 设置支付密码（登录后还没有支付密码时进入）：短信验证手机后提交6位数字支付密码
 */
public class SettingPayPswActivity extends FontActivity implements View.OnClickListener, HandleRequestInterface {

	private static final String TAG = "SettingPayPswActivity";
	private EditText pay_password_input;
	private Button confirm_btn;
	private VerifyPhoneView verifyPhoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pay_psw);
		// getUser() must be non-null here, since its phone number is read below.
		UserBean user = UserManager.getInstance(this).getUser();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView mTextTitle = (TextView) findViewById(R.id.textview_title);
		mTextTitle.setText("设置支付密码");
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		// This must come after setOnClickListener, which makes the view clickable again.
		confirm_btn.setClickable(false);

		verifyPhoneView = (VerifyPhoneView) findViewById(R.id.verify_phone_view);
		verifyPhoneView.setTextChangeCallBack(new VerifyPhoneView.TextChangeCallBack() {
			@Override
			public void onTextChangeListener(VerifyPhoneView.TextChangeState state) {
				updateConfirmButton(state == VerifyPhoneView.TextChangeState.Valid);
			}
		});
		verifyPhoneView.setPhoneNumber(user.getPhone());
		// Switches the SMS code request away from the view's default register type.
		verifyPhoneView.setVCodeType(VerifyPhoneView.PAY_PAS_VCODE);

		pay_password_input = (EditText) findViewById(R.id.pay_password_input);
		pay_password_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	 * 手机号、验证码位数正确且支付密码为6位时按钮可点
	 */
	private void updateConfirmButton(boolean phoneAndCodeValid) {
		// Needs exactly six characters after trimming: "12345" and "1234567" both keep the button
		// grey.
		if (phoneAndCodeValid && pay_password_input.getText().toString().trim().length() == 6) {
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
			if (checkInputValue()) {
				ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("phone", verifyPhoneView.getPhoneNumber()));
				requestParams.add(new BasicNameValuePair("code", verifyPhoneView.getVerifyCode()));
				requestParams.add(new BasicNameValuePair("password", pay_password_input.getText().toString().trim()));
				// The user is read from UserManager again at click time, and appending "" turns
				// its id into a decimal string.
				requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(getApplicationContext()).getUser().getId() + ""));
				BaseHttpTask addPayPassHttpTask = new BaseHttpTask(this, HttpAPI.getAddPayPassUrl(), requestParams, this);
				addPayPassHttpTask.execute();
			}
			break;
		default:
			break;
		}
	}

	// 检查输入值
	private boolean checkInputValue() {
		boolean inputValue = false;
		if (verifyPhoneView.checkPhoneAndCodeValid()) {
			if (Util.isEmptyOrNull(pay_password_input.getText().toString().trim())) {
				Toast.makeText(this, R.string.pay_psw_empty_error, Toast.LENGTH_SHORT).show();
				pay_password_input.requestFocus();
			} else if (!Util.isValidPayPassword(pay_password_input.getText().toString().trim())) {
				Toast.makeText(this, R.string.pay_psw_format_error, Toast.LENGTH_SHORT).show();
				pay_password_input.requestFocus();
			} else {
				inputValue = true;
			}
		}
		return inputValue;
	}

	@Override
	public void handleRequestResult(String result) {
		BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
		if (response != null && response.isSuccess()) {
			ToastUtil.show(this, "设置成功");
			// 支付密码状态由服务器刷新
			UserManager.getInstance(this).updateUserInfoFromServer(this, null);
			finish();
		} else if (response != null && response.getMsg().getMes() != null) {
			ToastUtil.show(this, response.getMsg().getMes());
		} else {
			ToastUtil.show(this, "设置失败！");
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		ToastUtil.show(this, R.string.network_unavailable);
	}

	@Override
	public void refreshFailed() {
		// This activity is not finished, so it stays below the login screen in the back stack.
		UserManager.getInstance(this).deleteUserInfo();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
}
