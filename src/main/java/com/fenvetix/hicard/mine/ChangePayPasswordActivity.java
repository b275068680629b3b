/*
 * Changes the payment password by combining old and new password fields with a phone verification
 * view that holds the user's phone number and an SMS code. The confirm button works only when both
 * password fields reach six characters and the verification view reports a valid state. That state
 * is rechecked from either the view's callback or edits to the fields. A click re-validates
 * everything and posts the new and old passwords, the phone, the user id and the code. The reply
 * is shown as a toast and success closes the screen; refreshFailed clears the stored user and
 * opens login.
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
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.VerifyPhoneView;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改支付密码
 */
public class ChangePayPasswordActivity extends FontActivity implements View.OnClickListener, HandleRequestInterface, TextWatcher{
 
	private static final String TAG = "ChangePayPasswordActivity";
	private EditText old_password_input;
	private EditText new_password_input;
	private Button confirm_btn;
	private VerifyPhoneView verifyPhoneView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pay_psw);
		UserManager userManager=UserManager.getInstance(this);
		// Loads stored user info first, so that getUser below returns the user whose phone number
		// seeds the verification view.
		userManager.loadUserInfo();
		UserBean  user=userManager.getUser();
		ImageView That_Back = (ImageView)findViewById(R.id.button_back);
		That_Back.setOnClickListener(this);
		TextView mTextTitle = (TextView)findViewById(R.id.textview_title);
		mTextTitle.setText(R.string.change_pay_password);
		confirm_btn = (Button)findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		// Must follow setOnClickListener, which would otherwise leave the button clickable.
		confirm_btn.setClickable(false);
		//手机tip密码验证
		verifyPhoneView=(VerifyPhoneView)findViewById(R.id.verify_phone_view);
		// Covers edits inside the verification view, while onTextChanged covers the password
		// fields. Each path also checks the other side, so the button reflects all three inputs
		// whichever changed last.
		verifyPhoneView.setTextChangeCallBack(new VerifyPhoneView.TextChangeCallBack() {
			@Override
			public void onTextChangeListener(VerifyPhoneView.TextChangeState paramTextChangeState) {
				if(paramTextChangeState==VerifyPhoneView.TextChangeState.Valid && checkTextVerify()){
					confirm_btn.setClickable(true);
					confirm_btn.setBackgroundResource(R.drawable.mm_purple_btn);
				}else{
					confirm_btn.setClickable(false);
					confirm_btn.setBackgroundResource(R.drawable.duihuan_normal);
				}
			}
		});
		
		// The phone is prefilled from the stored user rather than typed in.
		verifyPhoneView.setPhoneNumber(user.getPhone());
		verifyPhoneView.setVCodeType(2);
		old_password_input = (EditText)findViewById(R.id.old_password_input);
		old_password_input.addTextChangedListener(this);
		new_password_input = (EditText)findViewById(R.id.new_password_input);
		new_password_input.addTextChangedListener(this);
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
				requestParams.add(new BasicNameValuePair("n_password", new_password_input.getText().toString().trim()));
				requestParams.add(new BasicNameValuePair("o_password", old_password_input.getText().toString().trim()));
				// Phone and code are read back from the verification view at click time, not from
				// the stored user.
				requestParams.add(new BasicNameValuePair("phone", verifyPhoneView.getPhoneNumber()));
				requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(getApplicationContext()).getUser().getId()+ ""));
				requestParams.add(new BasicNameValuePair("code", verifyPhoneView.getVerifyCode()));
				// The result arrives asynchronously through this activity's HandleRequestInterface
				// methods.
				BaseHttpTask changePwHttpTask = new BaseHttpTask(ChangePayPasswordActivity.this, HttpAPI.getEditPayPassUrl(), requestParams, this);
				changePwHttpTask.execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * If succeed, show a success message and close this screen
	 * else, show failure message
	 */
	@Override
	public void handleRequestResult(String pResult) {
		BaseResponse response = GsonUtil.jsonToBean(pResult, BaseResponse.class);
		// A null from parsing counts as failure. The server message is shown when present;
		// otherwise a fixed failure text is shown.
		if (response == null || !response.isSuccess()) {
			if (response != null && response.getMsg().getMes() != null) {
				ToastUtil.show(this, response.getMsg().getMes());
			}else {
				ToastUtil.show(this, "修改失败！");
			}
		} else {
			ToastUtil.show(this, "修改成功！");
			finish();
		}
	}
	
	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(this,
				getResources().getString(R.string.network_unavailable),
				Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void refreshFailed() {
		UserManager.getInstance(ChangePayPasswordActivity.this)
				.deleteUserInfo();
		Intent intent = new Intent(ChangePayPasswordActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Mirrors the verification view's callback, but asks the view directly through
		// isVerifyNumber instead of receiving a state.
		if (checkTextVerify() && verifyPhoneView.isVerifyNumber()){
			confirm_btn.setClickable(true);
			confirm_btn.setBackgroundResource(R.drawable.mm_purple_btn);
		}else{
			confirm_btn.setClickable(false);
			confirm_btn.setBackgroundResource(R.drawable.duihuan_normal);
		}
	}

	// 检查输入值
		private boolean checkInputValue(){
			// Nothing below runs unless checkPhoneAndCodeValid passes. After that, the password
			// checks go in order and stop at the first failure with a toast.
			boolean inputValue = false;
			if (verifyPhoneView.checkPhoneAndCodeValid()) {
				if (Util.isEmptyOrNull(old_password_input.getText().toString().trim())) {
					Toast.makeText(ChangePayPasswordActivity.this, R.string.old_pay_psw_empty_error, Toast.LENGTH_SHORT).show();
					old_password_input.requestFocus();
				}else if (Util.isEmptyOrNull(new_password_input.getText().toString().trim())) {
					Toast.makeText(ChangePayPasswordActivity.this, R.string.new_pay_psw_empty_error, Toast.LENGTH_SHORT).show();
					new_password_input.requestFocus();
				}else if (!Util.isValidPayPassword(new_password_input.getText().toString().trim())) {
					Toast.makeText(ChangePayPasswordActivity.this, R.string.pay_psw_format_error, Toast.LENGTH_SHORT).show();
					new_password_input.requestFocus();
				}else if (new_password_input.getText().toString().trim().equals(old_password_input.getText().toString().trim())) {
					Toast.makeText(ChangePayPasswordActivity.this, R.string.old_and_new_password_consistent, Toast.LENGTH_SHORT).show();
				}else {
					inputValue = true;
				}
			}
			return inputValue;
		}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	public boolean checkTextVerify(){
	  // Each trimmed field needs six or more characters; for example "12345" fails and "123456"
	  // passes.
	  return (old_password_input.getText().toString().trim().length()>5&&new_password_input.getText().toString().trim().length()>5);
	}
}
