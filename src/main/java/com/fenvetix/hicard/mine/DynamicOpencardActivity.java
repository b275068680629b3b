/*
 * Screen for a user who still has to open a card: it shows the amount owed, the people invited so
 * far and a hint chosen by their count, and it accepts an invitation code. onCreate requests the
 * qyUsers data and keeps the answer in response for the invite-description button. onResume asks
 * UserManager to refresh the user through handler, then initData fills the views from the stored
 * user and the static lists on HiCardApplication. Codes go to the exchange service, and VerifyCode
 * handles the answers. Logins started here report back to onActivityResult under request code
 * 10000.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.MainActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.ExchangeCouponBean;
import com.fenvetix.hicard.activity.bean.ShareItemBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.view.CustomDialog;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.fenvetix.hicard.view.ListViewForScrollView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DynamicOpencardActivity extends FontActivity implements
		View.OnClickListener, HandleRequestInterface {
	private final static String TAG = "DynamicOpencardActivity";
	private EditText opencard_verify_edit;
	private UserBean user;
	private ImageView shareImg;
	private Boolean shareImgChange = true;
	private LinearLayout shareLayout;
	private ListViewForScrollView shareListView;
	private TextView shareText, share_content_title, button_next;
	/**
	 * Stays null until the qyUsers answer arrives.
	 */
	private ShareItemBean response;
	private String pic, title, desc;
	private DynamicOpencardAdapter shareListAdapter;
	private TextView dynamic_opencard_money, opencard_text, opencard_text_hint;
	private LinearLayout opencard_share_list_layout;

	/**
	 * Passed to UserManager.updateUserInfoFromServer. Message 100 reloads the views, 101 clears
	 * the user and opens login for request code 10000, and 102 shows the no-network toast; any
	 * other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				initData();
				break;
			case 101:
				UserManager.getInstance(DynamicOpencardActivity.this)
						.deleteUserInfo();
				Intent mIntent = new Intent(DynamicOpencardActivity.this,
						LoginActivity.class);
				startActivityForResult(mIntent, 10000);
				break;
			case 102:
				ToastUtil
						.show(DynamicOpencardActivity.this, R.string.network_unavailable);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_opencard_share);
		PushAgent.getInstance(this).onAppStart();
		user = UserManager.getInstance(this).getUser();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		TextView textTitle = (TextView) findViewById(R.id.textview_title);
		textTitle.setText(R.string.dynamic_share);
		button_next = (TextView) findViewById(R.id.button_next);
		button_next.setText(R.string.invite_description);
		button_next.setOnClickListener(this);

		shareImg = (ImageView) findViewById(R.id.share_img);
		shareListView = (ListViewForScrollView) findViewById(R.id.share_listview);

		share_content_title = (TextView) findViewById(R.id.share_content_title);
		opencard_verify_edit = (EditText) findViewById(R.id.opencard_verify_edit);

		Button opencard_verify_btn = (Button) findViewById(R.id.opencard_verify_btn);
		opencard_verify_btn.setOnClickListener(this);
		TextView opencard_share_again = (TextView) findViewById(R.id.opencard_share_again);
		opencard_share_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		opencard_share_again.setOnClickListener(this);
		dynamic_opencard_money = (TextView) findViewById(R.id.dynamic_opencard_money);
		Button opencard_recharge = (Button) findViewById(R.id.opencard_recharge);
		opencard_recharge.setOnClickListener(this);
		opencard_text = (TextView) findViewById(R.id.opencard_text);
		opencard_text_hint = (TextView) findViewById(R.id.opencard_text_hint);

		opencard_share_list_layout = (LinearLayout) findViewById(R.id.opencard_share_list_layout);
		// The invite text for 邀请说明 comes with the invitees' answer, as on ShareFriendsActivity.
		if (user != null) {
			ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("ps", "50"));
			requestParams.add(new BasicNameValuePair("id", user.getId() + ""));
			new BaseHttpTask(this, HttpAPI.getqyUsersUrl(), requestParams, this, true).execute();
		}
	}

	protected void onResume() {
		super.onResume();
		// initData runs now with the stored user. If the refresh later posts message 100, it runs
		// again.
		UserManager.getInstance(this).updateUserInfoFromServer(this, handler);
		initData();
	}

	private void initData() {
		user = UserManager.getInstance(this).getUser();
		if (user != null) {
			// finish() only schedules closing, so the rest of the method still fills the views for
			// a normal user.
			if (user.isNormalUser()) {
				finish();
			}
			dynamic_opencard_money.setText(user.getOpen_money() + "元");
			// Because of operator precedence, this holds when yqs is non-null or when users has at
			// least one entry.
			if (HiCardApplication.yqs != null || HiCardApplication.users != null
					&& HiCardApplication.users.size() > 0) {
				// The adapter is built once. On later calls, including every onResume, the current
				// user is passed to addItemData on the existing adapter instead.
				if (shareListAdapter == null) {
					shareListAdapter = new DynamicOpencardAdapter(this, user);
					shareListView.setAdapter(shareListAdapter);
				} else {
					shareListAdapter.addItemData(user);
				}
				shareListView.setVisibility(View.VISIBLE);
				// users.size() is never negative, so the hint shows whenever users is non-null. It
				// is hidden only when this block was entered through yqs alone.
				if (HiCardApplication.users != null
						&& HiCardApplication.users.size() >= 0) {
					opencard_text_hint.setVisibility(View.VISIBLE);
					// One to four invitees pick the matching step text, so three gives
					// invite_friends_step_3. Zero, or five and more, fall to step_0.
					switch (HiCardApplication.users.size()) {
					case 1:
						opencard_text.setText(R.string.invite_friends_step_1);
						break;
					case 2:
						opencard_text.setText(R.string.invite_friends_step_2);
						break;
					case 3:
						opencard_text.setText(R.string.invite_friends_step_3);
						break;
					case 4:
						opencard_text.setText(R.string.invite_friends_step_4);
						break;
					default:
						opencard_text.setText(R.string.invite_friends_step_0);
						break;
					}
				}else{
					opencard_text_hint.setVisibility(View.GONE);
				}
			}
		} else {
			// With no stored user, login is opened for request code 10000, which onActivityResult
			// handles.
			UserManager.getInstance(this).deleteUserInfo();
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(mIntent, 10000);
		}
	}

	private void VerifyInvitationCode() {
		// Surrounding spaces are trimmed, so input of only spaces counts as empty and is not sent.
		String content = opencard_verify_edit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(this, R.string.coupon_empty_hint_2);
		} else {
			ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("user_id", UserManager
					.getInstance(this).getUser().getId() + ""));
			requestParams.add(new BasicNameValuePair("code", content));
			// A separate VerifyCode handler takes this answer, so it is never parsed as qyUsers
			// data by handleRequestResult.
			BaseHttpTask brandsHttpTask = new BaseHttpTask(this,
					HttpAPI.getExchangeUrl(), requestParams, new VerifyCode(), true);
			brandsHttpTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.opencard_recharge:
			intent = new Intent(this, RechargeActivity.class);
			intent.putExtra("isRecharge", true);
			// Passes the shown amount without its 元 suffix, so "100元" becomes "100".
			intent.putExtra("money", dynamic_opencard_money.getText()
					.toString().replace("元", ""));
			intent.putExtra("isDynamicOpencard", true);
			intent.putExtra("isActive", true);
			startActivity(intent);
			break;
		case R.id.opencard_share_again:
			intent = new Intent(this, ShareFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.opencard_verify_btn:
			VerifyInvitationCode();
			break;
		case R.id.share_list:
			if (shareImgChange) {
				shareImg.setBackgroundResource(R.drawable.share_list_up);
				shareLayout.setVisibility(View.VISIBLE);
				shareImgChange = false;
			} else {
				shareImg.setBackgroundResource(R.drawable.share_list_down);
				shareLayout.setVisibility(View.GONE);
				shareImgChange = true;
			}
			break;
		case R.id.button_next:
			// Before the qyUsers answer arrives there is no explanation list to pass on, so the
			// tap is ignored.
			if (response == null) {
				break;
			}
			intent = new Intent(this, InviteDescription.class);
			intent.putStringArrayListExtra("description",
					response.getExplain());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The invite text (qyUsers) for 邀请说明; a code exchange answers the VerifyCode handler.
	 */
	@Override
	public void handleRequestResult(String data) {
		response = GsonUtil.jsonToBean(data, ShareItemBean.class);
	}

	/**
	 * Handles the answer to an invitation-code exchange sent by VerifyInvitationCode.
	 */
	private class VerifyCode implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String data) {
			// The field is cleared before parsing, so the entered code is gone whatever the
			// outcome.
			opencard_verify_edit.setText("");
			String temp = "兑换失败！";
			ExchangeCouponBean backInviteVerifyResponse = GsonUtil
					.jsonToBean(data, ExchangeCouponBean.class);
			// Success needs both the success flag and a non-empty data text. Anything else,
			// including an answer that cannot be parsed, goes to the failure dialog.
			if (backInviteVerifyResponse != null && backInviteVerifyResponse.isSuccess()
					&& !TextUtils.isEmpty(backInviteVerifyResponse.getData())) {
				UserManager.getInstance(DynamicOpencardActivity.this)
						.updateUserInfoFromServer(DynamicOpencardActivity.this, handler);
				// With user_state 1, the opencard_succeed text is shown, MainActivity is brought
				// forward with CLEAR_TOP at HiCardApplication.tabPage, and this screen closes. Any
				// other state shows the server's data text and the screen stays.
				if(backInviteVerifyResponse.getUser_state()==1){
					temp = getResources().getString(R.string.opencard_succeed);
				}else{
					temp = backInviteVerifyResponse.getData();
				}
				ToastUtil.show(DynamicOpencardActivity.this, temp);
				if(backInviteVerifyResponse.getUser_state()==1){
					Intent intent = new Intent(DynamicOpencardActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("currentIndex",
							HiCardApplication.tabPage);
					startActivity(intent);
					DynamicOpencardActivity.this.finish();
				}
			} else {
				// The server's message replaces the default failure text only when the answer, its
				// msg and its mes are all present.
				if (backInviteVerifyResponse != null
						&& backInviteVerifyResponse.getMsg() != null
						&& backInviteVerifyResponse.getMsg().getMes() != null) {
					temp = backInviteVerifyResponse.getMsg().getMes();
				}
				new CustomDialog(DynamicOpencardActivity.this, temp,
						null, CustomDialog.DialogStyle.Hint).show();
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			ToastUtil.show(DynamicOpencardActivity.this, R.string.network_unavailable);
		}

		@Override
		public void refreshFailed() {
			UserManager.getInstance(DynamicOpencardActivity.this).deleteUserInfo();
			Intent mIntent = new Intent(DynamicOpencardActivity.this, LoginActivity.class);
			startActivityForResult(mIntent, 10000);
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
		UserManager.getInstance(this).deleteUserInfo();
		Intent mIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(mIntent, 10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login results: 10000 reloads the screen with the new user, and 10001 closes it and opens
		// MainActivity at tab index 3 with CLEAR_TOP.
		if (requestCode == 10000) {
			if (resultCode == 10000) {
				initData();
			}
			if (resultCode == 10001) {
				finish();
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("currentIndex", 3);
				startActivity(intent);
			}
		}
	}
}
