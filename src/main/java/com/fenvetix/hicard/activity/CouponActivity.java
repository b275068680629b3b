/*
 * Shows the user's coupons in a paged list inherited from BaseListActivity and lets them redeem a
 * code typed into a text field. initData(page) asks UserManager for one page and passes this
 * activity as the callback, so results arrive in requestSucceed. That method builds the adapter
 * for page 1, appends later pages, or shows an empty-state hint. The redeem button is enabled only
 * while the field has text. A click clears the field and sends the code with a separate
 * ExchangeCode callback, whose reply text is shown in a hint dialog. The same field is also handed
 * to the list adapter.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.CouponListAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.CouponsBean;
import com.fenvetix.hicard.activity.bean.ExchangeCouponBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.umeng.message.PushAgent;

/** 
 * 优惠券
 */
public class CouponActivity extends BaseListActivity {
	private final static String TAG = CouponActivity.class.getSimpleName();
	private CouponListAdapter adapter;
	private EditText exchange_edit;
	private Button exchange_btn;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		PushAgent.getInstance(this).onAppStart();
		// Called after the layout is set and before listView, a base-class field, is first used
		// below.
		initListAndData();

		((TextView) findViewById(R.id.textview_title)).setText(R.string.my_coupon);
		
		listView.setDividerHeight(0);
		
		exchange_btn = ((Button) findViewById(R.id.exchange_btn));
		exchange_btn.setOnClickListener(this);
		// setOnClickListener makes a view clickable on Android, so disabling has to come after it;
		// the text watcher turns the button back on once text appears.
		exchange_btn.setClickable(false);
		
		exchange_edit = ((EditText) findViewById(R.id.exchange_edit));
		exchange_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, including the setText("") after a redeem, so clearing the
				// field always greys the button out again.
				if(TextUtils.isEmpty(s)){
					exchange_btn.setClickable(false);
					exchange_btn.setBackgroundResource(R.drawable.btn_default_unclick_style);
				}else{
					exchange_btn.setClickable(true);
					exchange_btn.setBackgroundResource(R.drawable.btn_default_click_style);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void initData(final int page) {
		// The page number goes out as a string (page 2 becomes "2"); replies come back to this
		// activity's requestSucceed.
		UserManager.requestCouponData(this, page + "", this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the redeem button is handled here.
		super.onClick(v);
		switch(v.getId()){
		case R.id.exchange_btn:
			String code = exchange_edit.getText().toString().trim();
			// Still needed although the button is disabled on empty text: "   " is not empty, so
			// it enables the button, but it trims to "", which shows the hint instead.
			if (TextUtils.isEmpty(code)){
				ToastUtil.show(this, R.string.coupon_empty_hint);
			}else{
				// Clearing before the request also disables the button through the watcher until a
				// new code is typed.
				exchange_edit.setText("");
				UserManager.requestChange(this, code, new ExchangeCode());
			}
			break;
		}
	}
	
	@Override
	public void requestSucceed(Object data) {
		super.requestSucceed(data);

		if (data instanceof CouponsBean) {
			CouponsBean response = (CouponsBean) data;
			if (response.getData() != null) {
				listView.setVisibility(View.VISIBLE);
				// Page 1 replaces the adapter, a page up to getTotal() appends, and anything past
				// it only toasts; with a total of 3, page 3 appends and page 4 shows the "nothing"
				// message.
				if(page == 1){
					pullToRefreshListView.setVisibility(View.VISIBLE);
					adapter = new CouponListAdapter(this, response.getData(), exchange_edit);
					listView.setAdapter(adapter);
					
				}else if(page <= response.getTotal())
					{
					adapter.addCouponListData(response.getData());
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.show(this, R.string.nothing);
				}
			} else {
				// A reply with null data hides the list and shows the no-coupon text instead.
				pullToRefreshListView.setVisibility(View.INVISIBLE);
				no_data.setVisibility(View.VISIBLE);
				no_data_hint.setText("您还没有优惠券");
			}
		}
	}

	/**
	 * Separate callback so redeem replies never reach the list's requestSucceed and are never
	 * treated as a coupon page.
	 */
	private class ExchangeCode implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object data) {
			if(data instanceof ExchangeCouponBean){
				ExchangeCouponBean response = (ExchangeCouponBean) data;
				// Only a non-empty reply string is shown; an empty one shows nothing.
				if(!TextUtils.isEmpty(response.getData())){
					new CustomDialog(CouponActivity.this, 
							response.getData(), null, CustomDialog.DialogStyle.Hint).show();
				}
			}
		}

		@Override
		public void requestFailed(Object data) {
			if (data != null && data instanceof ExchangeCouponBean) {
				ExchangeCouponBean response = (ExchangeCouponBean) data;
				// On failure the server's message text, if present, is shown in the same hint
				// dialog style.
				if (response != null && response.getMsg().getMes() != null) {
					new CustomDialog(CouponActivity.this, 
							response.getMsg().getMes(), null, CustomDialog.DialogStyle.Hint).show();
				}
			}
		}
		
		@Override
		public void refreshFailed() {
		}
		
	}
}
