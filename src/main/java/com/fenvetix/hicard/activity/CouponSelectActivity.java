/*
 * Lets the user pick one coupon for an order and returns the choice to the calling activity as a
 * result. The caller supplies shop_id and order_id, which are used to fetch usable coupons. It may
 * also supply couponId, which marks the matching coupon as chosen when the list arrives. Tapping a
 * row records the item and tells the adapter its position. The back arrow, the confirm button and
 * the hardware back key all end in gotoPayConfirm. That method returns RESULT_OK with the coupon's
 * id and money only if the recorded item's select flag is set, and RESULT_CANCELED otherwise.
 */
package com.fenvetix.hicard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.CouponSelectListAdapter;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.CouponsBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

public class CouponSelectActivity extends BaseGotoActivity implements View.OnClickListener, RequestResultCallBack {
	
	private final static String TAG = CouponSelectActivity.class.getSimpleName();
	
	private ListView couponListView = null;
	private Button coupon_btn = null;
	private CouponSelectListAdapter adapter = null;
	private int couponId;
	private CouponsBean.CouponsItem item;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_select);
		PushAgent.getInstance(this).onAppStart();
		// -1 means no coupon is preselected; requestSucceed checks for it before searching.
		couponId = getIntent().getIntExtra("couponId", -1);
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);	
		coupon_btn = ((Button)findViewById(R.id.coupon_btn));
		coupon_btn.setOnClickListener(this);
		((TextView) findViewById(R.id.textview_title)).setText("优惠券");
		
		couponListView = (ListView) findViewById(R.id.coupon_list);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Every tap replaces the remembered item, but gotoPayConfirm uses it only while
				// its select flag is set.
				item = (CouponsBean.CouponsItem) adapter.getItem(arg2);
				adapter.setmPosition(arg2);
			}
		});
		initData();
	}


	@Override
	public void initData() {
		UserManager.requestCodecouponsData(this, getIntent().getStringExtra("shop_id"), getIntent().getStringExtra("order_id"),this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			// The back arrow and the confirm button share one path, so both return the current
			// choice.
			case R.id.button_back:
			case R.id.coupon_btn:
				gotoPayConfirm();
				break;
		}
	}


	private void gotoPayConfirm() {
		// A null adapter means no coupon list was ever shown, so nothing can have been chosen.
		if (adapter == null || item == null || !item.isSelect()) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			// The extras go into the launching intent, which is returned as the result, so the
			// caller's own extras come back beside id and num.
			getIntent().putExtra("id", item.getId());
			getIntent().putExtra("num", item.getMoney());
			setResult(Activity.RESULT_OK, getIntent());
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			gotoPayConfirm();
			// Returning true stops default back handling, so the result set in gotoPayConfirm
			// stands.
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}
	@Override
	public void requestSucceed(Object data) 
	{
		if (data instanceof CouponsBean) {
			CouponsBean response = (CouponsBean) data;
			if (response.getData() != null && response.getData().size() > 0 ) {
				if (couponId != -1) {
					for (int i = 0; i < response.getData().size(); i++) {
						// The first coupon whose id equals couponId is marked and remembered; with
						// ids 5, 7, 9 and couponId 7 the second is chosen, so confirming at once
						// returns it.
						if (Integer.valueOf(response.getData().get(i).getId()) == couponId) {
							response.getData().get(i).setSelect(true);
							item = response.getData().get(i);
							break;
						}
					}
				}
				adapter = new CouponSelectListAdapter(this, response.getData());
				couponListView.setAdapter(adapter);
			} else {
				// The adapter stays null here, so leaving the screen returns RESULT_CANCELED.
				ToastUtil.show(this, "您还没有可用优惠券");
			}
		}
	}

	@Override
	public void requestFailed(Object reason) 
	{
	}

	@Override
	public void refreshFailed() 
	{
		// A failed refresh sends the user to the login screen.
		IntentManager.intentLoginActivity(this);
	}
}
