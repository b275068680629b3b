/*
 * Screen for editing the user's nickname that returns the saved value to its caller. The current
 * nickname arrives in the NICKNAME_KEY extra and prefills the field unless it equals the "未设置"
 * placeholder. A clear button appears only while the field has text. Save skips the server when
 * the text is empty or unchanged. Otherwise it calls UserManager.requestSetName, and on success
 * refreshes user info and finishes with NICKNAME_RESULTCODE carrying the new name.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SettingNicknameActivity extends BaseGotoActivity implements
		View.OnClickListener, RequestResultCallBack {
	public static final String NICKNAME_KEY = "nickname";
	// 设置昵称的请求码
	public static final int NICKNAME_REQUESTCODE = 1000;

	/**
	 * Result code that callers check to know the nickname changed; the new value is in the
	 * NICKNAME_KEY extra of the returned intent.
	 */
	public static final int NICKNAME_RESULTCODE = 1001;

	private TextView textview_title;

	private EditText input_order_code;

	// 标题
	private ImageView button_back;
	
	private TextView button_next;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_nickname);

		initTitle();

		input_order_code = (EditText) findViewById(R.id.input_order_code);
		// Toggles the soft keyboard after a 500 ms delay on a Timer thread, giving the layout time
		// to appear first.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
		input_order_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while the field holds at least one character and
				// is hidden, not removed, when it is empty.
				if (s.length() > 0) {
					input_order_clear_btn.setVisibility(View.VISIBLE);
				} else {
					input_order_clear_btn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		input_order_clear_btn = (ImageButton) findViewById(R.id.input_order_clear_btn);
		input_order_clear_btn.setOnClickListener(this);
		// The placeholder text is not copied into the field, so a user without a nickname starts
		// with an empty input.
		if (!getIntent().getStringExtra(NICKNAME_KEY).equals("未设置")) {
			input_order_code.setText(getIntent().getStringExtra(NICKNAME_KEY));
		}
		// Puts the cursor at the end of the passed nickname. Any exception from setSelection is
		// ignored, so the screen still opens.
		try {
			input_order_code.setSelection(getIntent()
					.getStringExtra(NICKNAME_KEY).length());
		} catch (Exception e) {

		}

	}

	private ImageButton input_order_clear_btn;

	// 初始化标题
	private void initTitle() {
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText(R.string.nickname);

		button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		button_next = (TextView) findViewById(R.id.button_next);
		button_next.setText(R.string.save);
		button_next.setVisibility(View.VISIBLE);
		button_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		case R.id.input_order_clear_btn:
			input_order_code.setText("");
			input_order_clear_btn.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.button_next:
			// Only whitespace counts as empty, so "  " is rejected with a toast.
			if (TextUtils.isEmpty(input_order_code.getText().toString().trim())) {
				ToastUtil.show(SettingNicknameActivity.this, "还没有输入昵称");
				return;
			}
			// Finishes without a request when the trimmed input equals the passed nickname, so the
			// caller gets no NICKNAME_RESULTCODE in that case.
			if(getIntent().getStringExtra(NICKNAME_KEY).equals(input_order_code.getText().toString().trim())){
				finish();
				return;
			}
			UserManager.requestSetName(SettingNicknameActivity.this,
					input_order_code.getText().toString().trim(),
					SettingNicknameActivity.this);
			break;
		}
	}

	@Override
	public void requestSucceed(Object result) {
		UserManager.getInstance(SettingNicknameActivity.this)
				.updateUserInfoFromServer(SettingNicknameActivity.this, null);
		ToastUtil.show(SettingNicknameActivity.this, "昵称修改成功！");
		// The new nickname is written into the launching intent and returned with it, so the
		// caller reads it under NICKNAME_KEY.
		setResult(NICKNAME_RESULTCODE, getIntent().putExtra(NICKNAME_KEY,
				input_order_code.getText().toString().trim()));
		finish();
	}

	@Override
	public void requestFailed(Object result) {
	}

	@Override
	public void refreshFailed() {
		// A session refresh failure sends the user to the login screen.
		IntentManager.intentLoginActivity(this);
	}
}
