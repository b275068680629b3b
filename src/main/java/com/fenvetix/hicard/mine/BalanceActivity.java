/*
 * Shows the account balance and a paged list of payment records, filtered by one of three tabs:
 * all, pay and income. BaseRefreshActivity supplies the pull-to-refresh list, the page counter and
 * the failure view. This class's initData override builds the request, and handleRequestResult
 * turns each response into a PaymentListAdapter. Switching tab clears the adapter's items, resets
 * page to 1 and reloads. The balance text is refreshed from the stored user on every resume.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.BaseRefreshActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.PaysResponse;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.user.bean.User;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.LogUtil;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BalanceActivity extends BaseRefreshActivity {
	private static final String TAG = "BalanceActivity";
	private TextView balanceNum;
	private PaymentListAdapter adapter;

	private ImageView recharge_all_img;
	private ImageView recharge_pay_img;
	private ImageView recharge_income_img;

	/**
	 * Selected tab: 1 all, 2 pay, 3 income; changeSelectedState ignores other values, and initData
	 * sends a type only for 2 and 3.
	 */
	private int balanceTabPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_balance);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		TextView mTitleView = (TextView) findViewById(R.id.textview_title);
		mTitleView.setText("账户余额");
		TextView rechargeLayout = (TextView) findViewById(R.id.recharge_layout);
		rechargeLayout.setOnClickListener(this);

		balanceNum = (TextView) findViewById(R.id.recharge_hint);

		LinearLayout recharge_all = (LinearLayout) findViewById(R.id.recharge_all);
		recharge_all.setOnClickListener(this);
		LinearLayout recharge_pay = (LinearLayout) findViewById(R.id.recharge_pay);
		recharge_pay.setOnClickListener(this);
		LinearLayout recharge_income = (LinearLayout) findViewById(R.id.recharge_income);
		recharge_income.setOnClickListener(this);

		recharge_all_img = (ImageView) findViewById(R.id.recharge_all_img);
		recharge_pay_img = (ImageView) findViewById(R.id.recharge_pay_img);
		recharge_income_img = (ImageView) findViewById(R.id.recharge_income_img);
		changeSelectedState(balanceTabPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = UserManager.getInstance(this).getUser();
		if (user != null) {
			// The balance text is replaced only when a user exists and the balance string is
			// non-empty; otherwise it keeps its previous text.
			if (!Util.isEmptyOrNull(user.getBalance())) {
				balanceNum.setText("¥ " + Util.conversionDecimal(user.getBalance()));
			}
		}
		
	}

	private void changeSelectedState(int tabPage) {
		switch (tabPage) {
		case 1:
			recharge_all_img.setVisibility(View.VISIBLE);
			recharge_pay_img.setVisibility(View.GONE);
			recharge_income_img.setVisibility(View.GONE);
			break;
		case 2:
			recharge_all_img.setVisibility(View.GONE);
			recharge_pay_img.setVisibility(View.VISIBLE);
			recharge_income_img.setVisibility(View.GONE);
			break;
		case 3:
			recharge_all_img.setVisibility(View.GONE);
			recharge_pay_img.setVisibility(View.GONE);
			recharge_income_img.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click; the switch below adds this screen's own
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recharge_layout:
			Intent intent = new Intent(this, RechargeActivity.class);
			intent.putExtra("isRecharge", true);
			startActivity(intent);
			break;
		case R.id.recharge_all:
			// Tapping the tab that is already selected does nothing, so no duplicate request is
			// sent.
			if (balanceTabPage != 1) {
				balanceTabPage = 1;
				if (adapter != null) {
					adapter.clearItemData();
				}
				changeSelectedState(balanceTabPage);
				// Resetting the inherited page to 1 makes handleRequestResult build a fresh
				// adapter instead of appending.
				page = 1;
				initData(page);
			}
			break;
		case R.id.recharge_pay:
			if (balanceTabPage != 2) {
				balanceTabPage = 2;
				if (adapter != null) {
					adapter.clearItemData();
				}
				changeSelectedState(balanceTabPage);
				page = 1;
				initData(page);
			}

			break;
		case R.id.recharge_income:
			if (balanceTabPage != 3) {
				balanceTabPage = 3;
				if (adapter != null) {
					adapter.clearItemData();
				}
				changeSelectedState(balanceTabPage);
				page = 1;
				initData(page);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void initData(int page) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// Requires a stored user, because getUser() is dereferenced without a check.
		requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(getApplicationContext()).getUser().getId() + ""));
		requestParams.add(new BasicNameValuePair("p", page + ""));
		// Tab 2 sends type 2 and tab 3 sends type 1; tab 1 adds no type parameter.
		switch (balanceTabPage) {
		case 2:
			requestParams.add(new BasicNameValuePair("type", "2"));
			break;
		case 3:
			requestParams.add(new BasicNameValuePair("type", "1"));
			break;
		default:
			break;
		}
		BaseHttpTask BillDetailbaseHttpTask = new BaseHttpTask(this, HttpAPI.getPaysUrl(), requestParams, this);
		BillDetailbaseHttpTask.execute();
	}

	@Override
	public void handleRequestResult(String jsonResponse) {
		super.handleRequestResult(jsonResponse);
		LogUtil.d(TAG, jsonResponse);
		PaysResponse response = GsonUtil.jsonToBean(jsonResponse, PaysResponse.class);
		if (response != null && response.isSuccess()) {
			load_failed.setVisibility(View.GONE);
			if (response.getData() != null) {
				// Page 1, or a missing adapter, replaces the list. Later pages append only while
				// page is at most getTotal(): with a total of 3, pages 2 and 3 append, and page 4
				// only shows a toast.
				if (page == 1 || adapter == null) {
					pullToRefreshListView.setVisibility(View.VISIBLE);
					adapter = new PaymentListAdapter(this, response.getData());
					listView.setAdapter(adapter);
				} else {
					if (page <= response.getTotal()) {
						adapter.addPaymentItemData(response.getData());
					} else {
						ToastUtil.show(this, R.string.nothing);
					}
				}
			}
		}

		// Runs even on failure or null data, so an adapter emptied by clearItemData on a tab
		// switch still redraws.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
