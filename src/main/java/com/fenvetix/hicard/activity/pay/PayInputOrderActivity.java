/*
 * Lets the user type an order code and opens PayConfirmActivity for it. A text watcher shows the
 * clear button only while the field has text. The editor listener reacts to the search action or
 * the Enter key: empty input gets a prompt, a logged-in user is sent on with the code, and anyone
 * else gets a reminder and the login screen. Back and the scan button both just close this screen.
 */
package com.fenvetix.hicard.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.OneClickLoginActivity;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入订单
 */
public class PayInputOrderActivity extends BaseGotoActivity implements View.OnClickListener{
	
	private Button use_scan_btn;//使用摄像头
	private EditText input_order_code;//输入订单输入框
	private ImageButton input_order_clear_btn;//一键删除
	private TextView textview_title;
	private ImageView button_back;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_order);
		initTitle();
		
		input_order_clear_btn = (ImageButton)findViewById(R.id.input_order_clear_btn);
		input_order_clear_btn.setOnClickListener(this);
		use_scan_btn = (Button)findViewById(R.id.use_scan_btn);
		use_scan_btn.setOnClickListener(this);
		input_order_code = (EditText)findViewById(R.id.input_order_code);
		
		// After 500 ms, a Timer thread calls toggleSoftInput, which flips the keyboard's current
		// state, so a keyboard already open at that moment would close.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                InputMethodManager imm = (InputMethodManager) getSystemService(  
                        INPUT_METHOD_SERVICE);  
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }  
        }, 500);  
		
		input_order_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides the clear button and any text shows it; until the first edit,
				// the layout's own visibility applies.
				if (TextUtils.isEmpty(s)) {
					input_order_clear_btn.setVisibility(View.GONE);
				} else {
					input_order_clear_btn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		input_order_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for IME actions, so it is checked before its key code is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (TextUtils.isEmpty(input_order_code.getText().toString().trim())) {
						ToastUtil.show(PayInputOrderActivity.this, "请输入订单号");
					} else {
						UserBean user = (UserBean) UserManager
								.getInstance(PayInputOrderActivity.this)
								.getUser();
						// A null user and a logged-out user are treated the same; both are sent to
						// OneClickLoginActivity.
						if (user != null&&user.isLogined()) {

							Intent intent = new Intent(PayInputOrderActivity.this, PayConfirmActivity.class);
							Bundle bundle = new Bundle();
							// The code is trimmed and prefixed with the letter w;
							// PayConfirmActivity reads this "result" extra as its tradeno.
							bundle.putString("result", "w"+input_order_code.getText().toString().trim());
							intent.putExtras(bundle);
							startActivity(intent);
						} else {

							Toast.makeText(PayInputOrderActivity.this,
									R.string.login_remind, Toast.LENGTH_SHORT)
									.show();
							Intent intent = new Intent(
									PayInputOrderActivity.this,
									OneClickLoginActivity.class);
							startActivity(intent);
						}
					}
					
					// Returning true consumes both handled keys so the editor does nothing more;
					// other actions fall through with false.
					return true;
				}
				return false;
			}
		});
		
	}
	
	private void initTitle() {
		// Must run after setContentView, since it looks up views in that layout.
		textview_title = (TextView)findViewById(R.id.textview_title);
		textview_title.setText(R.string.input_order);
		button_back = (ImageView)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
		// The scan button shares the back button's branch and only finishes this activity.
		case R.id.use_scan_btn:
			finish();
			break;
		case R.id.input_order_clear_btn:
			// Setting empty text fires onTextChanged, which hides this same clear button.
			input_order_code.setText("");
			break;
		}
	}

}
