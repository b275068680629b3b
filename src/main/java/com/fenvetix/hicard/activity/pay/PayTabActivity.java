/*
 * Sets up the pay screen's title bar and two buttons. Back closes the screen. The order-input
 * button starts PayInputOrderActivity without finishing this one, so pressing back there returns
 * here.
 */
package com.fenvetix.hicard.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.umeng.message.PushAgent;

/**
 * 支付：扫码支付页，可改为手动输入订单号
 */
public class PayTabActivity extends BaseGotoActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_tab);
		// Reports an app start to the Umeng push agent each time this screen is created.
		PushAgent.getInstance(this).onAppStart();
		((TextView) findViewById(R.id.textview_title)).setText("支付");
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		Button input_order_btn = (Button) findViewById(R.id.input_order_btn);
		input_order_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two views given this listener in onCreate reach here; any other id falls
		// through and is ignored.
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.input_order_btn:
			startActivity(new Intent(this, PayInputOrderActivity.class));
			break;
		}
	}
}
