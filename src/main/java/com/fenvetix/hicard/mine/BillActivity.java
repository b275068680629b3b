/*
 * Lists the user's bills page by page on top of BaseRefreshActivity. Each request sends the page
 * number and user id to the bills URL, and each response is turned into a BillListAdapter. Tapping
 * a row opens BillDetailActivity with that bill's id. When started with the isFromPaySuccess
 * extra, the back button and back key go to the Mine tab through HiCardApplication. The reload
 * button restarts from page 1 when the network is available.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvetix.hicard.BaseRefreshActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.BillsBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.activity.BillDetailActivity;
import com.fenvetix.hicard.activity.adapter.BillListAdapter;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BillActivity extends BaseRefreshActivity {
	private static final String TAG = "BillActivity";
	private BillListAdapter adapter;
	/**
	 * Holds the last parsed response and is overwritten by each result.
	 */
	private BillsBean response;
	
	private boolean isFromPaySuccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill_list);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// Defaults to false, so an ordinary launch just finishes on back.
		isFromPaySuccess = getIntent().getBooleanExtra("isFromPaySuccess", false);
		
		TextView mTitleView = (TextView) findViewById(R.id.textview_title);
		mTitleView.setText("我的账单");
		//账单条目点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(BillActivity.this,
						BillDetailActivity.class);
				// Reads the item at the clicked position from the list's own adapter and casts it
				// to BillsItem.
				intent.putExtra("bill_id",((BillsBean.BillsItem) listView.getAdapter().getItem(position)).getId());
				startActivity(intent);
			}
			
		});
	}

	/* (non-Javadoc)
	 * @see com.fenvetix.hicard.BaseRefreshActivity#initData(int)
	 */
	@Override
	public void initData(int page) {
		// 网络数据请求
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("p",page+""));
		UserBean user = UserManager.getInstance(this).getUser();
		// Requires a stored user; its id is sent as text through String.valueOf.
		requestParams.add(new BasicNameValuePair("id", String.valueOf(user.getId())));
		BaseHttpTask billsHttpTask = new BaseHttpTask(this,
				HttpAPI.getBillsUrl(), requestParams,this);
		billsHttpTask.execute();
	
	}
	/* (non-Javadoc)处理账单数据返回
	 * @see com.fenvetix.hicard.BaseActivity#handleRequestResult(java.lang.String)
	 */
	@Override
	public void handleRequestResult(String jsonResponse) {
		super.handleRequestResult(jsonResponse);
		LogUtil.d(TAG, jsonResponse);
		response = GsonUtil.jsonToBean(jsonResponse, BillsBean.class);
		if (response != null && response.isSuccess()) {
			load_failed.setVisibility(View.GONE);
			if (response.getData() != null) {
				// Same paging rule as the balance list: page 1 or a missing adapter builds a new
				// adapter; later pages append only while page is at most getTotal(), otherwise a
				// toast says there is nothing more.
				if(page==1||adapter==null){
					pullToRefreshListView.setVisibility(View.VISIBLE);
					adapter = new BillListAdapter(this, response.getData());
					listView.setAdapter(adapter);
				}else{
					if(page<=response.getTotal()){
						adapter.addBillsItemData(response.getData());
						// Only the append path notifies; a newly set adapter needs no notify.
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.show(this, R.string.nothing);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			if(isFromPaySuccess){
				HiCardApplication.gotoMineTab(this);
			}else {
				finish();
			}
			break;
		case R.id.reload_btn:
			if (NetworkUtil.isNetworkAvailable(this)) {
				// Made unclickable while the reload request runs, so repeated taps do not send
				// duplicate requests.
				reload_btn.setClickable(false);
				page = 1;
				initData(page);
			} else {
				ToastUtil.show(this, R.string.network_unavailable);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Going to the Mine tab does not consume the key; super.onKeyDown still runs, so default
		// back handling follows.
		if(isFromPaySuccess && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			HiCardApplication.gotoMineTab(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter is refreshed in place only when both the request code and the result code
		// are 20000.
		if(requestCode == 20000 && resultCode == 20000){
			adapter.refresh();
		}
	}
}
