/*
 * Shows the login screen, refills the phone and password inputs from preferences, and lets the
 * login button be clicked only while the trimmed phone is 11 characters and the trimmed password
 * is longer than 5. A login click validates the input and hands it to LoginHttpTask, which calls
 * handlerLoginResult on the UI thread with the parsed response. On success the UserManager user is
 * updated and saved, and a user-info fetch is started that reports back through mHandler. A
 * background AddAliasTask also registers the push alias. mHandler then either finishes with
 * REQUEST_REFRESH_CODE or opens the payment-password screen; leaving by back returns
 * CANCEL_REFRESH_CODE.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.UserInfoBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.LoginBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.umeng.message.PushAgent;

public class LoginActivity extends FontActivity implements View.OnClickListener,
		TextWatcher {
	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Preference keys for prefilling the inputs; after each successful login the phone is
	 * rewritten and the password is reset to an empty string.
	 */
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	private EditText phoneInputText;
	private EditText passwordInputText;
	private Button loginBtn;

	// 登录成功时回传的ResultCode
	public static final int REQUEST_REFRESH_CODE = 10000;

	// 用户取消登录时回传的ResultCode
	public static final int CANCEL_REFRESH_CODE = 10001;

	/**
	 * Read from preferences in onCreate and used only to prefill the two inputs.
	 */
	private String mPhone;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView) this.findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		((TextView) this.findViewById(R.id.textview_title)).setText("登录");

		TextView forgetPasswordTextView = (TextView) findViewById(R.id.forget_password);
		forgetPasswordTextView.setOnClickListener(this);
		TextView register_tv = (TextView) findViewById(R.id.register_tv);
		register_tv.setOnClickListener(this);

		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		// 输入校验通过前不可点击
		loginBtn.setClickable(false);

		phoneInputText = (EditText) findViewById(R.id.phone_input);
		phoneInputText.addTextChangedListener(this);
		passwordInputText = (EditText) findViewById(R.id.password_input);
		passwordInputText.addTextChangedListener(this);

		/**
		 * 获取手机号及密码
		 */
		mPhone = PreferenceUtil.getStringData(this, PHONE, "");
		mPassword = PreferenceUtil.getStringData(this, PASSWORD, "");
		// setText fires onTextChanged, so the button state already matches the restored values;
		// this is why loginBtn must be assigned before these calls.
		phoneInputText.setText(mPhone);
		passwordInputText.setText(mPassword);
		// Focus goes to the first empty field. With a saved phone and an empty saved password,
		// which is what a successful login leaves behind, the password field gets focus.
		if (TextUtils.isEmpty(phoneInputText.getText().toString().trim())) {
			phoneInputText.requestFocus();
		} else if (TextUtils.isEmpty(passwordInputText.getText().toString()
				.trim())) {
			passwordInputText.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// The result is set before finish so the caller receives CANCEL_REFRESH_CODE; the
			// keyboard is then hidden through the view that still holds focus.
			setResult(CANCEL_REFRESH_CODE);
			this.finish();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				inputMethodManager.hideSoftInputFromWindow(focusedView
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.login_btn:
			if (checkLoginInput()) { // 校验输入后发起登录
				// The phone text is passed as typed while the password is trimmed; checkLoginInput
				// validated only the trimmed phone.
				LoginHttpTask loginTask = new LoginHttpTask(
						LoginActivity.this,
						phoneInputText.getText().toString(),
						passwordInputText.getText().toString().trim());
				loginTask.execute();
			}
			break;
		case R.id.register_tv:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_password:
			intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			intent.putExtra("isfromlogin", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: phone not empty, phone accepted by Util.isValidPhoneNum, password not
	 * empty. The first failure shows its toast, focuses that field and returns false. The password
	 * emptiness check does not trim, unlike checkTextVerify.
	 */
	private boolean checkLoginInput() {
		boolean ret = false;
		if (Util.isEmptyOrNull(phoneInputText.getText().toString().trim())) {
			Toast.makeText(this, R.string.register_phone_empty_error,
					Toast.LENGTH_SHORT).show();
			phoneInputText.requestFocus();
		} else if (!Util.isValidPhoneNum(phoneInputText.getText().toString()
				.trim())) {
			Toast.makeText(this, R.string.register_phone_wrong_error,
					Toast.LENGTH_SHORT).show();
			phoneInputText.requestFocus();
		} else if (Util.isEmptyOrNull(passwordInputText.getText().toString())) {
			Toast.makeText(this, R.string.register_password_empty_error,
					Toast.LENGTH_SHORT).show();
			passwordInputText.requestFocus();
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * A null result does nothing, and a failed result shows the server message. The activity is
	 * not finished here; finishing waits for mHandler after the user-info fetch.
	 */
	public void handlerLoginResult(LoginBean result) {
		if (result != null && result.isSuccess()) {
			String phone = phoneInputText.getText().toString().trim();
			// login success; save user info
			UserManager userManager = UserManager.getInstance(this);
			// The user object held by UserManager is updated in place and then persisted. The
			// password comes from the untrimmed field, while the phone comes from the response.
			UserBean user = userManager.getUser();
			user.setId(result.getId());
			user.setPassword(passwordInputText.getText().toString());
			user.setPhone(result.getPhone());
			user.setAccess_token(result.getAccess_token());
			user.setRefresh_token(result.getRefresh_token());
			userManager.saveUserInfo();

			// 从服务器获取用户信息
			userManager.updateUserInfoFromServer(this, mHandler);

			// 友盟推送的Alias
			new AddAliasTask(getApplicationContext(), "client_"
					+ user.getPhone(), "heikacust").execute();

			// 登录成功，保存手机号到本地
			PreferenceUtil.saveStringData(LoginActivity.this, PHONE, phone);
			// Only the phone is kept for the next prefill; the stored password is cleared.
			PreferenceUtil.saveStringData(LoginActivity.this, PASSWORD, "");
		} else if (result != null) {
			Toast.makeText(this, result.getMsg().getMes(), Toast.LENGTH_LONG)
					.show();
		}

	}
//处理用户信息的返回结果，未设置支付密码时跳转到设置支付密码
	 private Handler mHandler = new Handler() {

	       @Override
	       public void handleMessage(Message msg) {
	           super.handleMessage(msg);
	           // Only what == 100 is handled, with msg.obj taken as the user-info JSON string.
	           // Status 1 finishes with REQUEST_REFRESH_CODE. Otherwise a pay_pass_status of "1"
	           // does the same, and any other non-null value finishes without setting a result and
	           // opens SettingPayPswActivity. A null pay_pass_status shows the response message
	           // and keeps the screen open.
	           switch (msg.what) {
	               case 100:
	               {
	                   String jsonString = (String)msg.obj;
	                   UserInfoBean userInfoResponse = GsonUtil.jsonToBean(jsonString,UserInfoBean.class);
	                   if((userInfoResponse).getStatus() == 1)
	                   {
	                       setResult(REQUEST_REFRESH_CODE);
	                       finish();
	                       Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_LONG).show();
	                       break;
	                   }
	                   else if(userInfoResponse.getPay_pass_status() != null)
	                   {
	                       if(userInfoResponse.getPay_pass_status().equals("1"))
	                       {
	                           setResult(REQUEST_REFRESH_CODE);
	                           finish();
	                           Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_LONG).show();
	                           break;
	                       }else{
	                           finish();
	                           ToastUtil.show(LoginActivity.this, "登录成功！您还没有设置支付密码");
	                           Intent intent = new Intent(LoginActivity.this, SettingPayPswActivity.class);
	                           startActivity(intent);
	                       }

	                   }else{
	                   ToastUtil.show(LoginActivity.this, userInfoResponse.getMsg().getMes());
	               }
	                   break;
	           }

	           default:{
	               break;
	           }
	       }}};

	/**
	 * Registers the push alias off the UI thread. Any exception makes the result false, and
	 * onPostExecute only logs the outcome.
	 */
	public class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		Context mContext;
		String alias;
		String aliasType;

		public AddAliasTask(Context context, String aliasString,
				String aliasTypeString) {
			super();
			this.mContext = context;
			this.alias = aliasString;
			this.aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isAliasAddedSuccessfully = false;
			try {
				// The previous alias is read before adding the new one so it can be removed
				// afterwards. Removal and saving happen only when the add succeeds, so a failed
				// add leaves the old alias stored.
				String oldAlias = UserManager.getInstance(LoginActivity.this)
						.getAlias(mContext);

				PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);

				isAliasAddedSuccessfully = mPushAgent.addAlias(alias,
						aliasType);

				// 新旧alias不同时移除旧alias
				if (isAliasAddedSuccessfully) {
					// Case is ignored in this comparison: an old alias of "CLIENT_1" equal to the
					// new "client_1" is kept, not removed.
					if (oldAlias != null
							&& !oldAlias.equalsIgnoreCase(alias)) {

						mPushAgent.removeAlias(oldAlias, aliasType);
					}
					UserManager.getInstance(LoginActivity.this).saveAlias(
							mContext, alias);
				}
			} catch (Exception e) {
				isAliasAddedSuccessfully = false;
				e.printStackTrace();
			}

			return isAliasAddedSuccessfully;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
				Log.i("UMENG_PUSH", "alias was set successfully.");
			} else {
				Log.i("UMENG_PUSH", "alias was set failed.");
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs for edits in either field. For example, phone "13800000000" (11 characters)
		// with password "abc123" (6) enables the button, while "abc12" (5) disables it.
		if (checkTextVerify()) {
			loginBtn.setClickable(true);
			loginBtn.setBackgroundResource(R.drawable.mm_purple_btn);
		} else {
			loginBtn.setClickable(false);
			loginBtn.setBackgroundResource(R.drawable.duihuan_normal);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Only lengths are checked here; whether the phone is a valid number is left to
	 * checkLoginInput at click time.
	 */
	public boolean checkTextVerify() {
		if (phoneInputText.getText().toString().trim().length() == 11
				&& passwordInputText.getText().toString().trim().length() > 5) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets CANCEL_REFRESH_CODE and finishes before the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(CANCEL_REFRESH_CODE);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
