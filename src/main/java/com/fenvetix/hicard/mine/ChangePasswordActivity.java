/*
 * Lets a signed-in user change their login password. Two input fields decide whether the confirm
 * button works, and a click validates the trimmed inputs and posts them with the user id. The
 * server's reply is shown as a toast. The activity is its own click listener, the text watcher for
 * both fields and the request callback, so one instance drives the input checks, the request and
 * the result. On success the screen closes; when refreshFailed is reported, stored user info is
 * dropped and the login screen opens.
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
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends FontActivity implements View.OnClickListener, HandleRequestInterface, TextWatcher{
	
	private static final String TAG = "ChangePasswordActivity";
	private EditText old_password_input;
	private EditText new_password_input;
	/**
	 * Starts unclickable and is switched on and off by onTextChanged as the two fields change.
	 */
	private Button confirm_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		PushAgent.getInstance(this).onAppStart();
		ImageView That_Back = (ImageView)findViewById(R.id.button_back);
		That_Back.setOnClickListener(this);
		TextView mTextTitle = (TextView)findViewById(R.id.textview_title);
		mTextTitle.setText(R.string.change_password);
		confirm_btn = (Button)findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling has to come after it; otherwise
		// the button would accept taps before both fields hold six characters.
		confirm_btn.setClickable(false);
		old_password_input = (EditText)findViewById(R.id.old_password_input);
		// Both fields share this instance as their watcher, so an edit to either one rechecks
		// both.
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
			// The button's clickable state only checks length. checkInputValue still enforces
			// non-empty fields, the password format and that old and new differ.
			if (checkInputValue()) {
				ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("old_password", old_password_input.getText().toString().trim()));
				requestParams.add(new BasicNameValuePair("new_password", new_password_input.getText().toString().trim()));
				// The id comes from the user held by UserManager and is sent as text next to the
				// trimmed old and new values.
				requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(getApplicationContext()).getUser().getId()+ ""));
				// Runs asynchronously and reports back through handleRequestResult,
				// handleNetworkUnavailable or refreshFailed on this activity.
				BaseHttpTask changePwHttpTask = new BaseHttpTask(ChangePasswordActivity.this, HttpAPI.getChangePwUrl(), requestParams, this);
				changePwHttpTask.execute();
			}
			break;
		default:
			break;
		}
	}
	
	// 检查输入值
	private boolean checkInputValue(){
		// Checks run in order and stop at the first failure, which shows a toast and focuses the
		// offending field; this becomes true only when every check passes.
		boolean inputValue = false;
		if (Util.isEmptyOrNull(old_password_input.getText().toString().trim())) {
			Toast.makeText(ChangePasswordActivity.this, R.string.register_password_empty_error, Toast.LENGTH_SHORT).show();
			old_password_input.requestFocus();
		}else if (Util.isEmptyOrNull(new_password_input.getText().toString().trim())) {
			Toast.makeText(ChangePasswordActivity.this, R.string.register_password_empty_error, Toast.LENGTH_SHORT).show();
			new_password_input.requestFocus();
		}else if (!Util.isValidPassword(new_password_input.getText().toString().trim())) {
			Toast.makeText(ChangePasswordActivity.this, R.string.register_password_format_error, Toast.LENGTH_SHORT).show();
			new_password_input.requestFocus();
		}else if (new_password_input.getText().toString().trim().equals(old_password_input.getText().toString().trim())) {
			Toast.makeText(ChangePasswordActivity.this, R.string.old_and_new_password_consistent, Toast.LENGTH_SHORT).show();
			new_password_input.requestFocus();
		}else {
			inputValue = true;
		}
		return inputValue;
	}
	
	/**
	 * If succeed, show a success message and close this screen
	 * else, show failure message
	 */
	@Override
	public void handleRequestResult(String pResult) {
		// A reply that fails to parse gives null and is handled like a failed change.
		BaseResponse response = GsonUtil.jsonToBean(pResult, BaseResponse.class);
		if (response == null || !response.isSuccess()) {
			// Prefers the server's own message and falls back to a fixed failure text when there
			// is none.
			if (response != null && response.getMsg().getMes() != null) {
				Toast.makeText(this, response.getMsg().getMes(), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "密码修改失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "密码修改成功！", Toast.LENGTH_SHORT).show();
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
		// The stored user is cleared before the login screen starts; this screen itself is not
		// finished.
		UserManager.getInstance(ChangePasswordActivity.this)
				.deleteUserInfo();
		Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: "abc12" in either field (5 characters) keeps the button off with the grey
		// background. "abc123" in both fields (6 each) enables it with the purple one.
		if (checkTextVerify()){
			confirm_btn.setClickable(true);
			confirm_btn.setBackgroundResource(R.drawable.mm_purple_btn);
		}else{
			confirm_btn.setClickable(false);
			confirm_btn.setBackgroundResource(R.drawable.duihuan_normal);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	public boolean checkTextVerify(){
	  // Requires at least six characters in each field after trimming, so spaces alone never count
	  // toward the length.
	  return (old_password_input.getText().toString().trim().length()>5&&new_password_input.getText().toString().trim().length()>5);
	}
}
