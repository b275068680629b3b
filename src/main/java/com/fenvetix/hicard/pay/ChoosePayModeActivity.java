/*
 * Shows the activity_choose_pay_mode layout and tells the Umeng push agent the app has started; it
 * does nothing else.
 */
package com.fenvetix.hicard.pay;

import android.os.Bundle;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.umeng.message.PushAgent;

public class ChoosePayModeActivity extends FontActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pay_mode);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
}
