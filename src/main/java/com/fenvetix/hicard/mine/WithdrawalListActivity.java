/*
 * Shows the user's withdrawal records in a pull-to-refresh list, one page at a time. The page
 * field is shared by the refresh listener, the reload button and handleRequestResult. A pull from
 * the start resets it to 1, a pull from the end adds one, and initData posts that number with the
 * user id. handleRequestResult builds a new WithdrawalListAdapter for page 1 or appends to the
 * existing one for later pages. A network failure hides the list and shows the reload layout.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.WithdrawaListResponse;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WithdrawalListActivity extends FontActivity implements View.OnClickListener,HandleRequestInterface {
	private static final String TAG = "WithdrawalListActivity";
	private ListView billListView;
	private LinearLayout load_failed;
	private Button reload_btn;
	private WithdrawalListAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private WithdrawaListResponse response;
	/**
	 * The page last requested, starting at 1. It is raised before the reply arrives and never
	 * lowered after an empty or out-of-range page, so the next pull from the end asks for the page
	 * after it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_list);

		// Reports an app start to the Umeng PushAgent each time this screen is created.
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		TextView mTextviewTitle = (TextView) findViewById(R.id.textview_title);
		mTextviewTitle.setText("提现账单");
		load_failed = (LinearLayout) findViewById(R.id.load_failed);
		reload_btn = (Button) findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
		billListView = pullToRefreshListView.getRefreshableView();
		// BOTH enables pulls from the start and from the end, and onRefresh below tells them apart
		// by getCurrentMode.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// E.g. on page 3, a pull from the start sends page 1 and rebuilds the
						// adapter, while a pull from the end sends page 4.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							page = 1;
							initData(page);
						} else {
							page += 1;
							initData(page);
						}
					}
				});
		initData(page);
	}

	/**
	 * The parameter shadows the field. The request sends "p" and user_id, and the reply comes back
	 * to this activity.
	 */
	private void initData(int page) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("p", page + ""));
		UserBean user = UserManager.getInstance(this).getUser();
		requestParams
				.add(new BasicNameValuePair("user_id", String.valueOf(user.getId())));
		BaseHttpTask billsHttpTask = new BaseHttpTask(this, HttpAPI.gettiXiansUrl() ,requestParams,
				this);
		billsHttpTask.execute();

	}

	@Override
	public void refreshFailed() {
		UserManager.getInstance(this).deleteUserInfo();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.reload_btn:
			if (NetworkUtil.isNetworkAvailable(this)) {
				// Made unclickable until handleRequestResult or handleNetworkUnavailable makes it
				// clickable again, so repeated taps do not send duplicate requests; it retries the
				// current page value.
				reload_btn.setClickable(false);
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
	public void handleRequestResult(String result) {
		// Runs first for any reply, parsed or not: it ends the refresh animation and makes reload
		// clickable again.
		pullToRefreshListView.onRefreshComplete();
		reload_btn.setClickable(true);
		response = GsonUtil.jsonToBean(result, WithdrawaListResponse.class);
		if (null != response && response.isSuccess()) {
			load_failed.setVisibility(View.GONE);
			// A missing or empty data list leaves the current rows unchanged and shows no message.
			if (null != response.getData() && response.getData().size() > 0) {
				// Page 1, or no adapter yet, creates a new adapter over the reply's list. Later
				// pages append only while page is at most getTotal; with total 3, page 4 shows the
				// no-more toast and keeps the rows.
				if (page == 1 || adapter == null) {
					pullToRefreshListView.setVisibility(View.VISIBLE);
					adapter = new WithdrawalListAdapter(this,
							response.getData());
					billListView.setAdapter(adapter);

				} else {
					if (page <= response.getTotal()) {
						adapter.addBillsItemData(response.getData());
					} else {
						ToastUtil.show(WithdrawalListActivity.this, "没有啦...");
					}
				}
			}
		} 
	}

	@Override
	public void handleNetworkUnavailable() {
		reload_btn.setClickable(true);
		load_failed.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the list's space in the layout while the failure view is shown.
		pullToRefreshListView.setVisibility(View.INVISIBLE);
		Toast.makeText(WithdrawalListActivity.this,
				getResources().getString(R.string.network_unavailable),
				Toast.LENGTH_SHORT).show();
	}

}
