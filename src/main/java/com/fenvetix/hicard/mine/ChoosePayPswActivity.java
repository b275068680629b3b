/*
 * Menu screen for the payment password with two rows. One opens ChangePayPasswordActivity to
 * change it using the old password, and the other opens FindPasswordActivity. Back closes the
 * menu. The chosen screen is started on top without finishing this one, so leaving it lands here
 * again.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;

/**
 * 修改支付密码选择
 */
public class ChoosePayPswActivity extends FontActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pay_psw);
		ImageView That_Back = (ImageView) findViewById(R.id.button_back);
		That_Back.setOnClickListener(this);
		TextView mTextTitle = (TextView)findViewById(R.id.textview_title);
		mTextTitle.setText("支付密码");
		RelativeLayout change_choose_layout = (RelativeLayout) findViewById(R.id.change_choose_layout);
		change_choose_layout.setOnClickListener(this);
		RelativeLayout find_choose_layout = (RelativeLayout) findViewById(R.id.find_choose_layout);
		find_choose_layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each row builds a plain explicit intent with no extras; any other id is ignored.
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.change_choose_layout:
			Intent change_intent = new Intent();
			change_intent.setClass(this, ChangePayPasswordActivity.class);
			startActivity(change_intent);
			break;
		case R.id.find_choose_layout:
			Intent find_intent = new Intent();
			find_intent.setClass(this, FindPasswordActivity.class);
			startActivity(find_intent);
			break;
		default:
			break;
		}
	}
}
