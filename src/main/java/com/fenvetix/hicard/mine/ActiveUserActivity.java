/*
 * Shows the account-activation screen. onCreate fetches the open-card data once. The inner
 * OpenCard callback replaces the default amount of 300 and fills the amount and prompt texts.
 * Tapping the activate button opens RechargeActivity as an activation recharge for that amount,
 * and back simply closes the screen.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.OpenCardResponse;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.activity.pay.RechargeActivity;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ActiveUserActivity extends FontActivity implements View.OnClickListener{
	private static final String TAG = "ActiveUserActivity";
	private Button activeBtn;
	private String money = "300";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_user);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack =(ImageView) findViewById(R.id.button_back);
		
		mButtonBack.setOnClickListener(this);
		
		TextView mTitleView = (TextView) findViewById(R.id.textview_title);
		mTitleView.setText("账户激活");
		
		activeBtn = (Button) findViewById(R.id.active_btn);
		activeBtn.setOnClickListener(this);
		
		// Unlike the member screen, the request is sent only once in onCreate, not on each resume.
		initOpenCard();
	}
	
	private void initOpenCard(){
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		BaseHttpTask brandsHttpTask = new BaseHttpTask(this,HttpAPI.getadsUrl(), requestParams, new OpenCard(),true);
		brandsHttpTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.active_btn:
			Intent intent = new Intent(this,RechargeActivity.class);
			intent.putExtra("isRecharge", true);
			// Forwards whatever money holds at tap time, which is 300 if no valid response has
			// arrived.
			intent.putExtra("money", money);
			intent.putExtra("isActive", true);
			// finish() comes before startActivity; the payment screen still starts, and because
			// this one is finished, back from it does not return here.
			finish();
			startActivity(intent);
			break;
		case R.id.button_back:
			finish();
			break;
		}
	}
	
	private class OpenCard implements HandleRequestInterface{

		@Override
		public void handleRequestResult(String jsonResponse) {
			OpenCardResponse bean = GsonUtil.jsonToBean(jsonResponse, OpenCardResponse.class);
			// If any check fails, money and both texts stay unchanged.
			if (bean != null && bean.isSuccess() && bean.getData() != null) {
				OpenCardResponse.OpenCardItem login =bean.getData();
				money = login.getMoney();
				
				((TextView) findViewById(R.id.active_opencard_money)).setText("账户充值("+money+"元)");
				((TextView) findViewById(R.id.active_opencard_prompt)).setText(login.getPrompt());
				activeBtn.setClickable(true);
			}
		}

		/**
		 * Nothing is shown to the user when the network is unavailable.
		 */
		@Override
		public void handleNetworkUnavailable() {
			
		}

		@Override
		public void refreshFailed() {
			
		}
		
	}
}
