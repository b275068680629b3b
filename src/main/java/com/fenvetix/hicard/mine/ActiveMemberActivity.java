/*
 * Presents the membership offer with three routes: pay to open a card in RechargeActivity, enter
 * an invitation code in VerifyInvitationCode, or share in ShareFriendsActivity.
 * HiCardApplication.hasActiveMember is true from onCreate until onDestroy clears it. Each onResume
 * sends a request whose result, handled by the inner OpenCard callback, replaces the default price
 * and fills the offer texts. The back key and the active button send the user to the Mine tab
 * through HiCardApplication.gotoMineTab.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.OpenCardResponse;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ActiveMemberActivity extends FontActivity implements View.OnClickListener{
	private static final String TAG = "ActiveMemberActivity";
	private TextView active_member_share_text;
	private Button activeBtn;
	/**
	 * Price forwarded as an intent extra to the payment and invitation screens; it stays 300 until
	 * a valid response replaces it.
	 */
	private String money = "300";
	private RelativeLayout active_member_open;
	private RelativeLayout active_member_active;
	private RelativeLayout active_member_share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Global flag paired with the reset in onDestroy, so it stays true for the lifetime of
		// this instance.
		HiCardApplication.hasActiveMember = true;
		setContentView(R.layout.activity_active_member);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack =(ImageView) findViewById(R.id.button_back);
		// The back button is hidden, so the user leaves through the back key or the active button;
		// its click handler is still registered.
		mButtonBack.setVisibility(View.INVISIBLE);
		mButtonBack.setOnClickListener(this);
		
		TextView mTitleView = (TextView) findViewById(R.id.textview_title);
		mTitleView.setText("成为黑卡会员");
		
		active_member_share_text = (TextView) findViewById(R.id.active_member_share_text);
		
		activeBtn = (Button) findViewById(R.id.active_btn);
		activeBtn.setOnClickListener(this);
		
		active_member_open = (RelativeLayout) findViewById(R.id.active_member_open);
		active_member_open.setOnClickListener(this);

		active_member_active = (RelativeLayout) findViewById(R.id.active_member_active);
		active_member_active.setOnClickListener(this);
		
		active_member_share = (RelativeLayout) findViewById(R.id.active_member_share);
		active_member_share.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so price and texts are fetched again whenever the screen comes
		// back into view.
		initOpenCard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HiCardApplication.hasActiveMember = false;
	}
	
	private void initOpenCard(){
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		BaseHttpTask brandsHttpTask = new BaseHttpTask(this,HttpAPI.getadsUrl(), requestParams, new OpenCard(),true);
		brandsHttpTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.active_member_open:
			Intent openIntent = new Intent(this,RechargeActivity.class);
			openIntent.putExtra("isRecharge", true);
			// Forwards the current money value, which is still 300 if no valid response has
			// arrived.
			openIntent.putExtra("money", money);
			openIntent.putExtra("isActive", true);
			startActivity(openIntent);
			break;
		case R.id.active_member_active:
			Intent intent = new Intent(this, VerifyInvitationCode.class);
			intent.putExtra("isFromActiveMember", true);
			intent.putExtra("money", money);
			startActivity(intent);
			break;
		case R.id.active_member_share:
			Intent shareIntent = new Intent(this,ShareFriendsActivity.class);
			shareIntent.putExtra("isFromActiveMember", true);
			startActivity(shareIntent);
			break;
		case R.id.active_btn:
			HiCardApplication.gotoMineTab(this);
			break;
		case R.id.button_back:
			HiCardApplication.gotoMineTab(this);
			// Unlike active_btn, the back button also finishes this screen after switching tabs.
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: it switches to the Mine tab and returns true without calling
		// super, so the default finish does not run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			HiCardApplication.gotoMineTab(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Callback for the open-card request; as an inner class it writes the outer money field and
	 * views directly.
	 */
	private class OpenCard implements HandleRequestInterface{

		@Override
		public void handleRequestResult(String jsonResponse) {
			OpenCardResponse bean = GsonUtil.jsonToBean(jsonResponse, OpenCardResponse.class);
			// All three checks must pass; otherwise money keeps its previous value and the views
			// keep their texts.
			if (bean != null && bean.isSuccess() && bean.getData() != null) {
				OpenCardResponse.OpenCardItem login =bean.getData();
				// For example, a money of 200 fills the member-money view with 200 followed by the
				// fixed suffix, and the next open or invite click forwards 200.
				money = login.getMoney();
				
				active_member_share_text.setText("邀请"+login.getOpenNum()+"个好友0元开卡");
				
				((TextView) findViewById(R.id.active_opencard_member_money)).setText(money+"元即可成为黑卡会员.");
				((TextView) findViewById(R.id.active_opencard_member_prompt)).setText(login.getContent());
				// The active button is made clickable only here, after valid data has arrived.
				activeBtn.setClickable(true);
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			ToastUtil.show(ActiveMemberActivity.this, R.string.network_unavailable);
		}

		@Override
		public void refreshFailed() {
			
		}
		
	}
}
