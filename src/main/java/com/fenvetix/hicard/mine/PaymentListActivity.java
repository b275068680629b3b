/*
 * Shows a paged list of balance payments. The base class calls initData with a page number, and
 * initData requests that page for the current user. handleRequestResult then builds or extends the
 * list adapter from the PaysBean reply.
 */
package com.fenvetix.hicard.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.hicard.BaseRefreshActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.PaysBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.activity.adapter.PaymentListAdapter;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentListActivity extends BaseRefreshActivity {

	private static final String TAG = "PaymentListActivity";
	private PaymentListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment_list);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		((TextView) findViewById(R.id.textview_title)).setText("收支明细");

	}

	@Override
	public void initData(int page) {
		// Sends the user id and page number as strings. getUser() is used without a null check, so
		// this screen expects a logged-in user.
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("id",UserManager.getInstance(getApplicationContext()).getUser().getId()+""));
		requestParams.add(new BasicNameValuePair("p",page+""));
		BaseHttpTask BillDetailbaseHttpTask = new BaseHttpTask (this, HttpAPI.getPaysUrl(), requestParams, this);
        BillDetailbaseHttpTask.execute();
	}
	
	public void handleRequestResult(String resultValue) {
		super.handleRequestResult(resultValue);
		PaysBean response = GsonUtil.jsonToBean(resultValue,
				PaysBean.class);
		// A failed or unparsable reply, or one without data, leaves the list unchanged.
		if (response != null && response.isSuccess()) {
			load_failed.setVisibility(View.GONE);
			if(response.getData() != null){
				// Page 1, or a missing adapter, replaces the list with a new adapter. A later page
				// is appended only while page does not exceed getTotal(); with a total of 3, page
				// 4 shows the nothing toast instead.
				if(page == 1 || adapter == null){
						pullToRefreshListView.setVisibility(View.VISIBLE);
						adapter = new PaymentListAdapter(this, response.getData());
						listView.setAdapter(adapter);
				}else{
					if(page <= response.getTotal()){
						adapter.addPaymentItemData(response.getData());
					}else{
						ToastUtil.show(this, R.string.nothing);
					}
				}
			}
	
		} 
	}

}
