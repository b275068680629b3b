/*
 * Shows the user's coupons in a paged, pull-to-refresh list and lets the user redeem a code. The
 * base refresh activity supplies the list views, the page counter and the request callback; this
 * class fills in how a page is fetched and how a reply is shown. A radio group switches between
 * two coupon states by setting the status sent with each request and reloading from page one.
 * Redemption uses a separate callback object, so its reply stays apart from list replies and is
 * shown in a dialog.
 */
package com.fenvetix.hicard.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvetix.hicard.BaseRefreshActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.CouponsResponse;
import com.fenvetix.hicard.mine.bean.ExchangeCouponResponse;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.util.CustomDialog;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 优惠券Activity
 */
public class CouponActivity extends BaseRefreshActivity {

	private static final String TAG = CouponActivity.class.getSimpleName();
	private EditText exchange_edit;
	private RadioGroup coupon_radio;
	private CouponListAdapter adapter;
	/**
	 * Status sent to the server: "1" for the rb_unused tab and "0" for rb_failed; it starts at
	 * "1".
	 */
	private String unused = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it exists when the base class's onCreate
		// runs; listView and the other inherited views are only used after that call.
		setContentView(R.layout.activity_coupon);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		TextView mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText(R.string.my_coupon);
		listView.setDividerHeight(0);
		Button exchange_btn = (Button) findViewById(R.id.exchange_btn);
		exchange_btn.setOnClickListener(this);
		// Set after setOnClickListener, which would otherwise make the button clickable again; the
		// text watcher enables it once the field is non-empty.
		exchange_btn.setClickable(false);
		exchange_edit = (EditText) findViewById(R.id.exchange_edit);
		exchange_edit.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Checks the raw text, so spaces alone enable the button; onClick then trims the
				// code and shows a hint if it is empty.
				if (TextUtils.isEmpty(s)) {
					exchange_btn.setClickable(false);
					exchange_btn.setBackgroundResource(R.drawable.duihuan_normal);
				} else {
					exchange_btn.setClickable(true);
					exchange_btn.setBackgroundResource(R.drawable.duihuan_selected);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		coupon_radio = (RadioGroup) findViewById(R.id.coupon_radio);
		coupon_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_unused:
							// Switching tabs restarts at page one, so handleRequestResult builds a
							// fresh adapter instead of appending to the other tab's list.
							page = 1;
							unused = "1";
							initData(page);
							break;
						case R.id.rb_failed:
							page = 1;
							unused = "0";
							initData(page);
							break;
						default:
							break;
						}
					}
				});
	}
	
	@Override
	public void initData(int p) {
		// Paging requests from the base class always use the status of the currently selected tab.
		initData(p, unused);
	}

	/**
	 * 获取优惠券数据
	 * @param p   页数
	 * @param u	     状态
	 */
	private void initData(int p, String u) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("p", p + ""));
		requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(getApplicationContext()).getUser().getId()+""));
		requestParams.add(new BasicNameValuePair("status", u));
		BaseHttpTask BillDetailbaseHttpTask = new BaseHttpTask(CouponActivity.this, HttpAPI.getCouponsUrl(), requestParams, this);
		BillDetailbaseHttpTask.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.exchange_btn:
			String code = exchange_edit.getText().toString().trim();
			if (TextUtils.isEmpty(code))
				ToastUtil.show(CouponActivity.this, R.string.coupon_empty_hint);
			else {
				// Clearing the field also fires the watcher, which disables the button until a new
				// code is typed.
				exchange_edit.setText("");
				ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("user_id", UserManager.getInstance(CouponActivity.this).getUser().getId() + ""));
				requestParams.add(new BasicNameValuePair("number", code));
				// ExchangeCode handles this reply, so it never reaches this activity's list
				// handler.
				BaseHttpTask task = new BaseHttpTask(CouponActivity.this, HttpAPI.getChangeUrl(), requestParams, new ExchangeCode());
				task.execute();
			}
			break;
		}
	}
	
	/**
	 * 兑换请求结果
	 *
	 */
	private class ExchangeCode implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String response) {
			// Starts with a fixed failure text. A server message replaces it on failure, and a
			// successful reply with non-empty data shows that data instead.
			String temp = "兑换失败！";
			ExchangeCouponResponse bean = GsonUtil.jsonToBean(response, ExchangeCouponResponse.class);
			if (bean == null || !bean.isSuccess() || TextUtils.isEmpty(bean.getData())) {
				if (bean != null && bean.getMsg().getMes() != null) {
					temp = bean.getMsg().getMes();
				}
			} else
				temp = bean.getData();
			new CustomDialog(CouponActivity.this, temp,null, CustomDialog.DialogStyle.Hint).show();
		}

		@Override
		public void handleNetworkUnavailable() {
			ToastUtil.show(CouponActivity.this, R.string.network_unavailable);
		}

		@Override
		public void refreshFailed() {	
		}
	}
	
	@Override
	public void handleRequestResult(String response) {
		// The base class sees the reply first; the coupon list is then parsed from the same text.
		super.handleRequestResult(response);
		CouponsResponse bean = GsonUtil.jsonToBean(response, CouponsResponse.class);
		if (bean != null && bean.isSuccess() && bean.getData() != null) {
			load_failed.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Page one or a missing adapter starts a new list, and later pages append while page
			// is within total. Example: with total 3, page 3 appends, but page 4 only shows the
			// "nothing" toast.
			if (page == 1 || adapter == null) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				adapter = new CouponListAdapter(this, bean.getData());
				listView.setAdapter(adapter);
			} else {
				if (page <= bean.getTotal()) {
					adapter.addCouponListData(bean.getData());
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(CouponActivity.this, R.string.nothing);
				}
			}
		}else if(bean == null){
			listView.setVisibility(View.GONE);
			ToastUtil.show(CouponActivity.this, R.string.coupon_request_failed);
		}else if(bean.getData() == null){
			listView.setVisibility(View.GONE);
			if(unused.equals("1"))
				ToastUtil.show(CouponActivity.this, R.string.coupon_is_empty);
		}
	}

}
